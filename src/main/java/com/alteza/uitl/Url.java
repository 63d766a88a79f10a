package com.alteza.uitl;

/**
 * 录音识别设置 (changed by SettingActivity). Times are in seconds; URL is the recognition server.
 */
public class Url {
	public static int MAX_TIME = 3;
	public static int MIX_TIME = 2;
	public static int STOP_TIME = 6;
	public static int SAMPLE_RATE_IN_HZ = 8000;
	public static String FORMAT = "wav";
	public static String URL = "http://acr.example/query";
	public static boolean IsEnd = false;
}
