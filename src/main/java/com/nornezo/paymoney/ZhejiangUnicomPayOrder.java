/*
 * Orders a monthly package through a carrier web page and reports the outcome to a Handler. The
 * code sends a GET with the phone number appended to a configured link and checks the text of one
 * page element. One shared instance holds the context, handler, phone number and DBUtil.
 * initBaseData loads the static switches and DETAIL_URL from a column record; until it runs, the
 * URL is empty and every order or verification reports failure. isUnicomNetwork decides
 * eligibility from the network state and the SIM operator code, and hasOrder switches order() from
 * requesting to sending a record.
 */
package com.nornezo.paymoney;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nornezo.platform.apn.NetworkConnectionConfig;
import com.nornezo.platform.bean.Column;
import com.nornezo.platform.bean.InterfaceUrl;
import com.nornezo.platform.bean.parse.AssetBean;
import com.nornezo.platform.database.DBUtil;
import com.nornezo.platform.sys.SysInitial;
import com.nornezo.platform.util.WasuLog;
import com.nornezo.sendplay.SendPlayForJSON;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 浙江联通外网包月类
 */
public class ZhejiangUnicomPayOrder {

	public static final String HALF_ORDER_URL = "http://order.example/personal/buyByMobile/PRODUCT_ID/ORDER_KEY.html?callback=&openWay=02&productRegInfo.phoneNo=";

	public static String TAG = "ZhejiangUnicomPayOrder";

