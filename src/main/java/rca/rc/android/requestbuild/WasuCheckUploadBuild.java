/*
 * Queries the check-upload-file endpoint and turns the first element of the reply array into an
 * UploadCheckDO. The object is sent to the handler under the fixed what constant. Later elements
 * of the array are ignored.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.UploadCheckDO;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

public class WasuCheckUploadBuild extends RequestBuild {
    /**
     * Fixed message id shared by every instance of this builder.
     */
    public static final int what=9872879;


    private String serverPath="";
    @Override
    public String getRequestUrl(HashMap<String, Object> param) {
        StringBuffer url = new StringBuffer();
        url.append(Constants.apiTransmit + "/wsupload/checkUploadFile");
        MyLog.Loge("WasuCheckUploadBuild url", url.toString());
        return url.toString();
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    @Override
    public Object pareseData(byte[] data, long time) {
        try {
            // Strips an rcaandroid( prefix and the final character before parsing, so
            // "rcaandroid([{}])" becomes "[{}]".
            String temp = new String(data);
            if (temp.contains("rcaandroid(")) {
                temp = temp.replace("rcaandroid(", "");
                temp = temp.substring(0, temp.length() - 1);
            }
            MyLog.Loge("WasuCheckUploadBuild pareseData", temp);
            JSONArray tempArr = new JSONArray(temp);
            UploadCheckDO obj=null;
            // An empty array, or a first element that is not an object, leaves obj null while arg1
            // is still 10001, so receivers must check for null.
            if(tempArr.length()>0)
            {
                //[{"flag":"true","serverPath":"test01.mp4","fileSize":129891848,"message":"上传文件成功"}]
                JSONObject tempO = tempArr.optJSONObject(0);
                if(tempO!=null)
                {
                    obj = new UploadCheckDO();
                    obj.serverPath=tempO.optString("serverPath");
                    obj.fileSize=tempO.optLong("fileSize");
                    obj.message=tempO.optString("message");
                    // flag is kept as a string and not interpreted here; 10001 only means the
                    // reply parsed, not that the flag is true.
                    obj.flag=tempO.optString("flag");
                }
            }
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = 10001;
            msg.obj = obj;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            MyLog.Loge("WasuCheckUploadBuild Exception", e.getMessage());
            // Any parse error, including a body that is not a JSON array, sends 10002 with "fail".
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = 10002;
            msg.obj = "fail";
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
        return null;
    }
}
