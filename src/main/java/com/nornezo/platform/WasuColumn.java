/*
 * Gives an app one object through which it reads content columns from a local database, fetches
 * and parses the pages they point to, starts video playback and sends usage reports. Each Column
 * row carries a URL and a filter string. When the filter string is empty it is loaded once from
 * the column's filter URL through FilterLoader and stored back on that Column object, and then the
 * URL and filter are handed to a parser that returns a bean. Playback picks one stream URL from an
 * AssetBean in a fixed order, gives it to a new VideoPlayUtil and then calls SysInitial.payOrder.
 * The cookie pair and user agent are static, so every instance shares them, while initialisation
 * state and errors are read from static fields of SysInitial.
 */
package com.nornezo.platform;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.nornezo.platform.apn.NetworkConnectionConfig;
import com.nornezo.platform.bean.Column;
import com.nornezo.platform.bean.ConsumeType;
import com.nornezo.platform.bean.InterfaceUrl;
import com.nornezo.platform.bean.UserInfo;
import com.nornezo.platform.bean.WasuError;
import com.nornezo.platform.bean.parse.AssetBean;
import com.nornezo.platform.bean.parse.DataStreamQueryBean;
import com.nornezo.platform.bean.parse.FolderBean;
import com.nornezo.platform.bean.parse.OrderInfo;
import com.nornezo.platform.bean.parse.OrderProduct;
import com.nornezo.platform.bean.parse.OrderResult;
import com.nornezo.platform.bean.parse.ProvinceUserInfoBean;
import com.nornezo.platform.bean.parse.ShowBean;
import com.nornezo.platform.bean.parse.TuijShowBean;
import com.nornezo.platform.contenttransfer.HttpPortal;
import com.nornezo.platform.database.DBUtil;
import com.nornezo.platform.mmstack.MMStack;
import com.nornezo.platform.parser.IWasuColumnParser;
import com.nornezo.platform.parser.OrderParserImpl;
import com.nornezo.platform.parser.OrderResultParserImpl;
import com.nornezo.platform.parser.ParserHelper;
import com.nornezo.platform.parser.ParserHelperImp;
import com.nornezo.platform.parser.ProvinceUserInfoParserImpl;
import com.nornezo.platform.parser.WasuColumnParserImp;
import com.nornezo.platform.sys.SysInitial;
import com.nornezo.platform.util.FilterLoader;
import com.nornezo.platform.util.VideoPlayUtil;
import com.nornezo.platform.util.WasuLog;
import com.nornezo.sendplay.SendPlayForJSON;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each instance owns its own DBUtil and Handler; only the cookie and user-agent fields are shared
 * across instances.
 */
public class WasuColumn {
	private static final String TAG = "WasuColumn";

	private final Context mContext;

	/**
	 * Passed to each VideoPlayUtil and to SysInitial.payOrder, so playback and payment messages
	 * reach the caller's Handler.
	 */
	private Handler handler;

	/**
	 * Used only by initSys, which runs afterUpdate against this instance's database.
	 */
	private MMStack mmstack = new MMStack();
	
	/**
	 * Built in the constructor but not opened there; the column getters open it on first use when
	 * isOpen reports it closed.
	 */
	private final DBUtil mDatabase;

	/**
	 * Static, so a value set through any instance or the static setters is seen by all of them.
	 */
	private static String cookieKey;

	private static String cookieValue;

	/**
	 * Default value returned by getUserAgent until setUserAgent replaces it for the whole process.
	 */
	private static String userAgent = "wasu001Client";

	public static String getCookieKey() {
		return cookieKey;
	}

	public static void setCookieKey(String ck) {
		cookieKey = ck;
	}

	public static String getCookieValue() {
		return cookieValue;
	}

	public static void setCookieValue(String cv) {
		cookieValue = cv;
	}

	/**
	 * Sets both halves of the cookie in one call; the separate setters change only one half.
	 */
	public static void setCookie(String ck, String cv) {
		cookieValue = cv;
		cookieKey = ck;
	}

	public WasuColumn(Context context, Handler handler) {
		// The database object is created here and opened lazily by later calls, never in the
		// constructor.
		mDatabase = new DBUtil(context);

		this.mContext = context;

		this.handler = handler;
	}

	public static void setUserAgent(String agent) {
		userAgent = agent;
	}

	public static String getUserAgent() {
		return userAgent;
	}

	/**
	 * 初始化
	 * @return
	 */
	public boolean Init() {
		SysInitial sys = new SysInitial(mContext);
		// Each call builds a fresh SysInitial; any failure details are left in the static
		// SysInitial.sysError, read back through getInitError.
		boolean bRes = sys.init();

		return bRes;
	}

	public boolean localInit() {
		SysInitial sys = new SysInitial(mContext);
		// Same delegation as Init but through SysInitial.localInit, with its result passed
		// straight back.
		boolean bRes = sys.localInit();

		return bRes;
	}

	/**
	 * 判断客户端是否已经init过
	 * @param packName
	 * @param column_name
	 * @return
	 */
	public boolean isClientInitial(String packName, String column_name) {
		boolean bInit = false;
		// The answer comes only from the database flag stored for this package and column name
		// pair.
		bInit = mDatabase.isProgramInit(packName, column_name);
		
		return bInit;
	}

	/**
	 * 程序在升级后，需要有一次继续初始化工作
	 * @return
	 */
	public boolean afterUpdateInit() {
		SysInitial sys = new SysInitial(mContext);
		// Runs SysInitial.continueInit and returns its boolean unchanged.
		boolean bRes = sys.continueInit();

		return bRes;
	}

	/**
	 * 判断是否需要切换到wap后再进行判断
	 * @param context
	 * @return
	 */
	public boolean isSwitchWap(Context context) {
		boolean bFlag = false;
		// The result is true only when UserInfo.mnc equals "00" and SysInitial.verifyWap fails;
		// any other mnc returns false without checking the network.
		if (UserInfo.mnc.equals("00"))
		{
			if (SysInitial.verifyWap(context)) // 现在这个网络可以判断wap
				bFlag = false;
			else
				bFlag = true;
		}

		return bFlag;
	}

