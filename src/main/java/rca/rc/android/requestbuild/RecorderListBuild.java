/*
 * Fetches a list of media records and converts the reply's data.content array into RecorderDO
 * objects. getRequestUrl adds only the common parameters. pareseData checks the base fields,
 * copies each entry's fields (times as longs, the rest as strings) and sends the list with status
 * 10001. The list is null when data or content is missing or empty, so receivers must handle a
 * null payload on success; exceptions become 10002 with "fail".
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.RecorderDO;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class RecorderListBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://media.example/api/v1/yun_media/index").append(
				Tools.getCommonParam());
		
		MyLog.Loge("RecorderListBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			boolean result = super.PareseBaseParam(json);
			if (result) {
				List<RecorderDO> dataList = null;
				JSONObject jo_data = json.optJSONObject("data");
				if (jo_data != null) {
					JSONArray ja_data = jo_data.optJSONArray("content");
					// If content has entries but every one is null, the result is an empty list
					// rather than null.
					if (ja_data != null && ja_data.length() > 0) {
						dataList = new ArrayList<RecorderDO>();
						int length = ja_data.length();
						for (int i = 0; i < length; i++) {
							JSONObject jo = ja_data.optJSONObject(i);
							if (jo != null) {
								RecorderDO obj = new RecorderDO();
								// Missing time fields become 0 through optLong, and missing string
								// fields become "".
								obj.beginTime = jo.optLong("BeginTime");
								obj.channelID = jo.optString("ChannelID");
								obj.channelIcon = jo.optString("ChannelIcon");
								obj.chanenlName = jo.optString("ChannelName");
								obj.contentID = jo.optString("ContentID");
								obj.contentName = jo.optString("ContentName");
								obj.contentType = jo.optString("ContentType");
								obj.createTime = jo.optLong("CreateTime");
								obj.endTime = jo.optLong("EndTime");
								obj.fileType = jo.optString("FileType");
								obj.imageFormat = jo.optString("ImageFormat");
								obj.imageResolution = jo
										.optString("ImageResolution");
								obj.orderCode = jo.optString("OrderCode");
								obj.programID = jo.optString("ProgramID");
								obj.programName = jo.optString("ProgramName");
								obj.recordType = jo.optString("RecordType");
								// Size and UpdateTime are kept as strings, while BeginTime,
								// CreateTime and EndTime are read as numbers.
								obj.size = jo
										.optString("Size");
								obj.status = jo.optString("Status");
								obj.updateTime = jo.optString("UpdateTime");
								obj.url = jo.optString("Url");
								dataList.add(obj);
							}
							
						}
					}
				}
				// msg.obj is the list or null, and arg1 is 10001 in both cases.
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				msg.obj = dataList;
				if (handler != null) {
					handler.sendMessage(msg);
				}

			}
		} catch (Exception e) {
			MyLog.Loge("RecorderListBuild Exception", e.getMessage());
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
