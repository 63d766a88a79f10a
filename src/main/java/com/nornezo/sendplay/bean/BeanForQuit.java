package com.nornezo.sendplay.bean;

public class BeanForQuit extends JsonBean {

	public ExtendedVersionQuit extendedVersionQuit;

	public BeanForQuit(ExtendedVersionQuit record) {
		extendedVersionQuit = record;
	}
}
