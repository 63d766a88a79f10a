package com.nornezo.sendplay.bean;

import android.content.Context;

/**
 * 登录上报: the same user, device and channel fields as ExtendedVersionQuit.
 */
public class ExtendedVersionLogin extends ExtendedVersionQuit {

	public ExtendedVersionLogin(Context context) {
		super(context);
	}
}
