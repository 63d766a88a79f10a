/*
 * Registration reply that adds only the new userid to the base status fields; getData returns
 * null.
 */
package net.wellenia.m2tv.BaseInfo;

import java.util.ArrayList;

import net.wellenia.dazzle.data.EntityInterface;

public class RegisterInfo extends BaseInfo {
	
	public String userid;

	@Override
	public ArrayList<EntityInterface> getData() {
		return null;
	}

}
