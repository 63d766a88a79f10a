/*
 * Serializable record of a name, a channel and five string arrays that start null rather than
 * empty.
 */
package rca.rc.android.model;

import java.io.Serializable;

public class VodFilterDO implements Serializable {
	
	private static final long serialVersionUID = 343800847111202535L;
	
	public String name = "";
	public String channel = "";
	public String[] order = null;
	public String[] type = null;
	public String[] origion = null;
	public String[] vintage = null;
	public String[] source = null;

}
