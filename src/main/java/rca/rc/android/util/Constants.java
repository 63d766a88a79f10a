/*
 * Holds process-wide settings as static fields: server endpoint URLs, cache and key names, Handler
 * message codes shared by the upload and download code, and mutable runtime state such as screen
 * metrics, the connected set-top box and playback flags. No field is synchronized, and each
 * mutable field keeps its empty, zero or null default until other code assigns it. Final fields
 * with literal values are compile-time constants, copied into the classes that read them.
 * Non-final base addresses are read at run time, while fields derived from them are computed once,
 * when the class initializes.
 */
package rca.rc.android.util;

import com.nornezo.platform.WasuColumn;
import com.nornezo.platform.bean.parse.AssetBean;

import java.util.HashMap;
import java.util.List;

import rca.rc.android.component.MyDialog;
import rca.rc.android.model.ConfigDO;
import rca.rc.android.model.LiveListDO;
import rca.rc.android.model.PlayUrlDO;
import rca.rc.android.model.VodDO;
import rca.rc.android.model.VodFilterDO;

public class Constants {

	public static final String persistentCacheName = "rca_persistent_cache";
	public static final String NotPersistentCacheName = "rca_not_persistent_cache";
	/**
	 * Ends in ?, so query parameters are appended straight after it; uap_active_user, uap_register
	 * and api_aliyundist have the same form.
	 */
	public static final String acr_goods_url = "http://rc.remote-api.example/api/v1/acr/recent_activity?";
	
	/**
	 * Base prefixes for the numbered API generations; the endpoints below spell out their full
	 * strings instead of building on these, so editing a prefix changes none of them.
	 */
	public static final String apiBaseUrl = "http://rc.remote-api.example/api/v1/";
	
	/**
	 * apiBaseUrl2 through apiBaseUrl5 differ only in the version segment of the path.
	 */
	public static final String apiBaseUrl2 = "http://rc.remote-api.example/api/v2/"; 
	public static final String apiBaseUrl3 = "http://rc.remote-api.example/api/v3/"; 
	public static final String apiBaseUrl4 = "http://rc.remote-api.example/api/v4/"; 
	public static final String apiBaseUrl5 = "http://rc.remote-api.example/api/v5/"; 
	
	public static final String api_register = "http://rc.remote-api.example/api/v1/register";
	
	/**
	 * Versioned variants of one path are separate constants, as with api_stbBind, api_stbBind2 and
	 * api_stbBind3, so callers choose a generation by choosing a field.
	 */
	public static final String api_stbIdentify = "http://rc.remote-api.example/api/v1/mtap/authcode";
	public static final String api_stbIdentify2 = "http://rc.remote-api.example/api/v2/mtap/authcode";
	
	public static final String api_stbBind = "http://rc.remote-api.example/api/v1/stb/bind";
	public static final String api_stbBind2 = "http://rc.remote-api.example/api/v2/stb/bind";
	public static final String api_stbBind3 = "http://rc.remote-api.example/api/v3/stb/bind";
	public static final String api_delStb = "http://rc.remote-api.example/api/v1/stb/unbind";
	
	public static final String api_stbLogin = "http://rc.remote-api.example/api/v1/mtap/login";
	public static final String api_getStbList = "http://rc.remote-api.example/api/v3/user_stb/list";
	public static final String api_getStbImg = "http://rc.remote-api.example/api/v3/conf_stb/image.json";
	
	public static final String api_getVodCates = "http://rc.remote-api.example/api/v5/vods/cates";
	public static final String api_getVods = "http://rc.remote-api.example/api/v5/vods";
	public static final String api_getLiveList = "http://rc.remote-api.example/api/v4/epg/now";
	public static final String api_getLiveCate = "http://rc.remote-api.example/api/v4/epg/cates";
	
	public static final String api_recording = "http://rc.remote-api.example/api/v2/recording/epg";
	public static final String api_record = "http://rc.remote-api.example/api/v1/recording/record";
	public static final String api_recordRemove = "http://rc.remote-api.example/api/v1/recording/remove";
	
