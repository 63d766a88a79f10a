/*
 * Common base for parsed replies: a status code, where 0 means success in BaseAction, its
 * description, caller details, and getData for any list payload.
 */
package net.wellenia.m2tv.BaseInfo;

import java.util.ArrayList;

import net.wellenia.dazzle.data.EntityInterface;

public abstract class BaseInfo {
	public int code;
	public String desc;
	public String result;
	public String user_agent;
	public String phone_number;
	
	public abstract ArrayList<EntityInterface> getData();
}
