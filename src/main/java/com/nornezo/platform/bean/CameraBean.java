package com.nornezo.platform.bean;

public class CameraBean {
}
