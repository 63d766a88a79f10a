package com.nornezo.platform.sys;

import com.nornezo.platform.bean.Channel;

import java.util.ArrayList;

/**
 * Request bodies: &lt;request action="..."&gt; with one element per value. The content-transfer
 * requests go to the upload server, the others to the carrier gateway.
 */
public class ReqXml {

	private static String req(String action, String... kv) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><request action=\"")
				.append(action).append("\">");
		for (int i = 0; i + 1 < kv.length; i += 2) {
			sb.append('<').append(kv[i]).append('>').append(esc(kv[i + 1])).append("</").append(kv[i]).append('>');
		}
		return sb.append("</request>").toString();
	}

	private static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	public static String test_activity_names(String user_id) {
		return req("activity_names", "user_id", user_id);
	}

	public static String square_medias(int page, String user_id) {
		return req("square_medias", "page", String.valueOf(page), "user_id", user_id);
	}

	public static String req_media_list(int page, String type_name, String id, String user_id, String client_id) {
		return req("media_list", "page", String.valueOf(page), type_name, id, "user_id", user_id,
				"client_id", client_id);
	}

	public static String media_detail(String media_id, String user_id) {
		return req("media_detail", "media_id", media_id, "user_id", user_id);
	}

	public static String test_play_path(String media_id, String user_id) {
		return req("play_path", "media_id", media_id, "user_id", user_id);
	}

	public static String test_category_list(String user_id) {
		return req("category_list", "user_id", user_id);
	}

	public static String test_task_cancel(String task_id, String user_id) {
		return req("task_cancel", "task_id", task_id, "user_id", user_id);
	}

	public static String reqUploadChannel(String imei, String imsi, String model, String ver,
			ArrayList<Channel> channels) {
		StringBuilder list = new StringBuilder();
		for (Channel c : channels) {
			list.append("<channel id=\"").append(esc(String.valueOf(c.getMmId()))).append("\">")
					.append(esc(String.valueOf(c.getName()))).append("</channel>");
		}
		String body = req("upload_channel", "imei", imei, "imsi", imsi, "model", model, "version", ver);
		return body.substring(0, body.length() - "</request>".length()) + "<channels>" + list
				+ "</channels></request>";
	}

	public static String reqPhoneNum(String imei, String imsi, String model) {
		return req("phone_num", "imei", imei, "imsi", imsi, "model", model);
	}

	public static String reqHttpReg(String phone, String info) {
		return req("http_reg", "phonenum", phone, "info", info);
	}

	public static String reqSMSC(String imei, String imsi, String model, String mnc) {
		return req("smsc", "imei", imei, "imsi", imsi, "model", model, "mnc", mnc);
	}

	public static String respGW(int type, String optid, int status) {
		return req("resp", "type", String.valueOf(type), "optid", optid, "status", String.valueOf(status));
	}
}
