/*
 * Queries the check-success endpoint and reports whether the first entry of the reply array has
 * check equal to "true". A path stored with setServerPath is sent back as the message object along
 * with that verdict. Messages use the fixed what constant rather than a hash code.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

public class WasuCheckSuccessBuild extends RequestBuild {

    /**
     * Fixed message id, the same for every instance of this builder.
     */
    public static final int what=9871879;
    private String serverPath="";
    @Override
    public String getRequestUrl(HashMap<String, Object> param) {

        StringBuffer url = new StringBuffer();
        url.append(Constants.apiTransmit + "/wsupload/checkSuccess");
        MyLog.Loge("WasuCheckSuccessBuild url", url.toString());
        return url.toString();
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public String getServerPath() {
        return serverPath;
    }

    @Override
    public Object pareseData(byte[] data, long time) {
        try {
            String temp = new String(data);
            if (temp.contains("rcaandroid(")) {
                temp = temp.replace("rcaandroid(", "");
                temp = temp.substring(0, temp.length() - 1);
            }
            MyLog.Loge("WasuCheckSuccessBuild pareseData", temp);
            JSONArray tempArr = new JSONArray(temp);
            String res="";
            if(tempArr.length()>0)
            {
                //[{"check":"true"}]
                JSONObject tempO = tempArr.optJSONObject(0);
                res=tempO.optString("check");
            }
            Message msg = Message.obtain();
            msg.what = what;
            // Only the exact string "true" gives 10001; an empty array, a missing key or any other
            // value gives 10002, still carrying serverPath.
            if(res!=null&&res.equals("true"))
            {
                msg.arg1 = 10001;
            }else {
                msg.arg1 = 10002;
            }
            msg.obj = serverPath;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            MyLog.Loge("WasuCheckSuccessBuild Exception", e.getMessage());
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = 10002;
            // On a parse error the object is "fail", not serverPath.
            msg.obj = "fail";
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
        return null;
    }
}
