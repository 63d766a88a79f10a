/*
 * Serializable holder of one price; the -1 default tells an unset price apart from 0.
 */
package rca.rc.android.model;

import java.io.Serializable;

public class VodPriceDO implements Serializable {
	
	private static final long serialVersionUID = 404112298668419110l;
	
	public int price = -1;

}