	public static final String api_getFavList = "http://rc.remote-api.example/api/v1/favorites";
	public static final String api_FavVod = "http://rc.remote-api.example/api/v1/favorites/create";
	public static final String api_UnFavVod = "http://rc.remote-api.example/api/v1/favorites/destroy";
	public static final String api_isFav = "http://rc.remote-api.example/api/v1/favorites/is";
	
	public static final String api_stbUnbindAll = "http://rc.remote-api.example/api/v1/stball/unbind";
	public static final String api_stbUnbindAll2 = "http://rc.remote-api.example/api/v3/stball/unbind";
	
	public static final String api_vodplayurl = "http://rc.remote-api.example/api/v3/conf";
	
	public static final String api_yunPlay = "http://rc.remote-api.example/api/v1/mtap/switch_npvr";
	public static final String api_playLiveOrVod = "http://rc.remote-api.example/api/v1/mtap/switch";
	
	/**
	 * One endpoint per key action under keyctrl; api_playOrPause below holds the same string as
	 * this one.
	 */
	public static final String api_control_ok = "http://rc.remote-api.example/api/v1/keyctrl/confirm";  
	public static final String api_control_up = "http://rc.remote-api.example/api/v1/keyctrl/up";
	public static final String api_control_down = "http://rc.remote-api.example/api/v1/keyctrl/down";
	public static final String api_control_left = "http://rc.remote-api.example/api/v1/keyctrl/left";
	public static final String api_control_right = "http://rc.remote-api.example/api/v1/keyctrl/right";
	public static final String api_control_back = "http://rc.remote-api.example/api/v1/keyctrl/back";
	public static final String api_control_menu = "http://rc.remote-api.example/api/v1/keyctrl/menu";
	public static final String api_control_home = "http://rc.remote-api.example/api/v1/keyctrl/home";
	public static final String api_control_louder = "http://rc.remote-api.example/api/v1/keyctrl/louder";
	public static final String api_control_lower = "http://rc.remote-api.example/api/v1/keyctrl/lower";
	public static final String api_playOrPause = "http://rc.remote-api.example/api/v1/keyctrl/confirm";
	public static final String api_playStop = "http://rc.remote-api.example/api/v1/keyctrl/stop";
	public static final String api_playForward = "http://rc.remote-api.example/api/v1/keyctrl/forward";
	public static final String api_playRetreat = "http://rc.remote-api.example/api/v1/keyctrl/retreat";
	
	public static final String api_cloudSpace = "http://rc.remote-api.example/api/v1/yun_media/space";
	public static final String api_bindCloud = "http://rc.remote-api.example/api/v1/yun_media/bind";
	public static final String api_bindCloudUap = "http://rc.remote-api.example/api/v1/uap/bind";
	public static final String api_unbindCloud = "http://rc.remote-api.example/api/v1/yun_media/unbind";
	public static final String api_getRecorderList = "http://rc.remote-api.example/api/v1/yun_media/index";
	public static final String api_delYunMedia = "http://rc.remote-api.example/api/v1/yun_media/destroy";
	
	public static final String api_changeNick = "http://rc.remote-api.example/api/v1/user/update";
	public static final String api_getNick = "http://rc.remote-api.example/api/v1/user";
	public static final String api_renameStb = "http://rc.remote-api.example/api/v1/user_stb/update";

	public static final String getRecordPlayUrl = "http://rc.remote-api.example/api/v1/mtap/npvr/playurl"; 

	/**
	 * Same string as wasuFavoritesListContents; the two are separate constants, so changing one
	 * leaves the other as it is.
	 */
	public static final String wasuRecordersListContents = "http://rc.remote-api.example/api/v3/vods/contents";
	
	public static final String getXmppInfo = "http://rc.remote-api.example/api/v3/xmpp/auth";

