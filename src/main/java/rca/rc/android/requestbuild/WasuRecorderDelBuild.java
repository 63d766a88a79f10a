/*
 * Builds the delete-recording address under Constants.apiRecording and reports whether the reply's
 * JSON object says success. The id becomes a path segment and open_id the only query parameter;
 * each is skipped when null or empty.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

public class WasuRecorderDelBuild extends RequestBuild {

    @Override
    public String getRequestUrl(HashMap<String, Object> param) {

        StringBuffer url = new StringBuffer();
        url.append(Constants.apiRecording + "/partner/records");
        if (param != null) {
            String id = (String) param.get("id");
            if (id != null && !id.equals("")) {
                // For id "7" and open_id "abc" the address ends in
                // "/partner/records/7?open_id=abc"; an empty id drops the segment and leaves the
                // collection path.
                url.append("/" + id);
            }
            String openid = (String) param.get("open_id");// 是否授权，未授权传‘’即可
            if (openid != null && !openid.equals("")) {
                url.append("?open_id=" + openid);
            }
        }
        MyLog.Loge("WasuRecorderDelBuild url", url.toString());

        return url.toString();
    }

    @Override
    public Object pareseData(byte[] data, long time) {
        try {
            String temp = new String(data);
            JSONObject json = new JSONObject(temp);
            MyLog.Loge("WasuRecorderDelBuild pareseData", json.toString());
            // A missing or non-boolean success field reads as false and takes the failure branch.
            if(json.optBoolean("success"))
            {
                Message msg = Message.obtain();
                msg.what = this.hashCode();
                msg.arg1 = 10001;
                msg.obj = "success";
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }else {
                Message msg = Message.obtain();
                msg.what = this.hashCode();
                msg.arg1 = 10002;
                // The server's error_msg, or "" when the key is absent.
                msg.obj = json.optString("error_msg");
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            // Malformed JSON is logged and reported as 10002 with "fail".
            MyLog.Loge("WasuRecorderDelBuild Exception", e.getMessage());
            Message msg = Message.obtain();
            msg.what = this.hashCode();
            msg.arg1 = 10002;
            msg.obj = "fail";
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
        // Always null; the outcome travels only in the handler message.
        return null;
    }
}
