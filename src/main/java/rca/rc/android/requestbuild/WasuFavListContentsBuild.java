/*
 * Fetches video details from a fixed contents address, ignoring param. Each element of the reply's
 * "data" array becomes a VodDO with its album images. The list is sent only when PareseBaseParam
 * passes; otherwise this method sends nothing itself. A null list with 10001 means the data array
 * was missing or empty.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.AlbumDO;
import rca.rc.android.model.VodDO;
import rca.rc.android.util.MyLog;

public class WasuFavListContentsBuild extends RequestBuild {


    @Override
    public String getRequestUrl(HashMap<String, Object> param) {
        StringBuffer url = new StringBuffer();
        url.append("http://rc.vodservice.example/api/v3/vods/contents");
        MyLog.Loge("WasuFavListContentsBuild url", url.toString());
        return url.toString();
    }

    @Override
    public Object pareseData(byte[] data, long time) {
        try {
            String temp = new String(data);
            // The body is parsed as a JSON object with no wrapper stripping.
            JSONObject json = new JSONObject(temp);
            MyLog.Loge("WasuFavListContentsBuild pareseData", json.toString());
            List<VodDO> dataList = null;
            // When the base-parameter check fails, PareseBaseParam has already sent the failure
            // (10002).
            if(super.PareseBaseParam(json))
            {
                JSONArray ja_data=json.optJSONArray("data");
                if(ja_data!=null&&ja_data.length()>0)
                {
                    int length=ja_data.length();

                    if(length>0)
                    {
                        dataList = new ArrayList<VodDO>();
                    }

                    for (int i = 0; i < length; i++) {
                        JSONObject jo_data=ja_data.optJSONObject(i);
                        // Non-object elements are skipped, so the list can be shorter than the
                        // array.
                        if(jo_data!=null)
                        {
                            VodDO obj=new VodDO();

                            obj.id=jo_data.optInt("id");
                            obj.name=jo_data.optString("name");
                            obj.language=jo_data.optString("language");
                            obj.program_type=jo_data.optString("program_type");
                            obj.release_year=jo_data.optString("release_year");
                            obj.standard_price=jo_data.optString("standard_price");
                            obj.actors=jo_data.optString("actors");
                            obj.description=jo_data.optString("description");
                            // optString turns a JSON null into the text "null", so that text is
                            // replaced by "" here.
                            if(obj.description==null||obj.description.equals("null"))
                            {
                                obj.description="";
                            }
                            obj.director=jo_data.optString("director");
                            obj.duration=jo_data.optString("duration");
                            obj.episodes_num=jo_data.optString("episodes_num");
                            // A missing or null episode count is stored as "1".
                            if(obj.episodes_num==null||obj.episodes_num.equals("null"))
                            {
                                obj.episodes_num="1";
                            }
                            obj.duration=jo_data.optString("duration");
                            obj.fav_count=jo_data.optInt("fav_count");
                            obj.type=jo_data.optString("type");
                            // Keys with underscores map to differently named fields: content_id to
                            // contentid and bit_rate to bitrate.
                            obj.contentid=jo_data.optString("content_id");
                            obj.bitrate=jo_data.optString("bit_rate");
                            obj.folder_id=jo_data.optString("folder_id");
                            obj.vplay=jo_data.optString("vplay");
                            // Same handling as description: a null folder_id ends up "" rather
                            // than "null".
                            if(obj.folder_id==null||obj.folder_id.equals("null"))
                            {
                                obj.folder_id="";
                            }
                            obj.platform=jo_data.optString("platform");

                            JSONArray ja=jo_data.optJSONArray("album");
                            List<AlbumDO> albums=null;
                            // albums stays null, not empty, when the album array is absent or
                            // empty.
                            if(ja!=null&&ja.length()>0)
                            {
                                albums = new ArrayList<AlbumDO>();
                                for (int j = 0; j < ja.length(); j++) {
                                    AlbumDO alb=new AlbumDO();
                                    // An album element that is not an object gives null here and
                                    // the next line throws, which sends the whole reply down the
                                    // failure path.
                                    JSONObject jo=ja.optJSONObject(j);
                                    alb.medium_url=jo.optString("medium_url");
                                    alb.thumb_url=jo.optString("thumb_url");
                                    alb.type=jo.optInt("type");
                                    alb.url=jo.optString("url");

                                    albums.add(alb);
                                }
                            }
                            obj.albums=albums;
                            dataList.add(obj);
                        }
                    }

                }
                // Sent only when the base check passed, tagged with this instance's hash code.
                Message msg = Message.obtain();
                msg.what = this.hashCode();
                msg.arg1 = 10001;
                msg.obj = dataList;
                if (handler != null) {
                    handler.sendMessage(msg);
                }

            }
        } catch (Exception e) {
            // Covers JSON errors and exceptions thrown inside the loops; the message carries
            // "fail" with 10002.
            MyLog.Loge("WasuFavListContentsBuild Exception", e.getMessage());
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