	public static final String api_getUserListByStb = "http://rc.remote-api.example/api/v1/stb_user/list";

	/**
	 * Non-final and containing a literal $$ marker in its path; nothing in this class replaces it,
	 * just as with the $$ and ^^ markers in api_getWeibo and the actor URLs below.
	 */
	public static String api_vodPrice = "http://rc.remote-api.example/wasu/vod/inquiry/$$";
	
	public static final String api_getZhejiangPlayUrl = "http://rc.remote-api.example/api/v3/stb/playurl";
	
	public static final String api_getVodBitrate = "http://rc.remote-api.example/api/v1/mtap/switch/vod";
	
	public static final String wasuFavoritesListContents = "http://rc.remote-api.example/api/v3/vods/contents";
	
	public static final String getWWWPlayUrl = "http://rc.remote-api.example/api/v5/vods/play_url";
	
	public static final String getWWWActors = "http://rc.remote-api.example/api/v5/vods/actors_query";
	
	public static final String getVodById = "http://rc.remote-api.example/api/v5/vods/show";
	
	public static final String getLiveIds = "http://rc.remote-api.example/api/v3/epg/channels/liveid.json";
	
	public static final String uap_active_user = "http://open.remote-api.example/v1/uap/active_user?";
	
	public static final String uap_register = "http://open.remote-api.example/v1/uap/register_user?";
	
	public static final String uap_changePasswd = "http://rc.remote-api.example/api/v1/uap/change_passwd";
	
	public static final String uap_forgetPasswd = "http://rc.remote-api.example/api/v1/uap/forget_passwd";
	
	public static final String api_aliyundist = "http://recode.ditu.aliyun.com/dist_query?";
	
	public static final String api_coverflow ="http://rc.remote-api.example/api/v5/vods/coverflow";
	
	public static final String api_getConf = "http://rc.remote-api.example/api/v3/conf.json";
		
	public static final String api_kankeFilter="http://rc.remote-api.example/api/v5/vods/kanke";
	
	public static final String api_kankeFilterAll="http://rc.remote-api.example/api/v5/vods/kanke_cfg";
	
	public static final String api_kankeSearch="http://rc.remote-api.example/api/v5/vods/kanke_search";
			
	/**
	 * Host part shared by most endpoints here, but each endpoint repeats it in full instead of
	 * referring to this field.
	 */
	public static final String hostPrefix = "http://rc.remote-api.example/";

	/**
	 * Starts at 0, which matches none of the PlayStatus codes until it is assigned.
	 */
	public static int play_status = 0;
	public static int LIVE_CHOOSEN_INDEX = 0;
	public static int screen_width = 0;
	public static int screen_height = 0;
	public static float density = 0;
	public static float scaledDensity = 0;
	public static String version = "";
	public static long total_mem = 0;
	public static int core_num = 0;
	public static final String lotuseedKey = "";
	public static String deviceModel = "";
	public static String uuid = "";
	public static String stb_id = "";
	public static String region_id = "";
	public static String qrcode = "";
	public static int versionCode = 0;
	public static String versionName = "";
	public static boolean stbUnbindAll = false;
	
	public static boolean iscapture = false;
	public static boolean unbindSuccess = false;
	
	public static final String KEY_Preference = "rca_zhipin";
	public static final String EXITING_TXT="\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f";
	public static final String storedStbId = "store_default_stb_id";
	public static final String isWifi = "is_wifi";
	public static final String pilot = "rca_pilot";
	/**
	 * Plain statics without volatile, so a value written on one thread is not guaranteed to be
	 * seen by another without other synchronization.
	 */
	public static boolean isXmppConnected = false;
	public static String xmppToUser = "";
	
	/**
	 * Raw List with no element type, so reads need casts and a wrong element type fails only at
	 * the cast; it and the maps below start null.
	 */
	public static List data = null;
	public static String waterfallName = "";
	public static HashMap<String, Object> imgUrls = null;
	public static String episodeNum = "";
	
