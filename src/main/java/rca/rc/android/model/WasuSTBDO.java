/*
 * Serializable record of three string ids, each empty by default.
 */
package rca.rc.android.model;

import java.io.Serializable;

public class WasuSTBDO implements Serializable {
	
	private static final long serialVersionUID = 8442401308137545764L;
	
	public String stbId = "";
	public String cardId = "";
	public String regionId = "";

}
