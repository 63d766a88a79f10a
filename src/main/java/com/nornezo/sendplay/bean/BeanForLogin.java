package com.nornezo.sendplay.bean;

public class BeanForLogin extends JsonBean {

	public ExtendedVersionLogin extendedVersionLogin;

	public BeanForLogin(ExtendedVersionLogin record) {
		extendedVersionLogin = record;
	}
}
