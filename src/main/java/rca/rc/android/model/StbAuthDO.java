/*
 * Serializable record where, unlike StbDO, stb_id is a String, and allow_record, allow_album and
 * allow_favorite are ints starting at 0.
 */
package rca.rc.android.model;

import java.io.Serializable;

public class StbAuthDO implements Serializable {
	
	private static final long serialVersionUID = -6283311617151505174L;
	
	
	public String created = "";
	public int id = 0;
	public String name = "";
	public String stb_id = "";
	public String deleted = "";
	public String updated = "";
	public int userId = 0;
	public String auth_code = "";
	public String region_id = "";

    public String stb_version = "";
    public String area_id = "";
    public String stb_ability = "";
    public String stb_type = "";
    public String platform = "";
    
    public int allow_record = 0;
    public int allow_album = 0;
    public int allow_favorite = 0;
}