	public static HashMap<String, VodFilterDO> vodFilterList = null;
	
	//live list if push
	public static int pushLiveIndex = -1;
	
	public static boolean isPush = false;
	
	public static boolean isStbConnected =false;
	
	public static boolean isStbCanceled =false;

	public static boolean isFavDeleted = false;
	
	public static final String rca_token_name ="rca_token";
	
	public static boolean isRefleshLiveList = false;
	
	//loading dialog
	public static MyDialog mydialog =null;
	
	public static String bitrate = "";
	
	public static String user_credentials = "";
	
	public static String isbindcloud = "";
	
	public static String uapOpenId ="";
	
	public static String rca_token ="";

	/**
	 * The array reference is final, but any class can still reassign its elements.
	 */
	public static final String[] defaultStbs = { "\u5ba2\u5385", "\u4e3b\u5367\u5ba4", "\u6b21\u5367\u5ba4",
			"\u513f\u7ae5\u623f", "\u4e08\u6bcd\u5a18\u5bb6", "\u7236\u6bcd\u5bb6", "\u54e5\u54e5\u5bb6" };

	public static String defaultStbName = "";

	public static String connectStbName = "";

	public static String connectStbPlatform = "";

	public static String connectStbRegionId = "";
	
	public static int connectStbAllowAlbum = 0;
	
	public static int connectStbAllowRecord = 0;
	
	public static int connectStbAllowFavorite = 0;

	public static String nickName = "";

	public static boolean wifiOr3G = false;
	
	public static boolean isPlaying = false;
	
	/**
	 * playVod and playTempVod both start null; assigning one to the other shares the same VodDO
	 * object rather than making a copy.
	 */
	public static VodDO playVod = null;
	
	public static VodDO playTempVod = null;
	
	public static String defaultStbId = "";
	
	/**
	 * These arrays and the allow arrays below stay null until assigned, and nothing here keeps
	 * their lengths in step.
	 */
	public static String[] stbNames = null;
	
	public static String[] stbRegionIds = null;
	
	public static String[] stbIds = null;
	
	public static String[] stbPlatforms = null;
	
	public static String[] stbOpenids = null;
	
	public static int[] allowRecords = null;
	
	public static int[] allowAlbums = null;
	
	public static int[] allowFavorites =null;
	
	//location
	public static String latitude = "";
	
	public static String defaultCity = "";
	
	public static String stbStoreNames = "";
	
	public static String stbStoreIds = "";
	
	//stb deal
	public static boolean stbDeal = false;
	
	/**
	 * openAutoLocation is the only flag in this group that starts true.
	 */
	public static boolean openAutoLocation = true;
	public static boolean locChange = false;
	public static boolean isAppOpening = false;	//when app open;

	public static boolean isOpenEpg = false;	

	public static String vodPlayUrl2 = "";
	
	public static String vodPlayUrlHz2 = "";
	
	public static String vodPlayUrlZj2 = "";
	/**
	 * Play state codes start at 1, so play_status's initial 0 stays distinct from all of them.
	 */
	public static class PlayStatus {
		public static final int STATUS_NONE = 1;
		public static final int STATUS_LIVE_PLAYING = 2;
		public static final int STATUS_DIBBLE_PLAYING = 3;
	}
	/**
	 * config, livePlayAsset, wasuColumn and playUrls start null and isWasuInit starts false until
	 * other code sets them up.
	 */
	public static ConfigDO config = null;
	public static List<AssetBean> livePlayAsset =null;
	public static WasuColumn wasuColumn = null;
	public static boolean isWasuInit = false;
	public static boolean isAlbumUploaded = false;
	public static List<PlayUrlDO> playUrls = null;
	
