/*
 * Builds the user media list address under Constants.apiAlbum with up to four optional query
 * parameters. It turns the reply's "model" array into WasuMediaDO items. Each item carries the
 * reply's total_number, and the list is null when the array is missing or empty. The list goes to
 * the handler with 10001; any parse error sends 10002 and "fail".
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.WasuMediaDO;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

public class WasuMediaListBuild extends RequestBuild {

    @Override
    public String getRequestUrl(HashMap<String, Object> param) {
        StringBuffer url = new StringBuffer();
        url.append(Constants.apiAlbum + "/partner/medias/user/list");
        if (param != null) {
            String openid = (String) param.get("open_id");// 是否授权，未授权传‘’即可
            if (openid != null && !openid.equals("")) {
                // The first parameter present is joined with '?', the later ones with '&'.
                url.append("?open_id=" + openid);
            }
            String pageSize = (String) param.get("page_size");// 每页显示内容条数
            if (pageSize != null && !pageSize.equals("")) {
                // Parameters are appended in the order open_id, page_size, page_no, status. With
                // only status "1" the query is "?status=1"; with page_no "3" and status "1" it is
                // "?page_no=3&status=1".
                url.append((url.indexOf("?") < 0 ? "?" : "&") + "page_size=" + pageSize);
            }
            String pageNo = (String) param.get("page_no");// 请求的页面
            if (pageNo != null && !pageNo.equals("")) {
                url.append((url.indexOf("?") < 0 ? "?" : "&") + "page_no=" + pageNo);
            }
            String status = (String) param.get("status");// 状态
            if (status != null && !status.equals("")) {
                url.append((url.indexOf("?") < 0 ? "?" : "&") + "status=" + status);
            }
        }
        MyLog.Loge("WasuMediaListBuild url", url.toString());
        return url.toString();
    }

    @Override
    public Object pareseData(byte[] data, long time) {
        try {
            String temp = new String(data);
            JSONObject json = new JSONObject(temp);
            MyLog.Loge("WasuMediaListBuild pareseData", json.toString());

            int total=json.optInt("total_number");
            List<WasuMediaDO> list = null;
            // The key here is "model", not "models".
            JSONArray ja=json.optJSONArray("model");
            if(ja!=null&&ja.length()>0)
            {
                int len=ja.length();
                list = new ArrayList<WasuMediaDO>();
                for (int i = 0; i < len; i++) {
                    WasuMediaDO obj=new WasuMediaDO();
                    JSONObject jo=ja.optJSONObject(i);
                    // total_number is 0 when missing and is copied into every element.
                    obj.total=total;
                    obj.id=jo.optLong("id");
                    // Takes the name's ISO-8859-1 bytes and decodes them as UTF-8, so a name whose
                    // UTF-8 bytes arrived as single-byte characters comes back as its real
                    // characters.
                    obj.name=new String(jo.optString("name").getBytes("ISO-8859-1"),"utf-8");
                    obj.type=jo.optInt("type");
                    obj.outPlayUrl=jo.optString("outPlayUrl");
                    obj.duration=jo.optString("duration");
                    obj.contentId=jo.optString("contentId");
                    obj.gmtCreate=jo.optLong("gmtCreate");
                    obj.gmtModified=jo.optLong("gmtModified");
                    obj.imageUrl=jo.optString("imageUrl");
                    obj.tvPlayUrl=jo.optString("tvPlayUrl");
                    obj.thumbnail=jo.optString("thumbnail");
                    list.add(obj);
                }
            }

            Message msg = Message.obtain();
            msg.what = this.hashCode();
            msg.arg1 = 10001;
            msg.obj = list;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            MyLog.Loge("WasuMediaListBuild Exception", e.getMessage());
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
