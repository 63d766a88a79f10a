/*
 * Holds the properties of one media asset as a mutable, serializable set of fields, meant to be
 * filled by a parser and read back by callers. The fields cover position on a page, identifiers,
 * image and play addresses, series and live-program schedule data, related-tag lists and product
 * or charge information. Each property has a plain get and set pair with no validation, conversion
 * or defaulting, and many numeric-looking values are kept as Strings. No accessor depends on
 * another, so calls can come in any order. toString is the only method that reads many fields
 * together.
 */
package com.nornezo.platform.bean.parse;

import java.io.Serializable;
import java.util.List;

/**
 * 资产<br>
 * 主要属性：名称资产id、资产名称、图片路径、资产播放url<br>
 */
public class AssetBean extends Bean implements Serializable {

	/**
	 * Java serialization compares this fixed value when reading a stream, so changing it makes
	 * previously serialized AssetBean data fail with InvalidClassException. Keeping it while
	 * adding fields lets old data load, with the new fields left null or 0.
	 */
	private static final long serialVersionUID = -4175806293802259666L;

	/**
	 * 显示的位置id 用来区分同一个栏目中有多个一样的资产<br>
	 * 但位置不同时的情况。
	 */
	private int order_id;

	/**
	 * 分页id<br>
	 * 此id用于标示在当前节目的分页位置<br>
	 * 如：当此节目在本页第6项开始显示,则page_id=5<br>
	 */
	private int page_id;

	/**
	 * 资产id
	 */
	private String asset_id;

	/**
	 * 节目名称
	 */
	private String asset_name;

	/**
	 * 图片路径
	 */
	private String asset_imgurl;

	/**
	 * 新版图片路径
	 */
	private String asset_imgurl2;

	/**
	 * 资产播放url
	 */
	private String asset_url;

	/**
	 * 节目更新时间
	 */
	private String asset_updatetime;

	/**
	 * 节目类型
	 */
	private String asset_type;

	/**
	 * 资产角色<br>
	 * asset_role=2为资产首集 asset_role=-2为首页展现<br>
	 * （首页此栏目中可配置，可以是普通的视频，也可以是系列剧的首集）
	 */
	private String asset_role;

	/**
	 * 点击率
	 */
	private String asset_clickrate;

	/**
	 * 节目关键字(检索系统用)<br>
	 * 
	 * 如连续剧<br>
	 * 电影、动作、热门新片、搞笑<br>
	 * 综艺、综艺、人气最高什么的<br>
	 */
	private String asset_keywords;

	/**
	 * 节目观点(检索系统用)<br>
	 */
	private String asset_viewpoint;

	/**
	 * 节目简介(短简介)<br>
	 * 
	 */
	private String asset_des;

	/**
	 * 节目媒资id(objectId)
	 * 
	 */
	private String asset_objectid;

	/**
	 * 媒资片长，秒
	 * 
	 */
	private String asset_playlehth;

	/**
	 * 非连续剧类下的播放地址
	 */
	private String normal_play;

	/**
	 * 节目评价 好评率
	 */
	private String goreTimes;

	/**
	 * 节目评价 差评率
	 */
	private String treadTimes;

	/**
	 * 正式资产的播放地址
	 */
	private String normal_play_sd;

	/**
	 * 正式资产的播放地址
	 */
	private String normal_play_hd;

	/**
	 * 单片的影片大小
	 */
	private String asset_size;

	/**
	 * 影片的播放时长
	 */
	private String asset_palytime;

	/**
	 * 关键字（我们内部用的）
	 */
	private String keyWord;

	/**
	 * activity has no documented format; it is only stored by its setter and read by its getter
	 * and toString.
	 */
	private String activity;
	/**
	 * 当前系列剧第几集
	 */
	private String data;

	/**
	 * data1 sits beside data, which holds the episode number as a String; nothing in this class
	 * relates the two or parses either.
	 */
	private String data1;

	/**
	 * 片头的播放地址集
	 */
	private List<String> listData;

	/**
	 * 系列名称
	 */
	private String asset_english_name;
	/**
	 * 节目剧情描述
	 */
	private String asset_summary;
	/**
	 * 关联标签名
	 */
	private List<String> asset_relevance_name;

	/**
	 * 关联标签url
	 */
	private List<String> asset_relevance_url;

	/**
	 * 关联标签描述说明
	 */
	private List<String> asset_relevance_description;

	/**
	 * 关联标签对应的图片
	 */
	private List<String> asset_relevance_img;
	/**
	 * 关联标签对应的图片2
	 */
	private List<String> asset_relevance_img2;