	/**
	 * 初始化之后，如果出现错误，可以通过这个接口来获取错误
	 * @return
	 */
	public WasuError getInitError() {
		// Static, so it holds the error of the most recent SysInitial run in the process, not one
		// tied to this instance.
		return SysInitial.sysError;
	}

	/**
	 * 在init之后检查一下状态是否可以继续工作。
	 * @return
	 */
	public int getSysStatus() {
		// Read from a static SysInitial field, so it reflects whichever initialisation ran last.
		return SysInitial.mmstack_status;
	}

	/**
	 * 获得栏目列表
	 * 
	 * @return
	 */
	public List<String> getColumnNames() {
		List<String> list = null;
		try {
			// Opening on demand lets the getters be called in any order; any exception is printed
			// and swallowed, so a failure returns null rather than throwing.
			if (!mDatabase.isOpen())
				mDatabase.open();

			// Column names are the children of the parent row named "栏目".
			list = mDatabase.queryColumnNamesByParent("栏目");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return list;
	}

	/**
	 * 获取所有栏目
	 * 
	 * @return
	 */
	public List<Column> getColumns() {
		List<Column> list = null;
		try {
			if (!mDatabase.isOpen())
				mDatabase.open();

			list = mDatabase.queryColumnByParent("栏目");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return list;
	}

	public int getColumnCount() {
		int cnt = 0;
		try {
			if (!mDatabase.isOpen())
				mDatabase.open();

			// On any exception the count stays 0, so 0 means either no rows or a failed query.
			cnt = mDatabase.queryColumnsCount();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cnt;
	}

	/**
	 * 获得品牌列表
	 * 
	 * @return
	 */
	public List<Column> getBrandColumns() {
		List<Column> list = null;
		try {
			if (!mDatabase.isOpen())
				mDatabase.open();

			// Same query as getColumns but under the parent named "品牌".
			list = mDatabase.queryColumnByParent("品牌");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return list;
	}

	/**
	 * 获取进入专题的栏目对象
	 * 
	 * @return
	 */
	public Column getTopicColumn() {
		Column tColumn = null;
		try {
			if (!mDatabase.isOpen())
				mDatabase.open();
			// A missing row or a failed query both give null.
			tColumn = mDatabase.queryColumnByName("专题");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tColumn;
	}

	/**
	 * 根据栏目名字，查询
	 * 
	 * @param name
	 * @return
	 */
	public Column getColumnByName(String name) {
		Column tColumn = null;
		try {
			if (!mDatabase.isOpen())
				mDatabase.open();
			tColumn = mDatabase.queryColumnByName(name);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tColumn;
	}

	/**
	 * 通过父栏目名字查询所有子栏目
	 * 
	 * @param parent
	 * @return
	 */
	public List<Column> getColumnsByParent(String parent) {
		List<Column> list = null;
		try {
			if (!mDatabase.isOpen())
				mDatabase.open();

			// Works for any parent name; getColumns, getBrandColumns and getMenuColumns are this
			// call with a fixed parent.
			list = mDatabase.queryColumnByParent(parent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取所有菜单列表
	 * 
	 * @return
	 */
	public List<Column> getMenuColumns() {
		List<Column> list = null;
		try {
			if (!mDatabase.isOpen())
				mDatabase.open();

			// Children of the parent row named "菜单".
			list = mDatabase.queryColumnByParent("菜单");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return list;
	}

	/**
	 * 获得某个栏目的资源列表
	 * 
	 * @param c
	 * @return
	 */
	public ShowBean getAssetList(Column c) {
		ShowBean sb = null;

		IWasuColumnParser wcp = new WasuColumnParserImp();

		try {
			// The filter string is fetched only when empty, and the result is stored on c, so
			// later calls with the same Column object skip the fetch; c must not be null.
			if (c.getColumn_filter_str() == null
					|| c.getColumn_filter_str().equals("")) {
				c.setColumn_filter_str(FilterLoader.getFilterStr(
						c.getColumn_filter_url(), mContext));
			}
			String mmUrlStr = c.getColumn_url();

			// Only SocketTimeoutException and SocketException are caught here, and either one
			// leaves sb null.
			sb = wcp.parser(mmUrlStr, c.getColumn_filter_str());
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
		} catch (SocketException e2) {
			e2.printStackTrace();
		}

		return sb;
	}
	
	/**
	 * 获得某个栏目的资源列表(资源夹)
	 * 
	 * @param c
	 * @return
	 */
	public ShowBean getAssetList(FolderBean fb, Column c) {
		ShowBean sb = null;
		// A null folder or column skips all work and returns null.
		if (fb != null && c != null) {

			IWasuColumnParser wcp = new WasuColumnParserImp();

			try {
				if (c.getColumn_filter_str() == null
						|| c.getColumn_filter_str().equals("")) {
					c.setColumn_filter_str(FilterLoader.getFilterStr(
							c.getColumn_filter_url(), mContext));
				}
				// The page comes from the folder's URL, but it is parsed with the column's filter
				// rules.
				String mmUrlStr = fb.getFolder_url();

				sb = wcp.parser(mmUrlStr, c.getColumn_filter_str());
			} catch (SocketTimeoutException e1) {
				e1.printStackTrace();
			} catch (SocketException e2) {
				e2.printStackTrace();
			}
		}
		return sb;
	}
	
	public TuijShowBean getCommendAssetList(Column c){
		TuijShowBean sb=null;
		ParserHelper ph=new ParserHelperImp();
		try {
			if (c.getColumn_filter_str() == null
					|| c.getColumn_filter_str().equals("")) {
				c.setColumn_filter_str(FilterLoader.getFilterStr(
						c.getColumn_filter_url(), mContext));
			}
			String mmUrlStr = c.getColumn_url();

			// Uses ParserHelperImp.parserTj instead of the column parser, giving a TuijShowBean
			// built from the same URL and filter.
			sb = ph.parserTj(mmUrlStr, c.getColumn_filter_str());
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
		} catch (SocketException e2) {
			e2.printStackTrace();
		}

		return sb;
	}

	/**
	 * 通过column和showbean获取其他页
	 * 
	 * @param c
	 * @param sb
	 * @param pagenum
	 * @return
	 */
	public ShowBean getAssetList(Column c, ShowBean sb, int pagenum) {
		ShowBean newsb = null;

		IWasuColumnParser wcp = new WasuColumnParserImp();

		// With no earlier page the first page is fetched only to read its current-page URL from
		// the page bean.
		if (sb == null) {
			try {
				if (c.getColumn_filter_str() == null
						|| c.getColumn_filter_str().equals("")) {
					c.setColumn_filter_str(FilterLoader.getFilterStr(
							c.getColumn_filter_url(), mContext));
				}
				String mmUrlStr = c.getColumn_url();

				sb = wcp.parser(mmUrlStr, c.getColumn_filter_str());
			} catch (SocketTimeoutException e1) {
				e1.printStackTrace();
			} catch (SocketException e2) {
				e2.printStackTrace();
			}
		}

		if (sb != null) {

			String mmUrlStr = "";

			String patStr = sb.getPageBean().getCurrent_page();
			// The pattern matches a trailing "p=" plus digits; for example "list?x=1&p=2" with
			// pagenum 5 becomes "list?x=1&p=5", and a URL with no trailing page number is left
			// unchanged.
			Pattern ptn = Pattern.compile("p=[\\d]*$");

			Matcher mch = ptn.matcher(patStr);

			mmUrlStr = mch.replaceAll("p=" + pagenum);

			WasuLog.i(TAG, "column_url1=" + mmUrlStr);
			if (mmUrlStr == null || mmUrlStr == "") {
				mmUrlStr = c.getColumn_url();
			}
			WasuLog.i(TAG, "column_url2=" + mmUrlStr);
			try {
				if (c.getColumn_filter_str() == null
						|| c.getColumn_filter_str().equals("")) {
					c.setColumn_filter_str(FilterLoader.getFilterStr(
							c.getColumn_filter_url(), mContext));
				}
				// The freshly parsed page is returned; the sb argument is only used to build its
				// URL.
				newsb = wcp.parser(mmUrlStr, c.getColumn_filter_str());
			} catch (SocketTimeoutException e1) {
				e1.printStackTrace();
			} catch (SocketException e2) {
				e2.printStackTrace();
			}
		}
		return newsb;
	}

	/**
	 * 根据Asset获取详细页内容
	 * 
	 * @param ab
	 * @return
	 */
	public ShowBean getAssetDetail(AssetBean ab) {
		String detailUrl = ab.getAsset_url();
		// Only the asset's URL is used; its other fields play no part in the detail lookup.
		return getAssetDetail(detailUrl);
	}

	/**
	 * 根据Url，获取详细页内容
	 * 
	 * @param detailUrl
	 * @return
	 */
	public ShowBean getAssetDetail(String detailUrl) {
		String detailFilterStr = null;
		ShowBean sb = null;

		IWasuColumnParser wcp = new WasuColumnParserImp();

		// Every detail page is parsed with the rules of the "详细页解析规则" interface column rather than
		// a column chosen by the caller.
		Column detailColumn = InterfaceUrl.getInterColumn(mDatabase, "详细页解析规则");
		if (detailColumn != null) {
			if (detailColumn.getColumn_filter_str() == null
					|| detailColumn.getColumn_filter_str().equals("")){
				detailColumn.setColumn_filter_str(FilterLoader.getFilterStr(
						detailColumn.getColumn_filter_url(), mContext));
			}
			detailFilterStr = detailColumn.getColumn_filter_str();
		}

		// Without detail rules no request is made and null is returned.
		if (detailFilterStr == null || detailFilterStr.length() <= 0) {
			WasuLog.i(TAG, "detailFilterStr == null");
			return sb;
		}

		try {
			sb = wcp.parser(detailUrl, detailFilterStr);
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
		} catch (SocketException e2) {
			e2.printStackTrace();
		}
		return sb;
	}

	/**
	 * 获得订购信息
	 * 
	 * @return
	 */
	public OrderInfo getOrderInfo(String phone) {

		OrderInfo orderInfo = null;

		OrderParserImpl orderparser = new OrderParserImpl();
		// 订购页
		Column ColumnOrder = mDatabase.queryColumnByName("订购页");

		if (ColumnOrder != null) {
			if (ColumnOrder.getColumn_filter_str() == null
					|| ColumnOrder.getColumn_filter_str().equals("")){
				ColumnOrder.setColumn_filter_str(FilterLoader.getFilterStr(
						ColumnOrder.getColumn_filter_url(), mContext));
			}
			String orderParseRule = ColumnOrder.getColumn_filter_str();

			// The phone number is set on the parser before parsing so it can take part in the
			// request.
			orderparser.setUserPhoneNum(phone);

			if (orderParseRule != null) {
				orderInfo = orderparser.parser(ColumnOrder.getColumn_url(), orderParseRule);
			}
		}

		return orderInfo;
	}

	/**
	 * 获取订购信息
	 * 
	 * @param phone
	 * @return
	 */
	public OrderInfo getRecommendOrder(String phone) {

		OrderInfo orderInfo = null;
		// Has exactly the same result as getOrderInfo for the same phone.
		orderInfo = getOrderInfo(phone);

		return orderInfo;
	}

	/**
	 * 对某个产品订购
	 * 
	 * @param op
	 * @return
	 */
	public OrderResult productOrder(OrderProduct op, String phone) {
		OrderResult or = null;

		OrderResultParserImpl orderResultParser = new OrderResultParserImpl();

		// The result of an order is parsed with the rules of the "订购结果" row, while the request URL
		// comes from the product itself.
		Column column = mDatabase.queryColumnByName("订购结果");
		
		if (column != null) {
			if (column.getColumn_filter_str() == null
					|| column.getColumn_filter_str().equals("")){
				column.setColumn_filter_str(FilterLoader.getFilterStr(
						column.getColumn_filter_url(), mContext));
			}
			String orderResParseRule = column.getColumn_filter_str();

			orderResultParser.setUserPhoneNum(phone);

			if (orderResParseRule != null) {
				// The operate URL in op decides what the server does; a null rule leaves the
				// result null.
				or = orderResultParser.parser(op.getOperateUrl(), orderResParseRule);

			}
		}

		return or;
	}

	/**
	 * 对产品进行退订
	 * 
	 * @param op
	 * @return
	 */
	public OrderResult productUnsubscribe(OrderProduct op, String phone) {
		// Unsubscribing reuses productOrder, so the action depends only on the operate URL carried
		// by op.
		return productOrder(op, phone);
	}

	/**
	 * 获取推荐栏url
	 * 
	 * @return
	 */
	public String getRecommendUrl() {
		if (!mDatabase.isOpen())
			mDatabase.open();
		// Expects a "推荐" row to exist, since getColumn_url is called on the result with no null
		// check.
		Column c = getColumnByName("推荐");

		return c.getColumn_url();
	}

	/**
	 * 获取推荐栏列表
	 * 
	 * @return
	 */
	public ShowBean getRecommendList() {
		if (!mDatabase.isOpen())
			mDatabase.open();
		// Expects a "推荐墙" row; a null column makes getAssetList throw when it reads the filter
		// string.
		Column c = getColumnByName("推荐墙");

		return getAssetList(c);
	}
	
	public TuijShowBean getRecommendCnt(){
		if (!mDatabase.isOpen())
			mDatabase.open();
		// Same "推荐墙" row as getRecommendList, but parsed into a TuijShowBean through
		// getCommendAssetList.
		Column c = getColumnByName("推荐墙");

		return getCommendAssetList(c);
	}

	/**
	 * 初始化
	 * @return
	 */
	public int initSys() {
		// Return codes 3, 4 and 5 from afterUpdate are passed through unchanged, and any other
		// value becomes 2, which is logged as success.
		int mm_rtn = mmstack.afterUpdate(mDatabase);
		int rtn = 2;

		if (mm_rtn == 3) {
			rtn = 3;
			Log.i(TAG, "交互失败");

		}
		else if (mm_rtn == 5) {
			rtn = 5;
			Log.i(TAG, "网络问题交互失败");
		}
		else if (mm_rtn == 4) {
			rtn = 4;
			Log.i(TAG, "非首次进入客户端，移动资源获取失败");
		}
		else {
			rtn = 2;
			Log.i(TAG, "成功");
		}

		return rtn;
	}

	
	/**
	 * 获取搜索栏url
	 * @return
	 */
	public String getSearchUrl() {
		if (!mDatabase.isOpen())
			mDatabase.open();
		// Expects a "栏目搜索接口" row, as its URL is read without a null check.
		Column c = getColumnByName("栏目搜索接口");

		return c.getColumn_url();
	}
	
	/**
	 * 获取搜索接口栏目
	 * @return
	 */
	public Column getSearchInterfaceUrl() {
		if (!mDatabase.isOpen())
			mDatabase.open();
		// Returns the "搜索接口" row as is, or null when there is none.
		Column c = getColumnByName("搜索接口");

		return c;
	}
	
	/**
	 * 获得搜索结果
	 * @param c
	 * @param strKeyword
	 * @param strAssetType
	 * @param phone
	 * @return
	 */
	public ShowBean getSearchResult(Column c, String strKeyword, String strAssetType, String phone) {
		
		String searchUrl = "http://portal-a.example/templates/tj01/runtime/client/searchResult.jsp?keyword=%s&assetType=%s";
		String newSearchUrl = "";
		// A column with a non-empty URL overrides the built-in default. A null c has no filter
		// string, so the parser returns null.
		if (c != null && c.getColumn_url() != null && !c.getColumn_url().equals("")) {
			searchUrl = c.getColumn_url();
		}
		try {
			strKeyword = URLEncoder.encode(strKeyword, "utf-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Substitution is a literal text replace, so a column URL without exactly
		// "keyword=%s&assetType=%s" is sent unchanged; for keyword "a b" and type "1" the text
		// becomes "keyword=a+b&assetType=1".
		newSearchUrl = searchUrl.replace("keyword=%s&assetType=%s", "keyword=" + strKeyword + "&assetType=" + strAssetType);
		
		// 带上用户手机号
		if(phone!=null && !phone.equals("")){
			// The phone is added as a trailing "u" parameter only when it is non-empty.
			newSearchUrl = newSearchUrl+"&u=" + phone;
		}
		
		System.out.println("====newSearchUrl====:" + newSearchUrl);
		
		ShowBean sb = null;

		ParserHelper ph = new ParserHelperImp();
		
		try {
			if (c != null && (c.getColumn_filter_str() == null || c.getColumn_filter_str().equals(""))){
				c.setColumn_filter_str(FilterLoader.getFilterStr(c.getColumn_filter_url(), mContext));
			}

			// With a null column the parser gets a null filter string.
			sb = ph.parser(newSearchUrl, c != null ? c.getColumn_filter_str() : null);
			
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
		} catch (SocketException e2) {
			e2.printStackTrace();
		}

		return sb;
	}
	
	/**
	 * 获得搜索结果-增加页码参数
	 * @param c
	 * @param strKeyword
	 * @param strAssetType
	 * @param phone
	 * @return
	 */
	public ShowBean getSearchResultForMoreGW(Column c, String strKeyword, String strAssetType, String phone, int page) {
		
		String searchUrl = "http://portal-b.example/folder,freewap,,95284.page?keyword=%s&assetType=%s";
		String newSearchUrl = "";
		if (c != null && c.getColumn_url() != null && !c.getColumn_url().equals("")) {
			searchUrl = c.getColumn_url();
		}
		try {
			// The keyword is encoded three times, so a space becomes "+", then "%2B", then "%252B"
			// in the final URL.
			strKeyword = URLEncoder.encode(strKeyword, "utf-8");
			strKeyword = URLEncoder.encode(strKeyword, "utf-8");
			strKeyword = URLEncoder.encode(strKeyword, "utf-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The same literal replace as getSearchResult, so the column URL must contain the exact
		// placeholder text for the keyword to appear.
		newSearchUrl = searchUrl.replace("keyword=%s&assetType=%s", "keyword=" + strKeyword + "&assetType=" + strAssetType);
		
		// 带上用户手机号
		if(phone!=null && !phone.equals("")){
			newSearchUrl = newSearchUrl+"&u=" + phone;
		}
		
		// 带上页码信息
		if(page>1){
			// Pages 1 and below add no page parameter; page 3 appends "&p=3" after any "u"
			// parameter.
			newSearchUrl = newSearchUrl+"&p=" + page;
		}
		
		System.out.println("====newSearchUrl====:" + newSearchUrl);
		
		ShowBean sb = null;

		ParserHelper ph = new ParserHelperImp();
		
		try {
			if (c != null && (c.getColumn_filter_str() == null || c.getColumn_filter_str().equals(""))){
				c.setColumn_filter_str(FilterLoader.getFilterStr(c.getColumn_filter_url(), mContext));
			}

			sb = ph.parser(newSearchUrl, c != null ? c.getColumn_filter_str() : null);
			
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
		} catch (SocketException e2) {
			e2.printStackTrace();
		}

		return sb;
	}
	
	/**
	 * 获得搜索结果
	 * @param c
	 * @param strKeyword
	 * @param strAssetType
	 * @param phone
	 * @return
	 */
	public ShowBean getSearchResultForGW(Column c, String strKeyword, String strAssetType, String phone) {
		
		String searchUrl = "http://portal-b.example/folder,freewap,,95284.page?keyword=%s&assetType=%s";
		String newSearchUrl = "";
		if (c != null && c.getColumn_url() != null && !c.getColumn_url().equals("")) {
			searchUrl = c.getColumn_url();
		}
		try {
			strKeyword = URLEncoder.encode(strKeyword, "utf-8");
			// Same triple encoding as getSearchResultForMoreGW, with the page parameter never
			// added.
			strKeyword = URLEncoder.encode(strKeyword, "utf-8");
			strKeyword = URLEncoder.encode(strKeyword, "utf-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		newSearchUrl = searchUrl.replace("keyword=%s&assetType=%s", "keyword=" + strKeyword + "&assetType=" + strAssetType);
		
		// 带上用户手机号
		if(phone!=null && !phone.equals("")){
			newSearchUrl = newSearchUrl+"&u=" + phone;
		}
		
		System.out.println("====newSearchUrl====:" + newSearchUrl);
		
		ShowBean sb = null;

		ParserHelper ph = new ParserHelperImp();
		
		try {
			if (c != null && (c.getColumn_filter_str() == null || c.getColumn_filter_str().equals(""))){
				c.setColumn_filter_str(FilterLoader.getFilterStr(c.getColumn_filter_url(), mContext));
			}

			sb = ph.parser(newSearchUrl, c != null ? c.getColumn_filter_str() : null);
			
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
		} catch (SocketException e2) {
			e2.printStackTrace();
		}

		return sb;
	}
	
	/**
	 * 获取搜索结果
	 * @param strKeyword
	 * @param strAssetType
	 * @return
	 */
	public ShowBean getSearchResult(String strKeyword, String strAssetType) {
		String searchUrl = "http://portal-b.example/templates/freewap/runtime/androidClient/searchResults.jsp?keyword=%s&assetType=%s";
		String newSearchUrl = "";
		try {
			// Unlike the GW variants, the keyword here is encoded once.
			strKeyword = URLEncoder.encode(strKeyword, "utf-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		newSearchUrl = searchUrl.replace("keyword=%s&assetType=%s", "keyword=" + strKeyword + "&assetType=" + strAssetType);
		
		
		System.out.println("====newSearchUrl====:" + newSearchUrl);
		
		ShowBean sb = null;

		ParserHelper ph = new ParserHelperImp();
		Column c = new Column();
		
		// The filter comes from the "栏目搜索接口" row, which must exist, because c is dereferenced
		// without a null check.
		c = getColumnByName("栏目搜索接口");
		
		try {
			
			if (c.getColumn_filter_str() == null
					|| c.getColumn_filter_str().equals("")){
				c.setColumn_filter_str(FilterLoader.getFilterStr(
						c.getColumn_filter_url(), mContext));
			}
		

			sb = ph.parser(newSearchUrl, c.getColumn_filter_str());
			
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
		} catch (SocketException e2) {
			e2.printStackTrace();
		}

		return sb;
	}
	
	/**
	 * 返回搜索关键字列表
	 * @param c
	 * @return
	 */
	public ShowBean getKeyWords(Column c) {
		ShowBean sb = null;

		IWasuColumnParser wcp = new WasuColumnParserImp();

		try {
			// The keyword list is fetched from the column's own URL with its cached or newly
			// loaded filter.
			if (c.getColumn_filter_str() == null
					|| c.getColumn_filter_str().equals("")){
				c.setColumn_filter_str(FilterLoader.getFilterStr(
						c.getColumn_filter_url(), mContext));
			}

			sb = wcp.parser(c.getColumn_url(), c.getColumn_filter_str());
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
		} catch (SocketException e2) {
			e2.printStackTrace();
		}

		return sb;
	}

	// 播放视频
	public void playVideo(AssetBean ab, Column belong_col, String pname_now) {
		WasuLog.i(TAG, "==================播放视频==开始===============");
		// Starts from series index 0 and logs around the call.
		playVideo(ab, 0, belong_col, pname_now);
		WasuLog.i(TAG, "==================播放视频==结束===============");

	}
	
	/**
	 * 播放视频,根据是否网络设置固定播放位置
	 * @param ab
	 * @param belong_col
	 * @param pname_now
	 * @param isNet
	 */
	public void playVideo(AssetBean ab, Column belong_col, String pname_now, boolean isNet) {
		WasuLog.i(TAG, "==================播放视频==开始===============");
		// Same as the four-argument form, with isNet passed on to VideoPlayUtil.
		playVideo(ab, 0, belong_col, pname_now, isNet);
		WasuLog.i(TAG, "==================播放视频==结束===============");

	}

	public void playVideo(AssetBean ab, int seriesIndex, Column belong_col,
			String pname_now) {
		// A new VideoPlayUtil is built for every call, tied to the current package name, the asset
		// and this instance's Handler.
		VideoPlayUtil vp = new VideoPlayUtil(pname_now, ab, handler);

		WasuLog.i(TAG, ab.toString());
		// The HD stream is chosen only when it is non-empty and the mobile network counts as fast;
		// otherwise SD, then the series entry, then the normal stream are tried in that order.
		if (ab.getNormal_play_hd() != null
				&& !ab.getNormal_play_hd().equals("")
				&& NetworkConnectionConfig
						.isFastMobileNetwork(mContext)){
			WasuLog.i(TAG, "getNormal_play_hd="
					+ ab.getNormal_play_hd());
			if (ab.getNormal_play_hd() != null
					&& !ab.getNormal_play_hd().equals(""))
				vp.playVideo(ab.getNormal_play_hd(), mContext);
		} else {
			if (ab.getNormal_play_sd() != null
					&& !ab.getNormal_play_sd().equals("")) {
				WasuLog.i(TAG, "getNormal_play_sd="
						+ ab.getNormal_play_sd());
				if (ab.getNormal_play_sd() != null
						&& !ab.getNormal_play_sd().equals(""))
					vp.playVideo(ab.getNormal_play_sd(), mContext);
			} else {
				// seriesIndex must be non-negative, since only the upper bound is checked; with 3
				// entries, index 2 plays and index 3 falls through to the normal stream.
				if (ab.getSeries_play() != null
						&& ab.getSeries_play().size() > 0
						&& ab.getSeries_play().size() > seriesIndex) {
					WasuLog.i(TAG, "getSeries_play="
							+ ab.getSeries_play().size());
					vp.playVideo(ab.getSeries_play()
							.get(seriesIndex), mContext);
				} else {
					if (ab.getNormal_play() != null
							&& !ab.getNormal_play().equals("")) {
						WasuLog.i(TAG, "getNormal_play="
								+ ab.getNormal_play());

						if (ab.getNormal_play() != null
								&& !ab.getNormal_play().equals(""))
							vp.playVideo(ab.getNormal_play(), mContext);

					}

				}
			}
		}

		// Payment is always requested after the selection, even when no stream was non-empty and
		// nothing was played.
		SysInitial.payOrder(mContext, handler, 2,belong_col, ab);
	}
	
	/**
	 * 播放视频,根据是否网络设置固定播放位置
	 * @param ab
	 * @param seriesIndex
	 * @param belong_col
	 * @param pname_now
	 * @param isNet
	 */
	public void playVideo(AssetBean ab, int seriesIndex, Column belong_col,
			String pname_now, boolean isNet) {
		// Follows the same stream order as the four-argument form, differing only in passing isNet
		// to each play call.
		VideoPlayUtil vp = new VideoPlayUtil(pname_now, ab, handler);

		WasuLog.i(TAG, ab.toString());
		if (ab.getNormal_play_hd() != null
				&& !ab.getNormal_play_hd().equals("")
				&& NetworkConnectionConfig
						.isFastMobileNetwork(mContext)){
			WasuLog.i(TAG, "getNormal_play_hd="
					+ ab.getNormal_play_hd());
			if (ab.getNormal_play_hd() != null
					&& !ab.getNormal_play_hd().equals(""))
				vp.playVideo(ab.getNormal_play_hd(), mContext, isNet);
		} else {
			if (ab.getNormal_play_sd() != null
					&& !ab.getNormal_play_sd().equals("")) {
				WasuLog.i(TAG, "getNormal_play_sd="
						+ ab.getNormal_play_sd());
				if (ab.getNormal_play_sd() != null
						&& !ab.getNormal_play_sd().equals(""))
					vp.playVideo(ab.getNormal_play_sd(), mContext, isNet);
			} else {
				if (ab.getSeries_play() != null
						&& ab.getSeries_play().size() > 0
						&& ab.getSeries_play().size() > seriesIndex) {
					WasuLog.i(TAG, "getSeries_play="
							+ ab.getSeries_play().size());
					vp.playVideo(ab.getSeries_play()
							.get(seriesIndex), mContext, isNet);
				} else {
					if (ab.getNormal_play() != null
							&& !ab.getNormal_play().equals("")) {
						WasuLog.i(TAG, "getNormal_play="
								+ ab.getNormal_play());

						if (ab.getNormal_play() != null
								&& !ab.getNormal_play().equals(""))
							vp.playVideo(ab.getNormal_play(), mContext, isNet);

					}

				}
			}
		}

		// As above, payment is requested whether or not a stream was played.
		SysInitial.payOrder(mContext, handler, 2,belong_col, ab);
	}

	/**
	 * 直接播放url
	 * 
	 * @param play_url
	 */
	public void playVideo(AssetBean ab, String play_url, Column belong_col,
			String pname_now) {
		VideoPlayUtil vp = new VideoPlayUtil(pname_now, ab, handler);

		WasuLog.i(TAG, "play_url=" + play_url);
		// The given URL is played as is, with no stream selection from the asset, and payment is
		// still requested for the asset.
		vp.playVideo(play_url, mContext);

		SysInitial.payOrder(mContext, handler, 2,belong_col, ab);
	}
	
	/**
	 * 直接播放url,根据是否网络设置固定播放位置
	 * 
	 * @param play_url
	 * @param belong_col
	 * @param pname_now
	 * @param isNet
	 */
	public void playVideo(AssetBean ab, String play_url, Column belong_col,
			String pname_now, boolean isNet) {
		VideoPlayUtil vp = new VideoPlayUtil(pname_now, ab, handler);

		WasuLog.i(TAG, "play_url=" + play_url);
		// Same as the direct-URL form, with isNet passed on.
		vp.playVideo(play_url, mContext, isNet);

		SysInitial.payOrder(mContext, handler, 2,belong_col, ab);
	}

	/**
	 * 直接播放url
	 * 
	 * @param play_url
	 */
	public void playVideo(String play_url, String pname_now) {
		// Without an asset or column, no payment is requested after playback.
		VideoPlayUtil vp = new VideoPlayUtil(pname_now, handler);

		WasuLog.i(TAG, "play_url=" + play_url);
		vp.playVideo(play_url, mContext);

	}
	
	/**
	 * 直接播放url,根据是否网络设置固定播放位置
	 * 
	 * @param play_url
	 * @param pname_now
	 * @param isNet
	 */
	public void playVideo(String play_url, String pname_now, boolean isNet) {
		VideoPlayUtil vp = new VideoPlayUtil(pname_now, handler);

		WasuLog.i(TAG, "play_url=" + play_url);
		// Like the two-argument form, plays the URL directly and requests no payment.
		vp.playVideo(play_url, mContext, isNet);

	}
	
	public void sendFreePlayReport(AssetBean ab,Column belong_col){
		WasuLog.i(TAG, "单点免费数据上报");
		// The report methods differ only in the call and the code string; this one sends play
		// record code "0" with the current UserInfo.mnc.
		SendPlayForJSON.sendPlayRecord(mContext, ab, belong_col, "0", 0, "0", false, UserInfo.mnc);
		
	}

	// 发送单点扣费上报信息
	public void sendPlayReport(AssetBean ab, Column belong_col) {
		WasuLog.i(TAG, "单点扣费数据上报");
		// Same play record call as the free report, with code "2".
		SendPlayForJSON.sendPlayRecord(mContext, ab, belong_col, "2", 0, "0", false, UserInfo.mnc);

	}
	
	public void sendOrderReport(AssetBean ab, Column belong_col){
		WasuLog.i(TAG, "包月数据上报");
		// Sends an order record rather than a play record, with code "8".
		SendPlayForJSON.sendOrderRecord(mContext, ab, belong_col, "8", 0, "0", false, UserInfo.mnc);
		
	}
	
	public void sendFreeOrderReport(AssetBean ab, Column belong_col){
		WasuLog.i(TAG, "留存包月数据上报");
		// Order record with code "0".
		SendPlayForJSON.sendOrderRecord(mContext, ab, belong_col, "0", 0, "0", false, UserInfo.mnc);
		
	}
	
	/**
	 * 上报登陆信息
	 */
	public void reportLogin(){
		WasuLog.i(TAG, "登陆数据上报");
		SendPlayForJSON.sendLoginRecord(mContext, "0");
	}
	
	
	/**
	 * 上报登陆信息
	 * @param isFromThread 是否是线程调用
	 */
	public void reportLogin(boolean isFromThread){
		WasuLog.i(TAG, "登陆数据上报");
		// The flag tells SendPlayForJSON whether the caller is already on a background thread.
		SendPlayForJSON.sendLoginRecord(mContext, "0", isFromThread);
	}
	
	
	/**
	 *上报登出信息
	 */
	public void reportLogout(){
		// Logout is reported with the same "0" code used for login.
		SendPlayForJSON.sendQuitRecord(mContext, "0");
	}
	
	public void reportPlay(Column column, AssetBean assetBean, String vodID, ConsumeType consumeType)
	{
		int type = 0;

		// OnDemand, Free, MonthlyPayment, KeepMonthly and Download map to 0 through 4; any other
		// value keeps 0, the same as OnDemand.
		switch (consumeType)
		{
			case OnDemand:
				type = 0;
				break;
			case Free:
				type = 1;
				break;
			case MonthlyPayment:
				type = 2;
				break;
			case KeepMonthly:
				type = 3;
				break;
			case Download:
				type = 4;
				break;
			default:
				break;
		}
		// Only the mapped type varies; the code string stays "0" whatever the consumption type.
		SendPlayForJSON.sendPlayRecord(mContext, assetBean, column, "0", type, "0", false, UserInfo.mnc);
	}

	public int postCountImgUrl(String countingImgUrl, String codePageReferer,
			String userAgent) {
		// The userAgent parameter hides the static field, so the caller's value is sent rather
		// than the one from setUserAgent.
		int code = HttpPortal.countImgReq(countingImgUrl, codePageReferer, userAgent);
		return code;
	}

	/*** 数据流量查询接口 *********************/
	public DataStreamQueryBean dataStreamQuery() {
		DataStreamQueryBean dataStreamQueryBean = null;
		ParserHelper parserHelper = new ParserHelperImp();

		// The request URL and rules come from the "流量查询接口" row; a missing row or null rule returns
		// null without a request.
		Column ColumnOrder = mDatabase.queryColumnByName("流量查询接口");

		if (ColumnOrder != null) {
			if (ColumnOrder.getColumn_filter_str() == null
					|| ColumnOrder.getColumn_filter_str().equals("")) {
				ColumnOrder.setColumn_filter_str(FilterLoader
						.getFilterStr(ColumnOrder.getColumn_filter_url(), mContext));
			}
			String orderParseRule = ColumnOrder.getColumn_filter_str();
			if (orderParseRule != null) {
				try {
					dataStreamQueryBean = parserHelper.parserDataStreamQuery(
							ColumnOrder.getColumn_url(), orderParseRule);
				} catch (SocketTimeoutException e1) {
					e1.printStackTrace();
				} catch (SocketException e2) {
					e2.printStackTrace();
				}
			}
		}
		return dataStreamQueryBean;
	}

	/**************************************
	 * 根据传递的AssetBean解析url
	 **********************************/
	public String playUrlByAssetBean(AssetBean ab, int seriesIndex) {
		// This VideoPlayUtil is built without a package name or asset, and is used only to turn a
		// stream address into a playable URL.
		VideoPlayUtil vp = new VideoPlayUtil(handler);
		String rtsp = null;

		// Uses the same HD, SD, series, normal order as playVideo, but returns the resolved URL
		// instead of playing it, and requests no payment.
		if (ab.getNormal_play_hd() != null
				&& !ab.getNormal_play_hd().equals("")
				&& NetworkConnectionConfig
						.isFastMobileNetwork(mContext)) {
			WasuLog.i(TAG, "getNormal_play_hd=" + ab.getNormal_play_hd());
			if (ab.getNormal_play_hd() != null
					&& !ab.getNormal_play_hd().equals(""))
				rtsp = vp.getRtspPlayUrl(ab.getNormal_play_hd());
		} else {
			if (ab.getNormal_play_sd() != null && !ab.getNormal_play_sd().equals("")) {
				WasuLog.i(TAG, "getNormal_play_sd=" + ab.getNormal_play_sd());
				if (ab.getNormal_play_sd() != null && !ab.getNormal_play_sd().equals(""))
					rtsp = vp.getRtspPlayUrl(ab.getNormal_play_sd());
			} else {
				if (ab.getSeries_play() != null
						&& ab.getSeries_play().size() > 0
						&& ab.getSeries_play().size() > seriesIndex) {
					WasuLog.i(TAG, "getSeries_play=" + ab.getSeries_play().size());
					rtsp = vp.getRtspPlayUrl(ab.getSeries_play().get(
							seriesIndex));
				} else {
					if (ab.getNormal_play() != null && !ab.getNormal_play().equals("")) {
						WasuLog.i(TAG, "getNormal_play=" + ab.getNormal_play());

						if (ab.getNormal_play() != null
								&& !ab.getNormal_play().equals(""))
							rtsp = vp.getRtspPlayUrl(ab.getNormal_play());

					}

				}
			}
		}
		// Null when none of the four stream fields yields a candidate.
		return rtsp;

	}

	public String playUrlByAssetBean(AssetBean ab) {
		// Resolves the first series entry when the series list is the chosen source.
		return playUrlByAssetBean(ab, 0);
	}

	public ProvinceUserInfoBean beijingUnicomLoginRegistInfo() {
		// Starts from an empty bean, so callers get a non-null result even when the row is missing
		// or has no rules.
		ProvinceUserInfoBean provinceUserInfoBean = new ProvinceUserInfoBean();
		ProvinceUserInfoParserImpl provinceUserInfoParserImpl = new ProvinceUserInfoParserImpl();
		// 北京联通登录注册接口
		Column registinfoColumn = mDatabase.queryColumnByName("北京联通登录注册接口");
		if (registinfoColumn != null) {
			if (registinfoColumn.getColumn_filter_str() == null || registinfoColumn.getColumn_filter_str().equals("")) {
				registinfoColumn.setColumn_filter_str(FilterLoader.getFilterStr(registinfoColumn.getColumn_filter_url(), mContext));
			}
			String registinfo = registinfoColumn.getColumn_filter_str();
			if (registinfo != null) {
				// The bean is replaced by the parser's result only when rules are present.
				provinceUserInfoBean = provinceUserInfoParserImpl.parser(registinfoColumn.getColumn_url(), registinfo);
			}
		}
		return provinceUserInfoBean;
	}

	public String livePlayUrlByAssetName(String pname_now, String assetName,
			ShowBean sb, Handler handler) {
			// A null or empty channel name or package name ends the call before any lookup.
			if (assetName == null || assetName.equals("") || pname_now == null
					|| pname_now.equals("")) {
				return null;
			}

			// Without a ShowBean, the "直播" column list is fetched. If that fetch fails, sb or its
			// asset list is null and null is returned.
			if (sb == null) {
				Column ShowBeanCol = getColumnByName("直播");
				if (ShowBeanCol == null) {
					return null;
				}
				sb = getAssetList(ShowBeanCol);
			}
			if (sb == null || sb.getAssets() == null) {
				return null;
			}

			// When no channel name matches, null is returned without playing.
			AssetBean ab = null;

			// The first asset whose name equals assetName exactly is chosen; the comparison is
			// case-sensitive.
			for (int i = 0; i < sb.getAssets().size(); i++) {
				String channelName = sb.getAssets().get(i).getAsset_name();
				if (channelName.equals(assetName)) {
					ab = sb.getAssets().get(i);
					break;
				}
			}

			if (ab == null) {
				return null;
			}

			// The handler argument, not this instance's field, receives playback messages.
			VideoPlayUtil vp = new VideoPlayUtil(pname_now, handler);
			// Sets a static flag in InterfaceUrl before playback, which stays set for later code
			// in the process.
			InterfaceUrl.NOT_ZHEJIANG_PROVINCE = false;
			// Only the normal stream is played, with no HD or SD fallback and no payment request.
			vp.playVideo(ab.getNormal_play(), mContext);

			// "ok" is returned once playback is requested for a matched channel.
			return "ok";
	}

}
