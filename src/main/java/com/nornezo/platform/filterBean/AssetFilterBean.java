/*
 * Holds one asset's descriptive, playback, series, live-program, related-item and product values
 * as plain strings, plus two extra text slots and a string list, each with a getter and a setter.
 * Every field starts null, and the setters store what they receive without checks, so code that
 * fills an instance and code that reads it share nothing but these fields. Apart from the
 * accessors, the class adds only toString, which concatenates all of its fields into one line.
 */
package com.nornezo.platform.filterBean;

import java.util.List;

/**
 * No constructor is declared, so Java supplies a public no-argument one that implicitly calls
 * FilterBean's no-argument constructor. Instances start empty and are filled through the setters.
 */
public class AssetFilterBean extends FilterBean {
	
	private String  asset_id;  //资产标示
	private String  asset_name; //资产名称
	private String  asset_english_name; //资产英文名称
	private String  asset_imgurl; 
	private String  asset_imgurl2 ; //资产海报
	private String  asset_url ;//资产连接
	/**
	 * Values that look numeric or time-like, such as update time, click rate, size and durations,
	 * are kept as String. Nothing here parses them or checks a range, so an empty or non-numeric
	 * value passes through unchanged, and any conversion is left to the caller.
	 */
	private String  asset_updatetime;//资产更新时间
	private String  asset_type ;//资产类型
	private String  asset_clickrate ;//点击率
	private String  asset_keywords ;//搜索关键字
	private String  asset_viewpoint;// 观点
	private String  asset_des;// 描述
	private String  asset_objectid;
	/**
	 * The accessor names repeat this field name exactly, as in getAsset_playlehth. JavaBeans
	 * introspection takes the property name from the accessor, so it is asset_playlehth. Renaming
	 * the field alone does not change that name, so the field and its accessor pair must be
	 * renamed together.
	 */
	private String  asset_playlehth;//播放长度

	private String  asset_role; // 演员
	private String  asset_summary;
	private String  normal_play;// 播放地址
	
	/**
	 * normal_play, normal_play_hd and normal_play_sd are stored separately, and no getter falls
	 * back to another when one is null. A caller that wants the standard-definition address
	 * whenever the high-definition one is missing has to check that itself.
	 */
	private String normal_play_hd;	//高清播放地址
	private String normal_play_sd;	//标清播地址
	
	
	private String  series_play;// 系列播放地址
	private String  asset_size;
	private String  asset_palytime;// 每集时长
	/**
	 * The asset_relevance_* fields are single strings, so an instance holds at most one related
	 * item's name, link, description and two images, not a list of them.
	 */
	private String  asset_relevance_name;// 资产相关名称
	private String  asset_relevance_url;// 资产相关连接地址
	private String  asset_relevance_description;// 资产相关描述
	private String  asset_relevance_img;// 资产相关海报
	private String  asset_relevance_img2;// 资产相关海报
	
	
	/**
	 * series_count is text, so both "12" and an empty string are accepted. Nothing ties it to
	 * series_assets_list or to the number of entries in listData.
	 */
	private String series_count;//系列分集数
	/**
	 * This is a single String, separate from the List field listData declared below.
	 */
	private String series_assets_list;//系列列表
	/**
	 * series_hd_play and series_sd_play sit beside series_play with no fallback between them, in
	 * the same way as the normal_play trio.
	 */
	private String series_hd_play;	//系列高清播放地址
	private String series_sd_play;	//系列标清播地址
	
	/**
	 * The live_program_* fields are independent strings. Start date, start time and duration are
	 * never combined or validated, so each reads back exactly as it was set, including null.
	 */
	private String live_program_name;
	private String live_program_dayOfWeek;
	private String live_program_startDate;
	private String live_program_startTime;
	private String live_program_assetId;
	private String live_program_objectid;
	private String live_program_channelAssetID;
	private String live_program_duration;
	private String live_program_assetType;
	/**
	 * keyWord is a separate field from asset_keywords, and setting one leaves the other untouched.
	 */
	private String keyWord; //关键字
	
	
	/**
	 * Product charge and rate are strings as well, so no currency, decimal or percentage handling
	 * happens in this class.
	 */
	private String asset_product_name; 	// 产品名称
	private String asset_product_id; 	// 产品标识
	private String asset_product_charge; 	// 产品价格
	private String asset_product_rate;
	 
