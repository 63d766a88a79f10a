/*
 * Button with two backgrounds: setSelect shows the selected drawable and revert shows the normal
 * one. setSelectBgXml applies the normal background at once, while setSelectBg only stores the
 * selected one until setSelect is called. The int overloads load each drawable from resources.
 */
package com.welderen.softclient.engine.util.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class MyButton extends Button {
	/**
	 * 按钮选中后的背景
	 */
	private Drawable drawable = null;
	/**
	 * xml中的背景
	 */
	private Drawable drawableXML = null;
	public MyButton(Context context) {
		super(context);
	}
	public MyButton(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	public void setSelect(){
		setBackgroundDrawable(drawable);
	}
	public void revert(){
		setBackgroundDrawable(drawableXML);
	}
	public void setSelectBg(Drawable bg){
		drawable = bg;
	}
	public void setSelectBgXml(Drawable bgxml){
		drawableXML = bgxml;
		setBackgroundDrawable(drawableXML);
	}
	public void setSelectBg(int bgid){
		Resources res = getContext().getResources();
		this.setSelectBg(res.getDrawable(bgid));
	}
	public void setSelectBgXml(int bgid){
		Resources res = getContext().getResources();
		this.setSelectBgXml(res.getDrawable(bgid));
	}
}
