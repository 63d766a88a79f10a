/*
 * Builds the plain favourites address, ignoring param, and reports the reply's success flag
 * through the handler. On success the message object is the reply's id; otherwise it is error_msg.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

public class WasuFavVodBuild extends RequestBuild {

    @Override
    public String getRequestUrl(HashMap<String, Object> param) {

        StringBuffer url = new StringBuffer();
        url.append(Constants.apiCollection + "/partner/favorites");
        MyLog.Loge("WasuFavVodBuild url", url.toString());

        return url.toString();
    }

    @Override
    public Object pareseData(byte[] data, long time) {
        try {
            String temp = new String(data);
            JSONObject json = new JSONObject(temp);
            MyLog.Loge("WasuFavVodBuild pareseData", json.toString());
            if(json.optBoolean("success"))
            {
                Message msg = Message.obtain();
                msg.what = this.hashCode();
                msg.arg1 = 10001;
                // optInt gives 0 when "id" is missing or not numeric, and the value is boxed into
                // an Integer for msg.obj.
                msg.obj = json.optInt("id");
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }else {

                Message msg = Message.obtain();
                msg.what = this.hashCode();
                msg.arg1 = 10002;
                // On a false or missing success flag the object is error_msg, or "" if absent, so
                // receivers must check arg1 before casting obj.
                msg.obj = json.optString("error_msg");
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            // Malformed JSON ends here with "fail" and 10002.
            MyLog.Loge("WasuFavVodBuild Exception", e.getMessage());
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
