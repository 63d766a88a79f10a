/*
 * Builds the favourites list address with optional open_id, page_size and page_no query
 * parameters. It turns the reply's "models" array into WasuFavoritesDO items. total_number is read
 * once and copied into every item, so the overall count can be read from any element. The list
 * goes to the handler with 10001, or null when the array is missing or empty; parse errors send
 * 10002 with "fail".
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.WasuFavoritesDO;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

public class WasuFavListBuild extends RequestBuild {

    @Override
    public String getRequestUrl(HashMap<String, Object> param) {

        StringBuffer url = new StringBuffer();
        url.append(Constants.apiCollection + "/partner/favorites");
        if (param != null) {
            String openid = (String) param.get("open_id");// 是否授权，未授权传‘’即可
            // The first parameter present is joined with '?', the later ones with '&'.
            if (openid != null && !openid.equals("")) {
                url.append("?open_id=" + openid);
            }
            String pageSize = (String) param.get("page_size");// 每页显示内容条数
            if (pageSize != null && !pageSize.equals("")) {
                // If open_id is empty, page_size or page_no starts the query with '?'.
                url.append((url.indexOf("?") < 0 ? "?" : "&") + "page_size=" + pageSize);
            }
            String pageNo = (String) param.get("page_no");// 请求的页面
            if (pageNo != null && !pageNo.equals("")) {
                // With open_id empty, page_size "20" and page_no "2", the query becomes
                // "?page_size=20&page_no=2".
                url.append((url.indexOf("?") < 0 ? "?" : "&") + "page_no=" + pageNo);
            }
        }
        MyLog.Loge("WasuFavListBuild url", url.toString());

        return url.toString();
    }

    @Override
    public Object pareseData(byte[] data, long time) {
        try {
            String temp = new String(data);
            JSONObject json = new JSONObject(temp);
            MyLog.Loge("WasuFavListBuild pareseData", json.toString());
            JSONArray ja=json.optJSONArray("models");
            // Defaults to 0 when the key is missing.
            int total=json.optInt("total_number");

            List<WasuFavoritesDO> list = null;

            if (ja != null && ja.length()>0){
                int len=ja.length();
                list = new ArrayList<WasuFavoritesDO>();
                for (int i = 0; i < len; i++) {
                    WasuFavoritesDO obj=new WasuFavoritesDO();
                    // A non-object element makes jo null and the next call throws, so the whole
                    // reply is reported as a failure.
                    JSONObject jo=ja.optJSONObject(i);
                    obj.id=jo.optLong("id");
                    obj.vodId=jo.optString("vodId");
                    obj.openId=jo.optString("openId");
                    obj.srcType=jo.optInt("srcType");
                    obj.gmtCreate=jo.optLong("gmtCreate");
                    obj.total=total;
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
            MyLog.Loge("WasuFavListBuild Exception", e.getMessage());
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
