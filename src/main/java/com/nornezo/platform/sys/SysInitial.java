package com.nornezo.platform.sys;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.nornezo.platform.bean.Column;
import com.nornezo.platform.bean.SysInfo;
import com.nornezo.platform.bean.UserInfo;
import com.nornezo.platform.bean.WasuError;
import com.nornezo.platform.bean.parse.AssetBean;
import com.nornezo.platform.database.DBUtil;
import com.nornezo.platform.util.StringUtils;
import com.nornezo.platform.util.WasuLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统初始化: reads the device and user data and fills the column table, on the first start, from
 * the seed assets/wasu_columns.json (a JSON array of rows whose keys are the column table fields:
 * column_name, column_url, column_filter_url, column_default_display, column_icon_path,
 * column_display_p, column_mm_id, parent). The carrier gateway registration (MMStack) is not part
 * of this build.
 */
public class SysInitial {

	private static final String TAG = "SysInitial";

	private static final String COLUMN_SEED = "wasu_columns.json";

	public static WasuError sysError = null;

	public static int mmstack_status = 0;

	public static boolean isFirst = false;

	public static boolean isSame = true;

	public static boolean isExistPhoneNum = false;

	public static boolean INTER_RESOURCE_OK = false;

	public static boolean INTER_UPDATE_OK = false;

	public static boolean INTER_PHONENUM_OK = false;

	public static boolean INTER_REGISTER_OK = false;

	private final Context mContext;

	public SysInitial(Context context) {
		mContext = context;
	}

	public boolean init() {
		return localInit();
	}

	/**
	 * True when the column table holds columns; sysError says why not.
	 */
	public boolean localInit() {
		sysError = null;
		readSysData();
		readLocalData();
		DBUtil db = new DBUtil(mContext);
		try {
			isFirst = db.queryColumnsCount() == 0;
			if (isFirst) {
				loadColumns(db);
			}
			INTER_RESOURCE_OK = db.queryColumnsCount() > 0;
			if (!INTER_RESOURCE_OK) {
				sysError = new WasuError(99, "栏目数据为空");
			}
		} catch (Exception e) {
			e.printStackTrace();
			INTER_RESOURCE_OK = false;
			sysError = new WasuError(99, "栏目数据读取失败");
		} finally {
			db.close();
		}
		return INTER_RESOURCE_OK;
	}

	public boolean continueInit() {
		return localInit();
	}

	private void loadColumns(DBUtil db) throws Exception {
		InputStream in = mContext.getAssets().open(COLUMN_SEED);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n = in.read(buf); n != -1; n = in.read(buf)) {
			bytes.write(buf, 0, n);
		}
		in.close();
		JSONArray rows = new JSONArray(new String(bytes.toByteArray(), "UTF-8"));
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			ContentValues cv = new ContentValues();
			for (Iterator<String> keys = row.keys(); keys.hasNext();) {
				String key = keys.next();
				cv.put(key, row.getString(key));
			}
			db.insertColumn(cv);
		}
		WasuLog.i(TAG, "columns loaded: " + rows.length());
	}

	/**
	 * The user row of the current mnc: phone number, SMS-modem number, upload flag.
	 */
	public void readLocalData() {
		DBUtil db = new DBUtil(mContext);
		try {
			Cursor cur = db.queryUserInfo(UserInfo.mnc);
			if (cur.moveToNext()) {
				UserInfo.phone_num = StringUtils.verifyStringNull(cur.getString(cur.getColumnIndex("phone_num")));
				UserInfo.sms_cat_num = StringUtils.verifyStringNull(cur.getString(cur.getColumnIndex("sms_cat_num")));
				UserInfo.personal_data_update = cur.getInt(cur.getColumnIndex("personal_data_update"));
			}
			cur.close();
		} finally {
			db.close();
		}
		isExistPhoneNum = UserInfo.phone_num.length() > 0;
	}

	/**
	 * Model, versions, operator and (where the system allows it) the device and SIM ids.
	 */
	public void readSysData() {
		SysInfo.model = Build.MODEL;
		SysInfo.sw_rel_ver = Build.VERSION.RELEASE;
		try {
			SysInfo.client_ver = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			if (tm.getDeviceId() != null) {
				UserInfo.imei = tm.getDeviceId();
			}
			UserInfo.imsi = StringUtils.verifyStringNull(tm.getSubscriberId());
		} catch (SecurityException e) {
			WasuLog.i(TAG, "no device id: " + e.getMessage());
		}
		String simOperator = tm.getSimOperator();
		UserInfo.mnc = simOperator != null && simOperator.length() >= 5
				? verifyMnc(simOperator.substring(3, 5)) : getRealMnc(mContext);
	}

	/**
	 * True when the current connection is a mobile WAP access point (cmwap, uniwap, ...).
	 */
	public static boolean verifyWap(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& info.getExtraInfo() != null && info.getExtraInfo().toLowerCase().endsWith("wap");
	}

	/**
	 * 计费入口, called after every play. Billing is not part of this build: nothing is ordered or
	 * charged, and nothing is reported as paid.
	 */
	public static void payOrder(Context context, Handler handler, int type, Column column, AssetBean asset) {
		WasuLog.i(TAG, "payOrder: no billing");
	}

	/**
	 * Groups a Chinese MNC by operator: 00 mobile (00, 02, 07), 01 unicom (01, 06, 09), 03 telecom
	 * (03, 05, 11); anything else is 04.
	 */
	public static String verifyMnc(String mnc) {
		if ("00".equals(mnc) || "02".equals(mnc) || "07".equals(mnc)) {
			return "00";
		}
		if ("01".equals(mnc) || "06".equals(mnc) || "09".equals(mnc)) {
			return "01";
		}
		if ("03".equals(mnc) || "05".equals(mnc) || "11".equals(mnc)) {
			return "03";
		}
		return "04";
	}

	/**
	 * The operator of the network in use (see verifyMnc), "" when unknown.
	 */
	public static String getRealMnc(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm.getNetworkOperator();
		return op != null && op.length() >= 5 ? verifyMnc(op.substring(3, 5)) : "";
	}
}
