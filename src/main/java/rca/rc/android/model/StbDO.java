/*
 * Serializable record whose platform starts as "2" rather than empty; stb_id is an int, and the
 * three allow_ fields are ints starting at 0.
 */
package rca.rc.android.model;

import java.io.Serializable;

public class StbDO implements Serializable {
	
	private static final long serialVersionUID = -568497296362346386L;
	
	
	public String created = "";
	public int id = 0;
	public String name = "";
	public int stb_id = 0;
	public String updated = "";
	public int userId = 0;
	public String auth_code = "";
	public String deleted = "";
	public int hsd = 0;
	public String open_id = "";
	public String platform = "2";
	public String stb_code = "";
	public boolean isconn = false;
	
	public String imgUrl = "";
	
	public String areaId = "";
	public String regionId = "";
	
	public int allow_record = 0;
    public int allow_album = 0;
    public int allow_favorite = 0;
}