	public static String api_getWeibo= "http://rc.remote-api.example/api/v1/epg/$$/weibo";
	public static String api_getActors= "http://rc.remote-api.example/api/v1/vods/$$/actors";
	//live actors
	public static String api_getLiveActors= "http://rc.remote-api.example/api/v1/epg/$$/actors";
	public static String api_getLiveActors2= "http://rc.remote-api.example/api/v2/epg/$$/^^/actors.json";
	//vod actors
	public static String api_getActors2= "http://rc.remote-api.example/api/v2/vods/$$/actors.json";

	/**
	 * Must stay declared above thumbnail, because a static initializer cannot read a
	 * later-declared field by simple name; thumbnail is built once at class initialization, so
	 * reassigning apiWasuImg later does not change it.
	 */
	public static String apiWasuImg = "http://img.remote-api.example/wasu";
	public static String thumbnail = apiWasuImg + "/imageserver/imageServlet?";
	/**
	 * wasuFavorites, wasuDelFavorites and wasuFavoritesList are all built from this field and hold
	 * the same string.
	 */
	public static String apiCollection = "http://203.0.113.10";
	public static String wasuFavorites = apiCollection +"/partner/favorites";
	public static String wasuDelFavorites = apiCollection +"/partner/favorites";
	public static String wasuFavoritesList = apiCollection +"/partner/favorites";
	public static String wasuIsFavorite = apiCollection +"/partner/favorites/user/video";
	/**
	 * wasuRecorders, wasuDelRecorders and wasuRecordersList share one string built from this
	 * field; wasuIsRecoreded adds a longer path.
	 */
	public static String apiRecording = "http://203.0.113.10";
	public static String wasuIsRecoreded = apiRecording + "/partner/records/user/video";
	public static String wasuRecorders = apiRecording +"/partner/records";
	public static String wasuDelRecorders = apiRecording +"/partner/records";
	public static String wasuRecordersList = apiRecording + "/partner/records";
	/**
	 * UploadHttpConnection builds its upload URL from this field on each block, so a later
	 * reassignment reaches it, while wasuUploadFile below was fixed when the class initialized and
	 * keeps the old value.
	 */
	public static String apiTransmit = "http://203.0.113.10";
	public static String wasuCheckEmpty = apiTransmit + "/wsupload/checkEmptyFile";
	public static String wasuCheckUpload = apiTransmit + "/wsupload/checkUploadFile";
	public static String wasuUploadFile = apiTransmit + "/wsupload/uploadOutFile";
	public static String wasuCheckSuccess = apiTransmit + "/wsupload/checkSuccess";
	/**
	 * The {id} segment is literal text; nothing in this class fills it in.
	 */
	public static String wasuUploadCallback = apiTransmit + "/partner/medias/{id}/upload/finish";
	
	public static String apiAlbum = "http://203.0.113.10";
	/**
	 * Final but not a compile-time constant, because apiAlbum is not final; it is computed once at
	 * class initialization and is not inlined into readers.
	 */
	public static final String wasuMediaList = apiAlbum + "/partner/medias/user/list";
	public static boolean zpDownloaded = false;
	
	/**
	 * Message what codes for download results; each must differ from every other code that a
	 * shared Handler receives.
	 */
	public static final int downloadSuccess = 10809015;
	public static final int downloadFial = 10809016;
	public static final int downloadBlockSuccess = 10809017;
	/**
	 * UploadHttpConnection sends uploadBlockSuccess with the block size in obj and the speed in
	 * arg1, uploadFial with no data, and uploadSuccess with the server path in obj;
	 * UploadThreadPool also sends uploadSuccess when nothing is left to send.
	 */
	public static final int uploadSuccess = 10809011;
	public static final int uploadFial = 10809012;
	public static final int uploadBlockSuccess = 10809013;
	public static List<LiveListDO> dataList = null;
	
	/**
	 * 10809018 and 10809019 sit in the same range as the transfer codes without matching any of
	 * them, so one Handler can tell all of them apart.
	 */
	public static final int VodNewFial = 10809019;
	public static final int VodNewSuccess = 10809018;
	
	public static final int COLUMN_COUNT = 3;

}
