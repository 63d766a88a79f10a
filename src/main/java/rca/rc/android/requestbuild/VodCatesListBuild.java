/*
 * Fetches the second-level video categories, optionally under a parent id, and always tags the
 * request as coming from android. getRequestUrl joins the common parameters, parent, device and
 * other into one query. pareseData maps the "data" array into VodCatesDO objects. The list is sent
 * to the inherited handler with arg1 10001, and any exception sends "fail" with arg1 10002.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.VodCatesDO;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

/**
 * 视频二级分类链接
 * 
 * 注:url中合并了common param参数
 */
public class VodCatesListBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> params) {
		StringBuffer _url = new StringBuffer();
		// The common parameters come first, so the later checks for '?' see whether they already
		// opened a query.
		_url.append("http://backend.tvlink.example/api/v5/vods/cates").append(
				Tools.getCommonParam());
		if (params != null) {
			String parent = (String) params.get("parent");
			// A null or empty parent adds nothing, and a non-String value throws
			// ClassCastException before any catch.
			if (parent != null && !parent.equals("")) {
				if (_url.indexOf("?") > 0) {
					_url.append("&parent=" + parent);
				} else {
					_url.append("?parent=" + parent);
				}
			}
		}
		/* 设备的类型 */
		if (_url.indexOf("?") > 0) {
			_url.append("&device=android");
		} else {
			_url.append("?device=android");
		}
		_url.append("&other=android");
		MyLog.Loge("VodCatesListBuild url", _url.toString());
		return _url.toString();
	}


	@Override
	public Object pareseData(byte[] datas, long browserId) {
		try {
			String temp = new String(datas);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("VodCatesListBuild pareseData", json.toString());
			if (super.PareseBaseParam(json)) {
				/* 获取data数组列表 */
				JSONArray json_data = json.optJSONArray("data");
				List<VodCatesDO> cates = null;
				if (json_data != null && json_data.length() > 0) {
					cates = new ArrayList<VodCatesDO>();
					int le = json_data.length();
					for (int i = 0; i < le; i++) {
						// A non-object array entry gives null, and the next opt call then throws
						// NullPointerException, which is reported as "fail".
						JSONObject jo = json_data.optJSONObject(i);
						VodCatesDO obj = new VodCatesDO();
						/* 二级分类数据包装 */
						obj.platform = jo.optString("platform");
						obj.id = jo.optInt("id");
						obj.name = jo.optString("name");
						obj.icon_url = jo.optString("icon_url");
						cates.add(obj);
					}
				}
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				// cates is null when "data" is missing or empty, so the handler receives null
				// rather than an empty list.
				msg.obj = cates;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("VodCatesListBuild Exception", e.getMessage());
			/* 返回错误信息 */
			Message msg = Message.obtain();
			msg.what = hashCode();
			msg.arg1 = 10002;
			msg.obj = "fail";
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
		return null;
	}

}
