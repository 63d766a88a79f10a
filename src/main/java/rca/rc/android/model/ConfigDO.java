/*
 * Plain holder of string settings, each starting as an empty string rather than null, so a setting
 * never filled in reads as empty.
 */
package rca.rc.android.model;

public class ConfigDO {
	public String authPlayUrl = "";
	public String foreground = "";
	public String midground = "";
	public String background = "";
	public String allinone = "";
	public String events = "";
	public String collectionUrl = "";
	public String recordUrl = "";
	public String transmitUrl = "";
	public String albumUrl = "";
	public String wasuImgUrl = "";
	public String url2 = "";
	public String urlhz2 = "";
	public String urlzj2 = "";
	public String ive_page_url = ""; //与新版直播相同的样式的网页版直播url
    public String live_page_icon_android = ""; //首页直播icon定制
    public String live_page_red_icon_android = ""; //首页直播icon感叹号提醒定制
}