	/**
	 * data and data1 are extra text slots. No other member of this class reads them, and they are
	 * printed by toString like every other field.
	 */
	private String data;
	
	private String data1;
	
	/**
	 * The list is held by reference: setListData stores the caller's list object, and getListData
	 * hands back that same object. Adding to or clearing the returned list therefore changes what
	 * this bean holds and what toString prints.
	 */
	private List<String> listData;

	/**
	 * Each accessor is a plain field read or write with no copying, trimming or null check, so a
	 * getter returns null until its setter has been called.
	 */
	public String getNormal_play_hd() {
		return normal_play_hd;
	}
	public void setNormal_play_hd(String normal_play_hd) {
		this.normal_play_hd = normal_play_hd;
	}
	
	
	public String getNormal_play_sd() {
		return normal_play_sd;
	}
	public void setNormal_play_sd(String normal_play_sd) {
		this.normal_play_sd = normal_play_sd;
	}
	public String getLive_program_name() {
		return live_program_name;
	}
	public void setLive_program_name(String live_program_name) {
		this.live_program_name = live_program_name;
	}
	public String getLive_program_dayOfWeek() {
		return live_program_dayOfWeek;
	}
	public void setLive_program_dayOfWeek(String live_program_dayOfWeek) {
		this.live_program_dayOfWeek = live_program_dayOfWeek;
	}
	public String getLive_program_startDate() {
		return live_program_startDate;
	}
	public void setLive_program_startDate(String live_program_startDate) {
		this.live_program_startDate = live_program_startDate;
	}
	public String getLive_program_startTime() {
		return live_program_startTime;
	}
	public void setLive_program_startTime(String live_program_startTime) {
		this.live_program_startTime = live_program_startTime;
	}
	public String getLive_program_assetId() {
		return live_program_assetId;
	}
	public void setLive_program_assetId(String live_program_assetId) {
		this.live_program_assetId = live_program_assetId;
	}
	public String getLive_program_objectid() {
		return live_program_objectid;
	}
	public void setLive_program_objectid(String live_program_objectid) {
		this.live_program_objectid = live_program_objectid;
	}
	public String getLive_program_channelAssetID() {
		return live_program_channelAssetID;
	}
	public void setLive_program_channelAssetID(String live_program_channelAssetID) {
		this.live_program_channelAssetID = live_program_channelAssetID;
	}
	public String getLive_program_duration() {
		return live_program_duration;
	}
	public void setLive_program_duration(String live_program_duration) {
		this.live_program_duration = live_program_duration;
	}
	public String getLive_program_assetType() {
		return live_program_assetType;
	}
	public void setLive_program_assetType(String live_program_assetType) {
		this.live_program_assetType = live_program_assetType;
	}
	public String getSeries_count() {
		return series_count;
	}
	public void setSeries_count(String series_count) {
		this.series_count = series_count;
	}
	public String getSeries_assets_list() {
		return series_assets_list;
	}
	public void setSeries_assets_list(String series_assets_list) {
		this.series_assets_list = series_assets_list;
	}
	public String getSeries_hd_play() {
		return series_hd_play;
	}
	public void setSeries_hd_play(String series_hd_play) {
		this.series_hd_play = series_hd_play;
	}
	public String getSeries_sd_play() {
		return series_sd_play;
	}
	public void setSeries_sd_play(String series_sd_play) {
		this.series_sd_play = series_sd_play;
	}
	public String getAsset_id() {
		return asset_id;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getData1() {
		return data1;
	}
	public void setData1(String data1) {
		this.data1 = data1;
	}
	public List<String> getListData() {
		return listData;
	}
	/**
	 * null is accepted here. getListData then returns null, and toString prints listData=null.
	 */
	public void setListData(List<String> listData) {
		this.listData = listData;
	}
	public void setAsset_id(String asset_id) {
		this.asset_id = asset_id;
	}
	public String getAsset_name() {
		return asset_name;
	}
	public void setAsset_name(String asset_name) {
		this.asset_name = asset_name;
	}
	public String getAsset_imgurl() {
		return asset_imgurl;
	}
	public String getAsset_role() {
		return asset_role;
	}
	public void setAsset_role(String asset_role) {
		this.asset_role = asset_role;
	}
	public String getAsset_summary() {
		return asset_summary;
	}
	public void setAsset_summary(String asset_summary) {
		this.asset_summary = asset_summary;
	}
	public void setAsset_imgurl(String asset_imgurl) {
		this.asset_imgurl = asset_imgurl;
	}
	public String getAsset_imgurl2() {
		return asset_imgurl2;
	}
	public void setAsset_imgurl2(String asset_imgurl2) {
		this.asset_imgurl2 = asset_imgurl2;
	}
	public String getAsset_url() {
		return asset_url;
	}
	public void setAsset_url(String asset_url) {
		this.asset_url = asset_url;
	}
	public String getAsset_updatetime() {
		return asset_updatetime;
	}
	public void setAsset_updatetime(String asset_updatetime) {
		this.asset_updatetime = asset_updatetime;
	}
	public String getAsset_type() {
		return asset_type;
	}
	public void setAsset_type(String asset_type) {
		this.asset_type = asset_type;
	}
	public String getAsset_clickrate() {
		return asset_clickrate;
	}
	public void setAsset_clickrate(String asset_clickrate) {
		this.asset_clickrate = asset_clickrate;
	}
	public String getAsset_keywords() {
		return asset_keywords;
	}
	public void setAsset_keywords(String asset_keywords) {
		this.asset_keywords = asset_keywords;
	}
	public String getAsset_viewpoint() {
		return asset_viewpoint;
	}
	public void setAsset_viewpoint(String asset_viewpoint) {
		this.asset_viewpoint = asset_viewpoint;
	}
	public String getAsset_des() {
		return asset_des;
	}
	public void setAsset_des(String asset_des) {
		this.asset_des = asset_des;
	}
	public String getAsset_objectid() {
		return asset_objectid;
	}
	public void setAsset_objectid(String asset_objectid) {
		this.asset_objectid = asset_objectid;
	}
	public String getAsset_playlehth() {
		return asset_playlehth;
	}
	public void setAsset_playlehth(String asset_playlehth) {
		this.asset_playlehth = asset_playlehth;
	}
	public String getNormal_play() {
		return normal_play;
	}
	public void setNormal_play(String normal_play) {
		this.normal_play = normal_play;
	}
	public String getSeries_play() {
		return series_play;
	}
	public void setSeries_play(String series_play) {
		this.series_play = series_play;
	}
	public String getAsset_size() {
		return asset_size;
	}
	public void setAsset_size(String asset_size) {
		this.asset_size = asset_size;
	}
	public String getAsset_palytime() {
		return asset_palytime;
	}
	public void setAsset_palytime(String asset_palytime) {
		this.asset_palytime = asset_palytime;
	}
	
	public String getAsset_relevance_name() {
		return asset_relevance_name;
	}
	public void setAsset_relevance_name(String asset_relevance_name) {
		this.asset_relevance_name = asset_relevance_name;
	}
	public String getAsset_relevance_url() {
		return asset_relevance_url;
	}
	public void setAsset_relevance_url(String asset_relevance_url) {
		this.asset_relevance_url = asset_relevance_url;
	}
	public String getAsset_relevance_description() {
		return asset_relevance_description;
	}
	public void setAsset_relevance_description(String asset_relevance_description) {
		this.asset_relevance_description = asset_relevance_description;
	}
	public String getAsset_relevance_img() {
		return asset_relevance_img;
	}
	public void setAsset_relevance_img(String asset_relevance_img) {
		this.asset_relevance_img = asset_relevance_img;
	}
	public String getAsset_relevance_img2() {
		return asset_relevance_img2;
	}
	public void setAsset_relevance_img2(String asset_relevance_img2) {
		this.asset_relevance_img2 = asset_relevance_img2;
	}
	
	
	public String getAsset_product_name() {
		return asset_product_name;
	}
	public void setAsset_product_name(String asset_product_name) {
		this.asset_product_name = asset_product_name;
	}
	public String getAsset_product_id() {
		return asset_product_id;
	}
	public void setAsset_product_id(String asset_product_id) {
		this.asset_product_id = asset_product_id;
	}
	public String getAsset_product_charge() {
		return asset_product_charge;
	}
	public void setAsset_product_charge(String asset_product_charge) {
		this.asset_product_charge = asset_product_charge;
	}
	public String getAsset_product_rate() {
		return asset_product_rate;
	}
	public void setAsset_product_rate(String asset_product_rate) {
		this.asset_product_rate = asset_product_rate;
	}
	
	
	public String getKeyWord() {
		return keyWord;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	public String getAsset_english_name() {
		return asset_english_name;
	}
	public void setAsset_english_name(String asset_english_name) {
		this.asset_english_name = asset_english_name;
	}
	/**
	 * The text is built by string concatenation, so a null field prints as the word null and
	 * listData prints through the list's own toString. For example, with asset_id "7" and
	 * asset_name null, the output begins AssetFilterBean [asset_id=7, asset_name=null, and
	 * continues through the remaining fields. asset_english_name appears near the end, not next to
	 * asset_name. super.toString() is not called, so nothing from FilterBean is included.
	 */
	@Override
	public String toString() {
		// The chain names each field by hand, so a field added to the class does not appear in the
		// output until it is also added here.
		return "AssetFilterBean [asset_id=" + asset_id + ", asset_name="
				+ asset_name + ", asset_imgurl=" + asset_imgurl
				+ ", asset_imgurl2=" + asset_imgurl2 + ", asset_url="
				+ asset_url + ", asset_updatetime=" + asset_updatetime
				+ ", asset_type=" + asset_type + ", asset_clickrate="
				+ asset_clickrate + ", asset_keywords=" + asset_keywords
				+ ", asset_viewpoint=" + asset_viewpoint + ", asset_des="
				+ asset_des + ", asset_objectid=" + asset_objectid
				+ ", asset_playlehth=" + asset_playlehth + ", asset_role="
				+ asset_role + ", asset_summary=" + asset_summary
				+ ", normal_play=" + normal_play + ", normal_play_hd="
				+ normal_play_hd + ", normal_play_sd=" + normal_play_sd
				+ ", series_play=" + series_play + ", asset_size=" + asset_size
				+ ", asset_palytime=" + asset_palytime
				+ ", asset_relevance_name=" + asset_relevance_name
				+ ", asset_relevance_url=" + asset_relevance_url
				+ ", asset_relevance_description="
				+ asset_relevance_description + ", asset_relevance_img="
				+ asset_relevance_img + ", asset_relevance_img2="
				+ asset_relevance_img2 + ", series_count=" + series_count
				+ ", series_assets_list=" + series_assets_list
				+ ", series_hd_play=" + series_hd_play + ", series_sd_play="
				+ series_sd_play + ", live_program_name=" + live_program_name
				+ ", live_program_dayOfWeek=" + live_program_dayOfWeek
				+ ", live_program_startDate=" + live_program_startDate
				+ ", live_program_startTime=" + live_program_startTime
				+ ", live_program_assetId=" + live_program_assetId
				+ ", live_program_objectid=" + live_program_objectid
				+ ", live_program_channelAssetID="
				+ live_program_channelAssetID + ", live_program_duration="
				+ live_program_duration + ", live_program_assetType="
				+ live_program_assetType + ", keyWord=" + keyWord
				+ ", asset_english_name=" + asset_english_name
				+ ", asset_product_name=" + asset_product_name
				+ ", asset_product_id=" + asset_product_id
				+ ", asset_product_charge=" + asset_product_charge
				+ ", asset_product_rate=" + asset_product_rate + ", data="
				+ data + ", data1=" + data1 + ", listData=" + listData + "]";
	}
	
	
	
}
