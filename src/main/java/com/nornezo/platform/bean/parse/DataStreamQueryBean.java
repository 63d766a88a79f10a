package com.nornezo.platform.bean.parse;

public class DataStreamQueryBean {
}
