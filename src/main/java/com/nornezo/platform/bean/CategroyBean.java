package com.nornezo.platform.bean;

public class CategroyBean {
}
