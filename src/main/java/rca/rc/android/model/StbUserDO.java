/*
 * Serializable record; created and updated are longs, while registed stays a string.
 */
package rca.rc.android.model;

import java.io.Serializable;

public class StbUserDO implements Serializable {
	
	private static final long serialVersionUID = 866386254438436720L;
	
	public long created = 0;
	public String name = "";
	public String registed = "";
	public long updated = 0;

}
