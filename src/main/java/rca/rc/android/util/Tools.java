package rca.rc.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.andriod.MyApplication;
import rca.rc.android.imagemanage.MemCache;
import rca.rc.android.model.DistrictDO;
import rca.rc.android.model.VodDO;

public class Tools {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(float spValue, float scaledDensity) {
		return (int) (spValue * scaledDensity + 0.5f);
	}

	/**
	 * Always starts with "?": GET builders append it to the URL, POST bodies take substring(1),
	 * and some builders append "&user_no=" right after it.
	 */
	public static String getCommonParam() {
		return "?user_credentials=" + (Constants.user_credentials == null ? "" : Constants.user_credentials);
	}

	/**
	 * Ringer volume; callers play a click above 0 and vibrate otherwise.
	 */
	public static int getVolume() {
		AudioManager am = (AudioManager) MyApplication.context.getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamVolume(AudioManager.STREAM_RING);
	}

	public static double div(double v1, double v2) {
		return v1 / v2;
	}

	/**
	 * Fills the template's "{#}" marks in order with itemIndex, bitrate, contentid, type and
	 * folder_id.
	 */
	public static String parsePlayUrl(String template, VodDO vod, String itemIndex, String bitrate) {
		String[] values = { itemIndex, bitrate, vod.contentid, vod.type, vod.folder_id };
		StringBuilder sb = new StringBuilder(template);
		int from = 0;
		for (String value : values) {
			int i = sb.indexOf("{#}", from);
			if (i < 0) {
				break;
			}
			String v = value == null ? "" : value;
			sb.replace(i, i + 3, v);
			from = i + v.length();
		}
		return sb.toString();
	}

	/**
	 * Drops the cached bitmaps of these URLs from the memory cache and recycles them.
	 */
	public static void clearActorImgAll(HashMap<String, Object> urls) {
		if (urls == null) {
			return;
		}
		MemCache cache = MemCache.getInstance();
		for (String url : urls.keySet()) {
			Bitmap bitmap;
			synchronized (cache.sHardBitmapCache) {
				bitmap = cache.sHardBitmapCache.remove(url);
			}
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/** Mainland mobile number: 11 digits starting 13-19. */
	public static boolean isMobileNO(String mobiles) {
		return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/** Android ID of this device, used as the login of the anonymous account. */
	public static String getUUID() {
		return Settings.Secure.getString(MyApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * Parses the province JSON (raw/zhejiang); keys are the DistrictDO field names. Returns null
	 * if the text does not parse.
	 */
	public static DistrictDO parseProvince(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			DistrictDO province = new DistrictDO();
			province.pNmae = jo.optString("pNmae");
			province.pId = jo.optInt("pId");
			province.pPostcode = jo.optString("pPostcode");
			province.directly = jo.optBoolean("directly");
			province.cities = new ArrayList<DistrictDO>();
			JSONArray cities = jo.optJSONArray("cities");
			for (int i = 0; cities != null && i < cities.length(); i++) {
				JSONObject jc = cities.getJSONObject(i);
				DistrictDO city = new DistrictDO();
				city.cName = jc.optString("cName");
				city.cId = jc.optInt("cId");
				city.cPostcode = jc.optString("cPostcode");
				city.districts = new ArrayList<DistrictDO>();
				JSONArray districts = jc.optJSONArray("districts");
				for (int j = 0; districts != null && j < districts.length(); j++) {
					JSONObject jd = districts.getJSONObject(j);
					DistrictDO district = new DistrictDO();
					district.dName = jd.optString("dName");
					district.dId = jd.optInt("dId");
					district.dis_sort = jd.optInt("dis_sort");
					district.dis_id = jd.optString("dis_id");
					city.districts.add(district);
				}
				province.cities.add(city);
			}
			return province;
		} catch (Exception e) {
			MyLog.Loge("parseProvince", e.getMessage());
			return null;
		}
	}

	public static boolean isHaveBackCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return true;
			}
		}
		return false;
	}

	public static int getNumCores() {
		return Runtime.getRuntime().availableProcessors();
	}
}
