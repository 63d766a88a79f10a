/*
 * Serializable record whose space figures, like all its fields, are strings, so they must be
 * parsed before any arithmetic.
 */
package rca.rc.android.model;

import java.io.Serializable;

public class CloudSpaceDO implements Serializable {

	private static final long serialVersionUID = 1047907872126327756L;
	
	public String appId = "";
	public String desc = "";
	public String lockedSpace = "";
	public String resultCode = "";
	public String spaceStatus = "";
	public String totalSpace = "";
	public String uuid = "";
    public String usedSpace = "";
}
