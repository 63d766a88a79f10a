/*
 * Plain holder of counters, ids and text; id, program_id and ts are longs, while created_at and
 * updated_at are strings, all starting at 0 or empty.
 */
package rca.rc.android.model;

public class LivePlayListDO {
	public int count = 0;
	public String created_at = "";
	public String from = "";
	public String head_url = "";
	public long id = 0;
	public int mcount = 0;
	public String name = "";
	public String nick = "";
	public String origimg = "";
	public long program_id = 0;
	public int rcount = 0;
	public int tag = 0;
	public String text = "";
	public String thumbimg = "";
	public String tid = "";
	public long ts = 0;
	public String uid = "";
	public String updated_at = "";
}
