/*
 * Serializable record; startTime, endTime and currentTime are longs starting at 0, and both
 * boolean flags start false.
 */
package rca.rc.android.model;

import java.io.Serializable;

public class Program implements Serializable{

	private static final long serialVersionUID = -6349707795498584755L;
	
	public String assetId = "";
	public long endTime = 0;
	public long id = 0;
	public String name = "";
	public int recordStatus = 0;
	public long startTime = 0;
	
	public boolean isRecording = false;
	public boolean isFetching = false;
	
	public long currentTime = 0;
}
