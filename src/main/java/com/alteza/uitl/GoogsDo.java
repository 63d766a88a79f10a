package com.alteza.uitl;

/**
 * 宝藏: the activity that AcrTaobaoBuild finds for a recognised channel.
 */
public class GoogsDo {
	public String ID;
	public String channel_id;
	public String link_url;
	public String name;
	public String show_time;
	public String end_time;
	public String treasure_image;
}
