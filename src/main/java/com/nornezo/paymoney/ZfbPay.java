/*
 * Records play and monthly-order entries for a resource in two stores, a database reached through
 * DBUtil and a text file on external storage, and later answers whether a resource has a play
 * record or a still-valid order by checking both. saveOrderRecord writes to both stores. isOrder
 * and isPlay read the file only when storage is mounted, always query the database, and return
 * true if either store confirms. Every DBUtil is built from the static cnt, which no code here
 * assigns. An order counts as valid by the whole days elapsed since its stored timestamp.
 */
package com.nornezo.paymoney;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.nornezo.platform.bean.AlipayPlayBean;
import com.nornezo.platform.database.DBUtil;
import com.nornezo.platform.util.WasuLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 支付宝计费
 */
public class ZfbPay {

	public static final String TAG = "ZfbPay";
	public static final int MSG_PAY_SUCCESS = 10080;
	public static final int MSG_PAY_FAIL = 10081;

	public static boolean isOrder = false;
	private static Context cnt;
	Handler handler; // 消息传递通道

	public static boolean IS_OPEN = true; // 标记是否包月开关
	public static int ORDER_PAY_INFO = 10; // 标记支付方式,支付宝10
	public static int PLAY_PAY_INFO = 4;
	/**
	 * 是否获取基本信息
	 */
	private static boolean hasInitBaseData = false;

	/**
	 * Path relative to the external storage root. Each record is one line of the form
	 * id|playOrOrder|resId|resName|time_stamp followed by '&', and the readers below rely on that
	 * trailing '&' to split records.
	 */
	private static String FILE_NAME = "documents/wasu/alipay.txt";

	/**
	 * 保存播放或者包月信息
	 * @param playAndOrderBean
	 * @return
	 */
	public boolean saveOrderRecord(AlipayPlayBean playAndOrderBean){
		// Both inserts always run, so a database failure does not stop the file write. The result
		// is true only when both succeed.
		boolean isOk = false;
		boolean isSe = false;
		boolean isPho = false;
		isPho = insertPayRecord(playAndOrderBean);
		isSe = insertPlayOrderToSD(playAndOrderBean);

		if(isPho && isSe){
			isOk = true;
		}else{
			isOk = false;
		}
		return isOk;
	}

	/**
	 * 将数据插入到电话中
	 * @param bean
	 * @return
	 */
	private boolean insertPayRecord(AlipayPlayBean bean) {
		boolean isOk = false;
		if (bean == null) {
			//无效数据
			isOk = false;
		} else {
			// playOrOrder 0 is a play record and needs a resId; 1 is an order record and needs a
			// time_stamp. Any other value leaves isOk false, so nothing is inserted.
			switch (bean.getPlayOrOrder()) {
			case 0:
				if (bean.getResId() == null) {
					//数据有问题不执行插入数据
					isOk = false;
				} else {
					isOk = true;
				}
				break;
			case 1:
				if (bean.getTime_stamp() == null) {
					//数据有问题不执行插入数据
					isOk = false;
				} else {
					isOk = true;
				}
				break;
			}
			if (isOk) {
				//执行插入数据
				int intRtn = -1;
				DBUtil dbUtil = new DBUtil(cnt);
				dbUtil.open();
				//防止出现播放记录或者包月记录重复的情况，先删除在插入如果存在的话
				dbUtil.deleteAlipayPlayOrderInfo(bean);
				intRtn = dbUtil.insertPlayOrderInfo(bean);
				dbUtil.close();
				// The insert counts as successful only when the returned value is neither -1 nor
				// 0.
				if (intRtn != -1 && intRtn != 0) {
					isOk = true;
				} else {
					isOk = false;
				}
			}
		}
		return isOk;
	}

	/**
	 * 判断SD是否存在
	 * @return
	 */
	private boolean isExistSD(){
		boolean isExistSD = false;
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false and the file is skipped.
		if(state.equals(Environment.MEDIA_MOUNTED)){
			//可以对SD卡进行读写
			return true;
		}
		return isExistSD;
	}

