/*
 * Queries the price of a VOD item and returns it as a VodPriceDO. getRequestUrl fills the "$$"
 * placeholder of Constants.api_vodPrice with price_id, adds optional stb_id and bit_rate, and
 * always ends with a platform parameter. pareseData turns a null or missing price into -1 and
 * posts the object through the handler.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.VodPriceDO;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class GetVodPriceBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String,Object> param) {
		MyLog.Loge("GetVodPriceBuild url", Constants.api_vodPrice);
		StringBuffer url = new StringBuffer();
		if(param != null){
			String price_id = (String) param.get("price_id");
			if(price_id != null && ! price_id.equals("")){
				// replace swaps every "$$" in the template, and the common parameters follow only
				// when price_id is present.
				url.append(new String(Constants.api_vodPrice).replace("$$", price_id)).append(Tools.getCommonParam());
			}

			MyLog.Loge("GetVodPriceBuild url", price_id);
			
			String stbid = (String) param.get("stb_id");
			// Without a price_id the buffer is still empty, so indexOf returns -1 and the first
			// parameter opens with "?"; for example, only stb_id "7" gives "?stb_id=7&platform=2".
			if(stbid != null && ! stbid.equals("")){
				if(url.indexOf("?") > 0){
					url.append("&stb_id=" + stbid);
				}else{
					url.append("?stb_id=" + stbid);
				}
			}
			
			String bit_rate = (String) param.get("bit_rate");
			if(bit_rate != null && ! bit_rate.equals("")){
				if(url.indexOf("?") > 0){
					url.append("&bit_rate=" + bit_rate);
				}else{
					url.append("?bit_rate=" + bit_rate);
				}
			}
		}
		// With no connected STB platform recorded, the request falls back to platform=2; otherwise
		// the stored value is sent.
		if(Constants.connectStbPlatform == null || Constants.connectStbPlatform.equals("")){
			if(url.indexOf("?") > 0){
				url.append("&platform=" + 2);
			}else{
				url.append("?platform=" + 2);
			}
		}else{
			if(url.indexOf("?") > 0){
				url.append("&platform=" + Constants.connectStbPlatform);
			}else{
				url.append("?platform=" + Constants.connectStbPlatform);
			}
		}	
		MyLog.Loge("GetVodPriceBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data,long totalTime) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("GetVodPriceBuild pareseData", json.toString());

			if (super.PareseBaseParam(json)){
				JSONObject jo = json.optJSONObject("data");
				// Stays null when data is missing, so the receiver must accept a null price
				// object.
				VodPriceDO price = null;
				if(jo != null){
					price = new VodPriceDO();
					// isNull is true both for a JSON null and for a missing key, so either case
					// becomes -1, kept distinct from a real price of 0.
					if(jo.isNull("price")){
						price.price = -1;
					}else{
						price.price = jo.optInt("price");
					}
				}
				
				Message msg = Message.obtain();
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = price;
				if (handler != null)
					handler.sendMessage(msg);
			}
		} catch (Exception e) {
			MyLog.Loge("GetVodPriceBuild Exception", e.getMessage());
			Message msg = Message.obtain();
			msg.what = this.hashCode();
			msg.arg1 = 10002;
			msg.obj = "fail";
			if (handler != null)
				handler.sendMessage(msg);
		}
		return null;
	}

}
