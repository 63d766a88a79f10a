/*
 * Serializable record; id and both gmt times are longs, status, type and total are ints, and
 * duration stays a string needing parsing for arithmetic.
 */
package rca.rc.android.model;

import java.io.Serializable;

public class WasuMediaDO implements Serializable {
	
	private static final long serialVersionUID = -1926073553889958886L;
	
	public long id = 0;
	public String name = "";
	public int status = 0; 
	public int type = 0;
	public String outPlayUrl = "";
	public String duration = "";
	public String contentId = "";
	public long gmtCreate = 0;
	public long gmtModified = 0;
	public String imageUrl = "";
	public String tvPlayUrl = "";
	public String thumbnail = "";
	public int total = 0;

}