	/**
	 * 将播放记录或包月记录写入
	 * @param bean
	 * @return
	 */
	private boolean insertPlayOrderToSD(AlipayPlayBean bean){
		boolean isOk = false;
		if(bean == null){
			isOk = false;
		}else{
			File path = Environment.getExternalStorageDirectory();
			File targetFile = null;
			try {
				// The "//" join gives a doubled separator, which java.io.File collapses when it
				// normalises the path.
				targetFile = new File(path.getCanonicalPath() + "//" + FILE_NAME);
				System.out.println("targetFile: " + targetFile.getPath());
				if (!targetFile.exists()) {
					targetFile.createNewFile();
					System.out.println(targetFile.getPath() + "路径已经创建");
				} else {
					System.out.println(targetFile.getPath() + "已经存在");
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			RandomAccessFile rf = null;
			try {
				rf = new RandomAccessFile(targetFile, "rw");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}

			int id = bean.getId();
			int playOrOrder = bean.getPlayOrOrder();
			String resId = bean.getResId();
			String resName = bean.getResName();
			String time_stamp = bean.getTime_stamp();

			// Example: id 5, playOrOrder 1, resId r9, resName A gives "5|1|r9|A|<time_stamp>&". A
			// null field is appended as the text "null".
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append(id).append("|");
			strBuffer.append(playOrOrder).append("|");
			strBuffer.append(resId).append("|");
			strBuffer.append(resName).append("|");
			strBuffer.append(time_stamp).append("&");
			String inString = strBuffer.toString();

			try {
				// 追加来进行多次存储
				rf.seek(targetFile.length());
				rf.write((inString.trim() + "\r\n").getBytes());
				rf.close();
				isOk = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isOk;
	}

	/**
	 * 读取SD卡存储信息,订购计费
	 */
	private boolean rtnSDAlipayOrderInfo(int dayNumber, String resId){
		// Keeps only the lines whose third field equals resId and joins them with no separator,
		// then splits on '&' to get one record per piece. It returns true at the first order
		// record (second field "1") whose age in days lies between 0 and dayNumber.
		boolean isOk = false;
		File file = null;
		BufferedReader br = null;
		FileReader fis = null;
		String pathSD = "";
		file = Environment.getExternalStorageDirectory();
		try {
			pathSD = file.getCanonicalPath() + "/" + FILE_NAME;
			fis = new FileReader(pathSD);
			System.out.println("FileInputStream文件目录：" + pathSD);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(null == fis){
			return false;
		}
		String[] sbCutByAnd;
		br = new BufferedReader(fis);
		StringBuilder sb = new StringBuilder("");
		String line = "";
		try {
			while((line=br.readLine())!=null){
				String[] sbCutByLine = line.split("\\|");
				sbCutByLine[0] = sbCutByLine[0].trim();
				// Lines whose first field is blank, such as an empty trailing line, are skipped
				// before field 2 is read.
				if(sbCutByLine[0].equals("")){
					continue;
				}
				String resIdLine = sbCutByLine[2];
				if(resIdLine.equals(resId)){
					sb.append(line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		sbCutByAnd = sb.toString().split("&");
		// When no line matched, splitting "" yields a single empty element, so the method reports
		// no order.
		if(sbCutByAnd[0].equals("")){
			//没有数据
			return isOk;
		}
		String[] sbCutByLine = null;
		for(int i=0;i<sbCutByAnd.length;i++){
			System.out.println("sbCutByAnd[" + i + "]:" + sbCutByAnd[i]);
			sbCutByLine = sbCutByAnd[i].split("\\|");
			for (int j = 0; j < sbCutByLine.length; j++) {
				System.out.println(" sbCutByLine[" + j + "]:" + sbCutByLine[j]);
			}
			String orderTime = sbCutByLine[4];
			Date nowDate = new Date();
			SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Log.i(TAG, "sd orderTime:" + orderTime);
			Log.i(TAG, "sd nowDate:" + df.format(nowDate));
			long result = 0;
			try {
				// Both dates pass through the same pattern, so the current time loses its
				// milliseconds. Integer division truncates to whole days, e.g. 36 hours gives 1. A
				// future timestamp gives a negative value, and a parse failure leaves result at 0,
				// which falls inside the range.
				result = (df.parse(df.format(nowDate)).getTime() - df.parse(orderTime).getTime()) / (24 * 60 * 60 * 1000);
				Log.i(TAG, "sd result:" + result);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Play records (second field "0") are ignored here and never trigger deletion.
			if(sbCutByLine[1].equals("1")){//判断式是包月记录
				if(result <= dayNumber && result >= 0){//是否包月时间内
					WasuLog.i(TAG, "sdcard在包月时间内");
					isOk = true;
					break;
				}else{
					//删除文件中连续包月过期的记录
					deleteSDOrderOrPlayRecord(pathSD,resId);
					WasuLog.i(TAG, "sdcard包月已经过期");
				}
			}
		}
		return isOk;
	}

	/**
	 * Rewrites the file without any line whose third field equals resId. The kept lines are joined
	 * with no line break between them and followed by a single CRLF.
	 */
	private void deleteSDOrderOrPlayRecord(String fileUrl, String resId){
		File fl = new File(fileUrl);
		BufferedReader br;
		//先将需要删除的记录删除
		StringBuilder sb = new StringBuilder("");
		try {
			br = new BufferedReader(new FileReader(fl));
			String line = "";
			while((line=br.readLine())!=null){
				String[] sbCutByLine = line.split("\\|");
				if(sbCutByLine[0].trim().equals("")){
					continue;
				}
				String resIdLine = sbCutByLine[2];
				if(!resIdLine.equals(resId)){
					sb.append(line);
				}
			}

			//删除过期的后重新写入文件
			RandomAccessFile rf;
			try {
				rf = new RandomAccessFile(fileUrl, "rw");
				// Opening a FileWriter truncates the file before the seek. fl.length() is
				// therefore 0, and the write starts at the beginning.
				FileWriter fw = new FileWriter(fileUrl);
				fw.write("");
				fw.close();
				rf.seek(fl.length());
				rf.write((sb.toString().trim() + "\r\n").getBytes());
				rf.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取SD卡存储信息,播放计费
	 */
	private boolean rtnSDAlipayPlayInfo(String resId){
		// Joins the whole file and splits it on '&'. It returns true when any record is a play
		// record (second field "0") with a matching resId. No expiry check applies to play
		// records.
		boolean isOk = false;
		File file = null;
		BufferedReader br = null;
		FileReader fis = null;
		file = Environment.getExternalStorageDirectory();
		try {
			fis = new FileReader(file.getCanonicalPath() + "/" + FILE_NAME);
			System.out.println("FileInputStream文件目录：" + file.getCanonicalPath() + "/" + FILE_NAME);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(null != fis){
			String[] sbCutByAnd;
			br = new BufferedReader(fis);
			StringBuilder sb = new StringBuilder("");
			String line = "";
			try {
				while((line=br.readLine())!=null){
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			sbCutByAnd = sb.toString().split("&");
			for(int i=0;i<sbCutByAnd.length;i++){
				String[] sbCutByLine = sbCutByAnd[i].split("\\|");
				if(sbCutByLine != null){
					if(sbCutByLine[1].equals("0") && sbCutByLine[2].equals(resId)){
						isOk = true;
						break;
					}
				}
			}
		}
		return isOk;
	}

	/**
	 * 查询本地数据中的包月记录是否在包月时间内
	 *
	 * @param dayNumber
	 *            包月天数
	 * @param resId
	 * @return true 在包月时间内
	 */
	private boolean rtnAlipayOrderInfo(int dayNumber, String resId){
		// Looks up the order record (type 1) for resId in the database and measures its age in
		// whole days, the same way as the file check.
		boolean isOk = false;
		//先读取本地数据
		DBUtil dbUtil = new DBUtil(cnt);
		dbUtil.open();
		AlipayPlayBean bean = new AlipayPlayBean();
		bean = dbUtil.queryPlayOrOrder(1, resId);
		if(bean == null){
			return isOk;
		}
		String orderDate = bean.getTime_stamp();
		Date nowDate = new Date();
		SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Log.i(TAG, "orderDate:" + orderDate);
		Log.i(TAG, "nowDate:" + df.format(nowDate));
		long result = 0;
		try {
			result = (df.parse(df.format(nowDate)).getTime() - df.parse(orderDate).getTime()) / (24 * 60 * 60 * 1000);
			Log.i(TAG, "result:" + result);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(result <= dayNumber && result >= 0){//是否包月时间内
			WasuLog.i(TAG, "在包月时间内");
			//在包月时间内返回true
			isOk = true;
		}else{
			//已经过期，删除本地存储的包月信息
			WasuLog.i(TAG, "在包月已经过期");
			isOk = false;
			// On expiry, deleteAlipayOrdeInfo is called with no arguments, so the stored order
			// record is cleared.
			dbUtil.deleteAlipayOrdeInfo();
		}
		dbUtil.close();
		return isOk;
	}

	/**
	 * 查询手机本地数据中是否存在播放记录
	 *
	 * @return
	 */
	private boolean rtnAlipayPlayInfo(String resId) {
		// A play record (type 0) for resId is enough on its own. Its timestamp is not examined.
		DBUtil dbUtil = new DBUtil(cnt);
		dbUtil.open();
		AlipayPlayBean bean = new AlipayPlayBean();
		bean = dbUtil.queryPlayOrOrder(0, resId);
		dbUtil.close();
		if (bean == null) {
			return false;
		}
		return true;
	}

	/**
	 * 包月验证校验方式判断
	 *
	 * @param intOrderDayNum
	 * @param resId
	 * @return
	 */
	public boolean isOrder(int intOrderDayNum, String resId) {
		// The database check runs even when the file already confirms an order, so an expired
		// database record is still removed on every call.
		boolean isOk = false;
		boolean isSdExOrder = false;
		boolean isPhoExOrder = false;
		if(isExistSD()){
			isSdExOrder = rtnSDAlipayOrderInfo(intOrderDayNum, resId);
		}else{ //不存在SD，只校验手机中的数据
			isSdExOrder = false;
		}
		isPhoExOrder = rtnAlipayOrderInfo(intOrderDayNum, resId);
		if (isSdExOrder || isPhoExOrder) {
			WasuLog.i(TAG, "验证已经包天数");
			isOk = true;
		} else {
			WasuLog.i(TAG, "验证未包天数");
			isOk = false;
		}
		return isOk;
	}


	/**
	 * 播放验证校验方式判断
	 *
	 * @param resId
	 * @return
	 */
	public boolean isPlay(String resId) {
		// Same two-store rule as isOrder, but neither store prunes play records.
		boolean isOk = false;
		boolean isSdExOrder = false;
		boolean isPhoExOrder = false;
		if(isExistSD()){
			isSdExOrder = rtnSDAlipayPlayInfo(resId);
		}else{ //不存在SD，只校验手机中的数据
			isSdExOrder = false;
		}

		isPhoExOrder = rtnAlipayPlayInfo(resId);

		if (isSdExOrder || isPhoExOrder) {
			isOk = true;
		} else {
			isOk = false;
		}
		return isOk;
	}
	
	
}
