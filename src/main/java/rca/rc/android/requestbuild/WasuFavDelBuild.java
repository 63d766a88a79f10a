/*
 * Builds the delete-favourite address and reports whether the server's JSON object says success.
 * The id becomes a path segment and open_id the only query parameter; each is skipped when null or
 * empty. The outcome is sent to the handler, and the method returns null.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

public class WasuFavDelBuild extends RequestBuild {

    @Override
    public String getRequestUrl(HashMap<String, Object> param) {

        StringBuffer url = new StringBuffer();
        url.append(Constants.apiCollection + "/partner/favorites");
        if (param != null) {
            // The cast throws ClassCastException if a non-String value is stored under "id" or
            // "open_id".
            String id = (String) param.get("id");
            if (id != null && !id.equals("")) {
                // For id "42" and open_id "abc" the result is apiCollection +
                // "/partner/favorites/42?open_id=abc".
                url.append("/" + id);
            }
            String openid = (String) param.get("open_id");// 是否授权，未授权传‘’即可
            if (openid != null && !openid.equals("")) {
                url.append("?open_id=" + openid);
            }
        }
        MyLog.Loge("WasuFavDelBuild url", url.toString());

        return url.toString();
    }

    @Override
    public Object pareseData(byte[] data, long time) {
        try {
            String temp = new String(data);
            JSONObject json = new JSONObject(temp);
            MyLog.Loge("WasuFavDelBuild pareseData", json.toString());
            // optBoolean is false when "success" is missing or not a boolean, so such a reply
            // takes the failure branch.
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
                // The server's error_msg, or "" when the key is absent, becomes the message
                // object.
                msg.obj = json.optString("error_msg");
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            MyLog.Loge("WasuFavDelBuild Exception", e.getMessage());
            Message msg = Message.obtain();
            msg.what = this.hashCode();
            msg.arg1 = 10002;
            msg.obj = "fail";
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
        return null;
    }
}
