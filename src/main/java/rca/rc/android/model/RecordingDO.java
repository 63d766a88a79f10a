/*
 * Serializable record with int id and kind and five strings starting empty.
 */
package rca.rc.android.model;

import java.io.Serializable;

public class RecordingDO implements Serializable {
	
	private static final long serialVersionUID = -6181404598375060079L;
	
	public String code = "";
	public String icon = "";
	public int id = 0;
	public String title = "";
	public String letter = "";
	public int kind = 0;
	public String kindName = "";

}