	/**
	 * 系列剧的节目列表
	 */
	private String series_assets_list;
	/**
	 * series_play is a list of play addresses, while series_hd_play and series_sd_play are single
	 * Strings; the setter stores the caller's list reference, so later changes to that list show
	 * through the getter.
	 */
	private List<String> series_play;
	/**
	 * 系列剧集数
	 */
	private String series_count;
	/**
	 * 系列剧高清地址
	 */
	private String series_hd_play;
	/**
	 * 系列剧标清地址
	 */
	private String series_sd_play;
	/**
	 * 直播节目列表
	 */
	private List<String> live_program_name;
	/**
	 * 直播节目,周几
	 */
	private List<String> live_program_dayOfWeek;
	/**
	 * 直播节目，开始时间yyyyMMdd
	 */
	private List<String> live_program_startDate;

	/**
	 * 直播节目，开始时间yyyyMMddHHmmss
	 */
	private List<String> live_program_startTime;
	/**
	 * 直播节目id
	 */
	private List<String> live_program_assetId;
	/**
	 * 直播节目objectid
	 */
	private List<String> live_program_objectid;
	/**
	 * 直播节目频道id
	 */
	private List<String> live_program_channelAssetID;
	/**
	 * 持续时间
	 */
	private List<String> live_program_duration;
	/**
	 * 媒资类型
	 */
	private List<String> live_program_assetType;
	/**
	 * 产品名称 播出窗等
	 */
	private String asset_product_name;
	/**
	 * 产品id
	 */
	private String asset_product_id;
	/**
	 * 影片是否是收费的标识字段
	 */
	private String asset_product_charge;
	/**
	 * 影片价格、资费信息资产
	 */
	private String asset_product_rate;

	/**
	 * keyWord and asset_keywords are separate fields; setting one never changes the other, so
	 * callers must pick the one the parser filled.
	 */
	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	/**
	 * normal_play, normal_play_hd and normal_play_sd are independent, with no fallback from one to
	 * another; any of them may be null, and the caller chooses which to use.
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

	/**
	 * The nine live_program lists are set independently, and each setter keeps the caller's list
	 * reference. Nothing here makes them the same length or lines them up by index, so code
	 * reading element i across lists must check every size first.
	 */
	public List<String> getLive_program_name() {
		return live_program_name;
	}

	public void setLive_program_name(List<String> live_program_name) {
		this.live_program_name = live_program_name;
	}

	public List<String> getLive_program_dayOfWeek() {
		return live_program_dayOfWeek;
	}

	public void setLive_program_dayOfWeek(List<String> live_program_dayOfWeek) {
		this.live_program_dayOfWeek = live_program_dayOfWeek;
	}

	public List<String> getLive_program_startDate() {
		return live_program_startDate;
	}

	public void setLive_program_startDate(List<String> live_program_startDate) {
		this.live_program_startDate = live_program_startDate;
	}

	/**
	 * The date and time formats named in the field comments are not checked here; startDate and
	 * startTime are stored exactly as given.
	 */
	public List<String> getLive_program_startTime() {
		return live_program_startTime;
	}

	public void setLive_program_startTime(List<String> live_program_startTime) {
		this.live_program_startTime = live_program_startTime;
	}

	public List<String> getLive_program_assetId() {
		return live_program_assetId;
	}

	public void setLive_program_assetId(List<String> live_program_assetId) {
		this.live_program_assetId = live_program_assetId;
	}

	public List<String> getLive_program_objectid() {
		return live_program_objectid;
	}

	public void setLive_program_objectid(List<String> live_program_objectid) {
		this.live_program_objectid = live_program_objectid;
	}

	public List<String> getLive_program_channelAssetID() {
		return live_program_channelAssetID;
	}

	public void setLive_program_channelAssetID(
			List<String> live_program_channelAssetID) {
		this.live_program_channelAssetID = live_program_channelAssetID;
	}

	public List<String> getLive_program_duration() {
		return live_program_duration;
	}

	public void setLive_program_duration(List<String> live_program_duration) {
		this.live_program_duration = live_program_duration;
	}

	public List<String> getLive_program_assetType() {
		return live_program_assetType;
	}

	public void setLive_program_assetType(List<String> live_program_assetType) {
		this.live_program_assetType = live_program_assetType;
	}

	/**
	 * series_count is a String, so callers must parse it: "12" gives 12 through Integer.parseInt,
	 * while null or non-numeric text makes that call throw NumberFormatException.
	 */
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

	/**
	 * order_id is an int, so a bean whose setter was never called reports 0, the same as a real
	 * position 0.
	 */
	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	/**
	 * page_id is a zero-based offset within the page: an item shown sixth gives 5, and the first
	 * item gives 0, which is also the default when unset.
	 */
	public int getPage_id() {
		return page_id;
	}

	public void setPage_id(int page_id) {
		this.page_id = page_id;
	}

