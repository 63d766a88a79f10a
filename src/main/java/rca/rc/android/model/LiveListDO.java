/*
 * Serializable record of channel fields followed by schedule fields from scheduleId on; time
 * values are longs starting at 0, strings start empty.
 */
package rca.rc.android.model;

import java.io.Serializable;

public class LiveListDO implements Serializable {
	
	private static final long serialVersionUID = -5139035047718179034L;

	public long ts = 0;
	public int channelId = 0;
	public String name = "";
	public String pName = "";
	public int cType = 0;
	public String wasuLiveId = "";
	public String wasuMliveCid = "";
	public String imageUrl = "";
	public String screenShotUrl = "";
	
	public long scheduleId = 0;
	public String title = "";
	public long showTime = 0;
	public long endTime = 0;
    public String presenter = "";
    public String desc = "";
	public String progType = "";
	public long now = 0; 
}
