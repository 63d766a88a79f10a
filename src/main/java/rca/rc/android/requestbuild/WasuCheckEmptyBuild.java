/*
 * Asks the check-empty-file endpoint under Constants.apiTransmit and turns its reply into a list
 * of UploadDO records for the inherited handler. getRequestUrl returns a fixed address and ignores
 * param. pareseData unwraps an optional rcaandroid( wrapper and reads a JSON array. For each entry
 * it takes the "exist" items or, when that list is missing or empty, the "success" items. The
 * result goes out only as a Message.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.UploadDO;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

public class WasuCheckEmptyBuild extends RequestBuild {

    @Override
    public String getRequestUrl(HashMap<String, Object> param) {

        StringBuffer url = new StringBuffer();
        url.append(Constants.apiTransmit + "/wsupload/checkEmptyFile");
        MyLog.Loge("WasuCheckEmptyBuild url", url.toString());
        return url.toString();
    }

    @Override
    public Object pareseData(byte[] data, long time) {
        try {
            String temp = new String(data);
            // Decodes with the platform default charset. A wrapped body loses the prefix and then
            // its last character, so "rcaandroid([{}])" becomes "[{}])" and then "[{}]".
            if (temp.contains("rcaandroid(")) {
                temp = temp.replace("rcaandroid(", "");
                temp = temp.substring(0, temp.length() - 1);
            }
            MyLog.Loge("WasuCheckEmptyBuild pareseData", temp);
            // A body that is not a JSON array throws here, and the catch reports failure with
            // 10002.
            JSONArray tempArr = new JSONArray(temp);
            // Stays null unless some entry has a non-empty list, so a reply with no files still
            // reports 10001 but with a null obj.
            List<UploadDO> list=null;
            if(tempArr.length()>0)
            {
                // each entry carries an "exist" list, or else a "success" list, of uploaded files

                int len=tempArr.length();

                for (int j = 0; j < len; j++) {

                    // An entry that is not an object yields null here; the next call then throws
                    // and the whole reply is reported as a failure.
                    JSONObject tempO = tempArr.optJSONObject(j);
                    JSONArray exist=tempO.optJSONArray("exist");
                    JSONArray success=tempO.optJSONArray("success");

                    // An entry's "success" items are read only when its "exist" list is absent or
                    // empty, never both from one entry.
                    if(exist!=null&&exist.length()>0)
                    {
                        if(list==null)
                        {
                            list = new ArrayList<UploadDO>();
                        }
                        int elen=exist.length();
                        for (int i = 0; i < elen; i++) {
                            JSONObject ex=exist.optJSONObject(i);
                            // Non-object items are skipped rather than failing the parse; missing
                            // keys fall back to "" or 0 from the opt getters.
                            if(ex!=null)
                            {
                                UploadDO uctem=new UploadDO();

                                uctem.src=ex.optString("src");
                                uctem.crc=ex.optString("crc");
                                uctem.serverPath=ex.optString("serverPath");
                                uctem.size=ex.optString("size");
                                uctem.uploadId=ex.optLong("uploadId");
                                list.add(uctem);
                            }
                        }
                    }else {
                        if(success!=null&&success.length()>0)
                        {
                            if(list==null)
                            {
                                list = new ArrayList<UploadDO>();
                            }
                            int slen=success.length();
                            for (int i = 0; i < slen; i++) {
                                JSONObject ex=success.optJSONObject(i);
                                if(ex!=null)
                                {
                                    UploadDO uctem=new UploadDO();

                                    uctem.src=ex.optString("src");
                                    uctem.crc=ex.optString("crc");
                                    uctem.serverPath=ex.optString("serverPath");
                                    uctem.size=ex.optString("size");
                                    uctem.uploadId=ex.optLong("uploadId");
                                    list.add(uctem);
                                }
                            }
                        }

                    }
                }
            }
            Message msg = Message.obtain();
            // Tags the message with this builder's hash code, so the what value differs per
            // instance; 10001 in arg1 marks a parsed reply.
            msg.what = this.hashCode();
            msg.arg1 = 10001;
            msg.obj = list;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            MyLog.Loge("WasuCheckEmptyBuild Exception", e.getMessage());
            Message msg = Message.obtain();
            msg.what = this.hashCode();
            msg.arg1 = 10002;
            msg.obj = "fail";
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
        // Always null; the result reaches callers only through the handler message.
        return null;
    }
}
