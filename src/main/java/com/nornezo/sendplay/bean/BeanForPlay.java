package com.nornezo.sendplay.bean;

public class BeanForPlay extends JsonBean {

	public ExtendedVersionPlay extendedVersionPlay;

	public BeanForPlay(ExtendedVersionPlay record) {
		extendedVersionPlay = record;
	}
}
