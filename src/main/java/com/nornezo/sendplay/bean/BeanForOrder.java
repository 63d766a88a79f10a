package com.nornezo.sendplay.bean;

public class BeanForOrder extends JsonBean {

	public ExtendedVersionOrder extendedVersionOrder;

	public BeanForOrder(ExtendedVersionOrder record) {
		extendedVersionOrder = record;
	}
}