	public static String UNICOM_DETAILURL_NAME = "浙江联通沃计费链接";
	public static String ORDER_PAY_INFO = "8"; // 标记支付方式
	public static boolean IS_SHOW_PAYINFO = true; // 是否显示累计包月的影片
	public static boolean IS_OPEN = true; // 标记是否包月开关
	// 请求代理
	private static final String REQUEST_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.3.5; zh-cn; SONIC Build/HuaweiU8660) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

	/**
	 * Filled only by initBaseData. While it is empty, both request methods fail at once.
	 */
	private static String DETAIL_URL = "";
	/**
	 * 创建一个实例
	 */
	private static ZhejiangUnicomPayOrder payOrder;
	/*
	 * 用一个Context来记住上下文信息
	 */
	private static Context ctx;
	/**
	 * 订购过为true
	 */
	public static boolean hasOrder = false;

	/**
	 * 验证订购
	 */
	public static boolean hasVerifyOrder = false;

	/**
	 * 获取基本数据
	 */
	public static boolean hasInitData = false;

	public String phoneNumber;
	/**
	 * 订购成功字段
	 */
	public static String orderSuccess = "订购成功";
	/**
	 * 数据库操作类
	 */
	private DBUtil dbUtil;

	/**
	 * 传递当前包月影片的信息
	 */
	private AssetBean asset;
	/**
	 * 传递当前包月影片的栏目信息
	 */
	private Column col;
	private Handler handler; // 消息传递通道

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public AssetBean getAsset() {
		return asset;
	}

	public void setAsset(AssetBean asset) {
		this.asset = asset;
	}

	public Column getCol() {
		return col;
	}

	public void setCol(Column col) {
		this.col = col;
	}

	/**
	 * 私有化类的构造函数
	 */
	private ZhejiangUnicomPayOrder(Context ctx, Handler handler, String phoneNumber) {
		ZhejiangUnicomPayOrder.ctx = ctx;
		this.handler = handler;
		this.phoneNumber = phoneNumber;
		dbUtil = new DBUtil(ctx);
	}

	/**
	 * 返回唯一实例.如果是第一次调用则创建实例
	 */
	public static ZhejiangUnicomPayOrder getInstance(Context ctx, Handler handler, String phoneNumber) {
		// Later calls return the first instance and ignore their arguments. The handler and phone
		// number from the first call stay in use unless setHandler replaces the handler.
		if (payOrder == null) {
			payOrder = new ZhejiangUnicomPayOrder(ctx, handler, phoneNumber);
		}
		return payOrder;
	}

	public void initBaseData() {
		// Column fields are reused as settings: default_display "0" closes the switch, icon_path
		// carries the pay-type code, display_p "0" hides the list, and url sets DETAIL_URL. A
		// missing column closes both flags. Nothing here sets the flags back to true.
		Column c = InterfaceUrl.getInterColumn(dbUtil, UNICOM_DETAILURL_NAME);
		if (c != null) {
			if (c.getColumn_default_display() != null && c.getColumn_default_display().equals("0")) {
				IS_OPEN = false;
			}
			if (c.getColumn_icon_path() != null && !c.getColumn_icon_path().equals("")) {
				ORDER_PAY_INFO = c.getColumn_icon_path();
			}
			if (c.getColumn_display_p() != null && c.getColumn_display_p().equals("0")) {
				IS_SHOW_PAYINFO = false;
			}
			if (c.getColumn_url() != null && !c.getColumn_url().equals("")) {
				DETAIL_URL = c.getColumn_url();
			}
		} else {
			IS_OPEN = false;
			IS_SHOW_PAYINFO = false;
		}
		hasInitData = true;
	}

	/**
	 * 判断是否是浙江联通网络
	 *
	 * @param ctx
	 * @return true 是联通网络
	 */
	public static boolean isUnicomNetwork(Context ctx) {
		boolean isUNICOM = false;
		String type = NetworkConnectionConfig.getNetworkState(ctx);
		// On Wi-Fi or with no network, the method returns false before reading the SIM.
		if (type.equals("NoNetwork") || type.equals("WifiAvailable")) {
			return isUNICOM;
		}
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String mccMnc = tm.getSimOperator();
		if (mccMnc != null && !mccMnc.equals("") && mccMnc.length() >= 5) {
			WasuLog.i(TAG, "mccMnc=" + mccMnc);
			// The first three digits of the operator code are the country code and the next two
			// are the network code, e.g. "12301" gives "01".
			String mnc = mccMnc.substring(3, 5);// 获取mnc 标识用户和营销网络
			mnc = SysInitial.verifyMnc(mnc);
			WasuLog.i(TAG, "mnc=" + mnc);
			String realMnc = SysInitial.getRealMnc(ctx);
			if(!realMnc.equals("")){//判断 mnc 的真实性
				WasuLog.i(TAG, "real mnc=" + realMnc);
				// 真实 mnc 为 04 时保留原 mnc
				if (!mnc.equals(realMnc) && !realMnc.equals("04")) {
					mnc = realMnc;
				}
			}
			if (mnc != null && mnc.equals("01")) {
				isUNICOM = true;
			}
		}
		return isUNICOM;
	}

	/**
	 * 执行包月订购，已订购时发送订购记录
	 *
	 * @return
	 */
	public boolean order() {
		// isOk starts true, so the already-ordered path returns true without any network request.
		// The sendOrderRecord arguments are passed through unchanged.
		boolean isOk = true;
		if(!hasOrder){
			isOk = parserUnicomPayNoMessage(DETAIL_URL, handler);
		}else{
			SendPlayForJSON.sendOrderRecord(ctx, asset, col, "0", 23, "0", true, "01");
		}
		return isOk;
	}

	/**
	 * 按号码校验包月订购
	 *
	 * @return
	 */
	public boolean verfiyOrder() {
		boolean isOk = true;
		// Always performs the request, whatever hasOrder says.
		isOk = parserUnicomPayNoMessage(DETAIL_URL, handler);
		return isOk;
	}

	/**
	 * 解析沃计费订购页面内容，判断是否订购成功
	 */
	public boolean parserUnicomPay(String parserUrl, Handler handler) {
		boolean isOk = false;
		// A null or empty URL or phone number sends a FAIL message and returns false, so the
		// handler must be non-null even on this path.
		if(parserUrl == null || phoneNumber == null || parserUrl.equals("") || phoneNumber.equals("")){
			Message msg = new Message();
			msg.what = ZhejiangUnicomPayOrderTask.ZHEJIANG_UNICOM_ORDER_FAIL;
			handler.sendMessage(msg);
			return isOk;
		}
		// The phone number is appended raw to the URL. The request waits up to 60000 ms.
		HttpConnection con = (HttpConnection) Jsoup.connect(parserUrl + phoneNumber)
				.userAgent(REQUEST_USER_AGENT)
				.timeout(60000).method(Connection.Method.GET);
		try {
			HttpConnection.Response res = (HttpConnection.Response) con.execute();
			Document doc = (Document) res.parse();
			Map<String, String> cookies = new HashMap<String, String>();
			cookies = res.cookies();
			WasuLog.i(TAG, "订购请求之后解析结果:" + doc.toString());
			// Success requires the first div whose class attribute is exactly "headermmiddle" to
			// have text equal to orderSuccess. Any other page, or an IOException, counts as
			// failure.
			Element el = doc.select("div[class=headermmiddle]").first();
			if (el != null && el.text() != null && el.text().equals(orderSuccess)) {
				WasuLog.i(TAG, "沃+订购已经成功，二次确认短信已经下发给客户端。");
				isOk = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			isOk = false;
			WasuLog.i(TAG, "IOException:" + e.getMessage());
		}
		// Each call sends exactly one message, either success or failure, after the request
		// finishes.
		if (isOk) {
			Message msg = new Message();
			msg.what = ZhejiangUnicomPayOrderTask.ZHEJIANG_UNICOM_ORDER_SUCESS;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = ZhejiangUnicomPayOrderTask.ZHEJIANG_UNICOM_ORDER_FAIL;
			handler.sendMessage(msg);
		}
		return isOk;
	}

	public boolean parserUnicomPayNoMessage(String parserUrl, Handler handler) {
		boolean isOk = false;
		if(parserUrl == null || phoneNumber == null || parserUrl.equals("") || phoneNumber.equals("")){
			Message msg = new Message();
			msg.what = ZhejiangUnicomPayOrderTask.ZHEJIANG_UNICOM_ORDER_FAIL;
			handler.sendMessage(msg);
			return isOk;
		}
		// Differs from parserUnicomPay only in the extra ipFlag=1 and phoneNoPost parameters, the
		// latter repeating the phone number.
		HttpConnection con = (HttpConnection) Jsoup.connect(parserUrl + phoneNumber + "&ipFlag=1&phoneNoPost=" + phoneNumber)
				.userAgent(REQUEST_USER_AGENT)
				.timeout(60000).method(Connection.Method.GET);
		try {
			HttpConnection.Response res = (HttpConnection.Response) con.execute();
			Document doc = (Document) res.parse();
			Map<String, String> cookies = new HashMap<String, String>();
			cookies = res.cookies();
			WasuLog.i(TAG, "订购请求之后解析结果:" + doc.toString());
			Element el = doc.select("div[class=headermmiddle]").first();
			if (el != null && el.text() != null && el.text().equals(orderSuccess)) {
				WasuLog.i(TAG, "沃+订购已经成功。");
				isOk = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			isOk = false;
			WasuLog.i(TAG, "IOException:" + e.getMessage());
		}

		if (isOk) {
			Message msg = new Message();
			msg.what = ZhejiangUnicomPayOrderTask.ZHEJIANG_UNICOM_ORDER_SUCESS;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = ZhejiangUnicomPayOrderTask.ZHEJIANG_UNICOM_ORDER_FAIL;
			handler.sendMessage(msg);
		}
		return isOk;
	}

	/**
	 * 根据 ip 地址返回解析之后的地址
	 *
	 * @param parseIpAddress
	 * @return
	 */
	public String hostAddressIp(String parseIpAddress) {
		// Returns "" for null or empty input. Otherwise every occurrence of the host text is
		// replaced with the fixed address.
		String parserRealityUrl = "";
		if (parseIpAddress != null && !parseIpAddress.equals("")) {
			parserRealityUrl = parseIpAddress.replace("video.example", "203.0.113.164");
			WasuLog.i(TAG, "hostAddressIp");
		}
		return parserRealityUrl;
	}

	public String getUserAgent(Context cnt) {
		WebView webview;
		// A throwaway WebView is created only to read the platform's default user-agent string.
		webview = new WebView(cnt);
		webview.layout(0, 0, 0, 0);
		WebSettings settings = webview.getSettings();
		String userAgent = settings.getUserAgentString();
		WasuLog.i(TAG, "获取手机UserAgent：" + userAgent);
		return userAgent;
	}

	public String readStream(InputStream is, int bufferSize) {
		// Decodes the stream as UTF-8 in chunks of bufferSize until read returns -1. The reader is
		// closed in finally. Encoding or I/O errors are swallowed, and whatever was read so far is
		// returned.
		char[] buffer = new char[bufferSize];
		StringBuilder out = new StringBuilder();
		try {
			Reader in = new InputStreamReader(is, "UTF-8");
			try {
				for (;;) {
					int rsz = in.read(buffer, 0, buffer.length);
					if (rsz < 0)
						break;
					out.append(buffer, 0, rsz);
				}
			} finally {
				in.close();
			}
		} catch (UnsupportedEncodingException ex) {
		} catch (IOException ex) {
		}
		return out.toString();
	}

}