	public String getAsset_id() {
		return asset_id;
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

	/**
	 * asset_role is a String, so the role values must be compared as text, for example
	 * "2".equals(role) or "-2".equals(role); it is null when unset.
	 */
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

	/**
	 * asset_playlehth holds seconds as text; "5400", parsed and divided by 60, gives 90 minutes.
	 */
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

	public List<String> getSeries_play() {
		return series_play;
	}

	public void setSeries_play(List<String> series_play) {
		this.series_play = series_play;
	}

	public String getAsset_size() {
		return asset_size;
	}

	public void setAsset_size(String asset_size) {
		this.asset_size = asset_size;
	}

	/**
	 * asset_palytime is separate from asset_playlehth, and nothing converts one into the other or
	 * keeps them consistent.
	 */
	public String getAsset_palytime() {
		return asset_palytime;
	}

	public void setAsset_palytime(String asset_palytime) {
		this.asset_palytime = asset_palytime;
	}

	/**
	 * goreTimes and treadTimes are stored as given; nothing checks their format or that the two
	 * rates fit together.
	 */
	public String getGoreTimes() {
		return goreTimes;
	}

	public void setGoreTimes(String goreTimes) {
		this.goreTimes = goreTimes;
	}

	public String getTreadTimes() {
		return treadTimes;
	}

	public void setTreadTimes(String treadTimes) {
		this.treadTimes = treadTimes;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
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

	/**
	 * listData stores and returns the same list reference, so changes made through the getter
	 * alter this bean's state.
	 */
	public List<String> getListData() {
		return listData;
	}

	public void setListData(List<String> listData) {
		this.listData = listData;
	}

	/**
	 * The five asset_relevance lists are set separately; name, url, description, img and img2 are
	 * not kept aligned by index here, so readers must check each size.
	 */
	public List<String> getAsset_relevance_name() {
		return asset_relevance_name;
	}

	public void setAsset_relevance_name(List<String> asset_relevance_name) {
		this.asset_relevance_name = asset_relevance_name;
	}

	public List<String> getAsset_relevance_url() {
		return asset_relevance_url;
	}

	public void setAsset_relevance_url(List<String> asset_relevance_url) {
		this.asset_relevance_url = asset_relevance_url;
	}

	public List<String> getAsset_relevance_description() {
		return asset_relevance_description;
	}

	public void setAsset_relevance_description(
			List<String> asset_relevance_description) {
		this.asset_relevance_description = asset_relevance_description;
	}

	public List<String> getAsset_relevance_img() {
		return asset_relevance_img;
	}

	public void setAsset_relevance_img(List<String> asset_relevance_img) {
		this.asset_relevance_img = asset_relevance_img;
	}

	public List<String> getAsset_relevance_img2() {
		return asset_relevance_img2;
	}

	public void setAsset_relevance_img2(List<String> asset_relevance_img2) {
		this.asset_relevance_img2 = asset_relevance_img2;
	}

	public String getAsset_english_name() {
		return asset_english_name;
	}

	public void setAsset_english_name(String asset_english_name) {
		this.asset_english_name = asset_english_name;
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

	/**
	 * asset_product_charge is an uninterpreted String flag; any decision about charging is made by
	 * whoever reads it.
	 */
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

	/**
	 * Builds the text by string concatenation over each field declared in this class, without
	 * calling super.toString. Null fields appear as "null", and lists are printed by
	 * List.toString, for example [a, b].
	 */
	@Override
	public String toString() {
		return "AssetBean [order_id=" + order_id + ", page_id=" + page_id
				+ ", asset_id=" + asset_id + ", asset_name=" + asset_name
				+ ", asset_imgurl=" + asset_imgurl + ", asset_imgurl2="
				+ asset_imgurl2 + ", asset_url=" + asset_url
				+ ", asset_updatetime=" + asset_updatetime + ", asset_type="
				+ asset_type + ", asset_role=" + asset_role
				+ ", asset_clickrate=" + asset_clickrate + ", asset_keywords="
				+ asset_keywords + ", asset_viewpoint=" + asset_viewpoint
				+ ", asset_des=" + asset_des + ", asset_objectid="
				+ asset_objectid + ", asset_playlehth=" + asset_playlehth
				+ ", normal_play=" + normal_play + ", normal_play_hd="
				+ normal_play_hd + ", normal_play_sd=" + normal_play_sd
				+ ", series_play=" + series_play + ", asset_size=" + asset_size
				+ ", asset_palytime=" + asset_palytime + ", goreTimes="
				+ goreTimes + ", treadTimes=" + treadTimes + ", activity="
				+ activity + ", data=" + data + ", data1=" + data1
				+ ", listData=" + listData + ", asset_summary=" + asset_summary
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
				+ ", asset_product_rate=" + asset_product_rate + "]";
	}

}
