/*
 * Runs the client's controlled startup against a set of static helper classes: phone number check,
 * software update check, registration, resource pull and personal data upload. Each step reports
 * failure by returning a WasuError, which is kept in the shared static field mmstack_error.
 * mmStack chains the first steps and returns a single int status code. The other public methods
 * re-run single steps and record the outcome in SysInitial's static flags. whichUpdate and
 * continueRes read static files that earlier calls (softwareUpdateVerify, verfiyUpdateMenu) are
 * expected to have filled, so call order matters.
 */
package com.nornezo.platform.mmstack;

import java.math.BigInteger;

import android.content.Context;

import com.nornezo.platform.bean.SysInfo;
import com.nornezo.platform.bean.WasuError;
import com.nornezo.platform.database.DBUtil;
import com.nornezo.platform.sys.SysInitial;
import com.nornezo.platform.util.SDCard;
import com.nornezo.platform.util.WasuLog;

/**
 * 受控启动客户端流程：<p>
 * 01-04          注册并且检查电话号码;5-6          检查软件更新策略;7-16         启动资源 拉取;<p>
 *
 */
public class MMStack {
	private static final String TAG = "MMStack";
	/**
	 * Returned only by finishUpdate; these values do not overlap the 0 to 5 codes returned by the
	 * other flows.
	 */
	public static final int UPDATE_SUCCESS = 49;
	public static final int UPDATE_FAILURE = 50;
	/**
	 * whichUpdate returns the literals 0, 1 and 2, which equal UPDATE_NO, UPDATE_MUST and
	 * UPDATE_SELECT, so callers can compare its result with these constants.
	 */
	public static final int UPDATE_NO = 0;
	public static final int UPDATE_MUST = 1;
	public static final int UPDATE_SELECT = 2;
	public static final int MM_FAILURE = 3;
	public static final int MM_RESOURCE_FAILURE = 4;
	public static final int MM_NONETWORK = 5;
	public static boolean skipUpdate = false;
	/**
	 * 最近一次操作的错误描述,为空则表示成功无后续动作.
	 */
	public static WasuError mmstack_error = null;

	
	/**
	 * 完成用户注册部分，包括采集用户IP、手机号码，完成软件更新策略场景，升级策略下发，更新并且注册，拉取系统资源数据。<p>
	 * (01-04 注册获取IP和检验手机号；5-6 升级策略的拉取)<p>
	 * @param context ActivityContext
	 * @return @link#UPDATE_NO UPDATE_MUST
	 * UPDATE_SELECT MM_FAILURE MM_RESOURCE_FAILURE MM_NONETWORK
	 */
	public int mmStack(Context context) {
		DBUtil dbutil = new DBUtil(context);
		// 01-04 注册获取IP和检验手机号
		mmstack_error = MMPhoneNumber.getPhoneNumber(dbutil);
		// An error code of 6 or 0 ends the flow early with MM_NONETWORK. Any other error is only
		// logged, and the flow goes on to the update check.
		if (mmstack_error != null&& (mmstack_error.getCode() ==6 || mmstack_error.getCode() == 0)) {
			errorToLog(mmstack_error);
			return MM_NONETWORK;
		}
		// errorToLog ignores null, so a successful step writes nothing to the log file.
		errorToLog(mmstack_error);
		// 5-6 检查软件更新策略
		mmstack_error = MMUpdateVerify.softwareUpdateVerify(dbutil);
		if (mmstack_error != null
				&& (mmstack_error.getCode() == 6 || mmstack_error.getCode() == 0)) {
			errorToLog(mmstack_error);
			return MM_NONETWORK;
		}
		errorToLog(mmstack_error);
		// 根据更新策略 进行 可选升级 必须升级 不升级
		int whichUpdate = whichUpdate();
		if (whichUpdate != UPDATE_NO) {
			return whichUpdate;// /////////可选升级或者必须升级
		}
		// 7-16 检查 软件更新策略后路由逻辑
		return afterUpdate(dbutil);// 17-26
	}

	/**
	 * 完成栏目导航更新功能,包括更新当前play.xml的请求，根据返回情况请求栏目导航菜单
	 * @param context ActivityContext
	 * @return @link#MM_RESOURCE_FAILURE MM_FAILURE MM_NONETWORK; 未触发更新时返回isUpdate的结果; 返回0则表示成功
	 */
	public int verfiyUpdateMenu(Context context) {
		mmstack_error = null;
		DBUtil dbutil = new DBUtil(context);
		mmstack_error = MMUpdateMenu.columnFileRequest();// 请求栏目导航更新文件
		// If the request succeeds but MMUpdateMenu.updateMenuFile is null, the method returns 0
		// without pulling the menu.
		int flag = 0;
		if (mmstack_error != null) {// 表示：当前请求play.xml失败
			flag = getResourceError(mmstack_error);
		} else if (MMUpdateMenu.updateMenuFile != null) {
			flag = MMUpdateMenu.isUpdate();
			// A non-zero isUpdate result is returned unchanged and no menu request is made.
			if (flag == 0) { // 表示触发条件已经到
				// 28请求栏目导航菜单
				mmstack_error = MMUpdateMenu.getColumnResource(dbutil);
				flag = getResourceError(mmstack_error);
			}
		}
		return flag;
	}

	/**
	 * 错误信息反馈
	 * @param mmstack_error 错误描述
	 * @return
	 */
	private int getResourceError(WasuError mmstack_error) {
		int flag = 0;
		if (mmstack_error != null) {
			errorToLog(mmstack_error);
			// Codes 6 and 0 give MM_NONETWORK. Any other code gives MM_FAILURE on a first launch,
			// or MM_RESOURCE_FAILURE on later launches. Only the later-launch case leaves
			// INTER_RESOURCE_OK true.
			if (mmstack_error.getCode() == 6 || mmstack_error.getCode() == 0) {
				mmstack_error = new WasuError(6, "因网络问题导致获取移动资源失败！");
				SysInitial.INTER_RESOURCE_OK = false;
				flag = MM_NONETWORK;
				WasuLog.i(TAG, "=====网络不可达========");
			} else {
				if (SysInitial.isFirst) {
					mmstack_error = new WasuError(99, "首次登入无法获取移动资源URL，直接退出");
					SysInitial.INTER_RESOURCE_OK = false;
					flag = MM_FAILURE;
				} else {
					mmstack_error = new WasuError(7, "非首次登入客户端获取移动资源失败");
					SysInitial.INTER_RESOURCE_OK = true;
					flag = MM_RESOURCE_FAILURE;
				}
			}
		}
		return flag;
	}

	/**
	 * 完成栏目导航菜单拉取
	 * @param context ActivityContext
	 * @return @link#MM_FAILURE MM_RESOURCE_FAILURE MM_NONETWORK；返回0表示成功
	 */
	public int continueRes(Context context) {
		mmstack_error = null;
		DBUtil dbutil = new DBUtil(context);
		int flag = 0;
		// Pulls the menu only when a menu file from an earlier verfiyUpdateMenu call is present;
		// otherwise it returns 0 without a request.
		if (MMUpdateMenu.updateMenuFile != null) {
			// 请求栏目导航菜单
			mmstack_error = MMUpdateMenu.getColumnResource(dbutil);
			errorToLog(mmstack_error);
			flag = getResourceError(mmstack_error);
		}
		return flag;
	}

	/**
	 * 对是否有软件更新的验证
	 * @param context 传入的ActivityContext
	 * @return 0 2 1分别表示：不更新，可选更新，必须更新
	 */
	public int verifyUpdate(Context context) {
		mmstack_error = null;
		DBUtil dbutil = new DBUtil(context);
		mmstack_error = MMUpdateVerify.softwareUpdateVerify(dbutil);
		// Only network codes 6 and 0 clear INTER_UPDATE_OK. whichUpdate still runs on failure,
		// using whatever MMUpdateVerify.updateFile currently holds.
		if (mmstack_error != null
				&& (mmstack_error.getCode() == 6 || mmstack_error.getCode() == 0)) {
			errorToLog(mmstack_error);
			SysInitial.INTER_UPDATE_OK = false;
		} else {
			SysInitial.INTER_UPDATE_OK = true;
		}
		// 根据更新策略 进行 可选升级 必须升级 不升级
		int whichUpdate = whichUpdate();
		return whichUpdate;
	}

	/**
	 * 完成下载 安装操作
	 */
	public int finishUpdate(Context context) {
		WasuLog.i(TAG, "下载升级包并且安装开始");
		mmstack_error = null;
		mmstack_error = MMSoftwareDownload.softwareDownload();
		errorToLog(mmstack_error);
		if (mmstack_error != null)
			if (mmstack_error.getCode() != 12) {
				WasuLog.i(TAG, "下载升级包并且安装结束");
				return UPDATE_FAILURE;
			}
		// Reached when the download returned null or code 12.
		mmstack_error = MMSoftwareDownload.install(context);
		errorToLog(mmstack_error);
		if (mmstack_error != null) {
			WasuLog.i(TAG, "下载升级包并且安装结束");
			return UPDATE_FAILURE;
		}
		return UPDATE_SUCCESS;
	}

	/**
	 * 获取手机号码/验证 手机号码
	 */
	public void verifyPhoneNum(Context context) {
		mmstack_error = null;
		DBUtil dbUtil = new DBUtil(context);
		// 4检查手机号码
		mmstack_error = MMPhoneNumber.getPhoneNumber(dbUtil);
		// As in verifyUpdate, only codes 6 and 0 mark the phone number step as failed; any other
		// error still sets the flag true.
		if (mmstack_error != null
				&& (mmstack_error.getCode() == 6 || mmstack_error.getCode() == 0)) {
			errorToLog(mmstack_error);
			SysInitial.INTER_PHONENUM_OK = false;
		} else {
			SysInitial.INTER_PHONENUM_OK = true;
		}
	}

	/**
	 * 用户注册
	 */
	public void verifyRegister(Context context) {
		mmstack_error = null;
		DBUtil dbUtil = new DBUtil(context);
		// 1进入路由 渠道 机型 版本注册
		mmstack_error = MMRegister.register(dbUtil);
		// Unlike the phone and update checks, any registration error clears INTER_REGISTER_OK.
		if (mmstack_error != null) {
			errorToLog(mmstack_error);
			SysInitial.INTER_REGISTER_OK = false;
		} else {
			SysInitial.INTER_REGISTER_OK = true;
		}
	}

	/**
	 * 升级下载后执行的功能函数，也是正常流程时用到
	 * @param dbUtil 工具类
	 */
	public int afterUpdate(DBUtil dbUtil) {
		// 18 渠道 机型 版本注册
		mmstack_error = MMRegister.register(dbUtil);
		// A registration error is logged but does not stop the resource pull.
		errorToLog(mmstack_error);
		// 8 请求启动 资源拉取接口
		mmstack_error = MMColumnResource.getColumnResource(dbUtil);
		if (mmstack_error != null) {
			errorToLog(mmstack_error);
			// 网络不可达
			if (mmstack_error.getCode() == 6) {
				return MM_NONETWORK;
			}
			// 8-15提示：资源拉取失败 16提示：提示信息 27提示：资源拉取成功 29提示：提示信息
			else if (mmstack_error.getCode() == 99) {
				return MM_FAILURE;

			} else if (mmstack_error.getCode() == 7) {
				mmstack_error = MMIndividurationUpload.uplaodIndividuration(
						dbUtil);
				errorToLog(mmstack_error);
				return MM_RESOURCE_FAILURE;
			}
		}
		errorToLog(mmstack_error);
		// 19 29 启动个人数据上报接口
		mmstack_error = MMIndividurationUpload.uplaodIndividuration(
				dbUtil);
		errorToLog(mmstack_error);
		return UPDATE_NO;
	}

	/**
	 * 检查栏目导航的拉取
	 * @param dbUtil
	 * @return
	 */
	public int getResource(DBUtil dbUtil) {
		int flag = 0;
		mmstack_error = null;
		mmstack_error = MMColumnResource.getColumnResource(dbUtil);
		if (mmstack_error != null) {
			// Uses the same code mapping as afterUpdate, but makes no upload and records the
			// outcome in INTER_RESOURCE_OK. An unmatched code is logged and returns 0 without
			// changing the flag.
			if (mmstack_error.getCode( ) == 6) {
				SysInitial.INTER_RESOURCE_OK = false;
				WasuLog.i(TAG, "=====网络不可达========");
				flag = MM_NONETWORK;
			} else if (mmstack_error.getCode() == 99) {
				SysInitial.INTER_RESOURCE_OK = false;
				flag = MM_FAILURE;
			} else if (mmstack_error.getCode() == 7) {
				SysInitial.INTER_RESOURCE_OK = true;
				flag = MM_RESOURCE_FAILURE;
			} else {
				errorToLog(mmstack_error);
			}
		} else {
			SysInitial.INTER_RESOURCE_OK = true;
		}
		return flag;
	}

	/**
	 * 是否要更新及更新的方式
	 * @return 2, 1, 0
	 */
	private int whichUpdate() {
		if (MMUpdateVerify.updateFile != null) {
			String softwareurl = MMUpdateVerify.updateFile.getSoftwareurl();
			String update_version = null;
			if (softwareurl != null && !softwareurl.equals("")) {
				String apk_version = softwareurl.substring(softwareurl
						.lastIndexOf("/") + 1);
				// WH_G0_3.0.0.0_WH_V1.apk
				update_version = apk_version.substring(0,
						apk_version.lastIndexOf("_"));
			}
			if (update_version != null) {
				// Numeric parts of the versions are compared as numbers, so "3.10" sorts above "3.9"; only a server
				// version strictly greater than SysInfo.client_ver triggers an update, and an
				// equal version returns 0.
				if(compareVersion(update_version, SysInfo.client_ver)>0){
					// Only a newer version reaches here. A URL containing "S0000" gives an
					// optional update (2); any other URL gives a mandatory one (1).
					if (softwareurl.contains("S0000")) {
						return 2;// 选择升级
					}
					return 1;// 下载
				}
			}

		}
		return 0;
	}

	/**
	 * 按数字段比较版本字符串，数字段按数值比较，其余按字符串比较
	 */
	private static int compareVersion(String a, String b) {
		// Splits at each boundary between a digit and a non-digit, so "3.10" becomes ["3", ".",
		// "10"].
		String regex = "(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)";
		String[] pa = a.split(regex);
		String[] pb = b.split(regex);
		int n = Math.min(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			int c;
			if (pa[i].matches("\\d+") && pb[i].matches("\\d+")) {
				// BigInteger compares digit runs of any length without overflow. For example, "10"
				// is greater than "9" even though it sorts lower as text.
				c = new BigInteger(pa[i]).compareTo(new BigInteger(pb[i]));
			} else {
				// Parts that are not both all-digit are compared lexicographically as text.
				c = pa[i].compareTo(pb[i]);
			}
			if (c != 0) {
				return c;
			}
		}
		// When all shared parts are equal, the longer version wins: "3.0" against "3.0.1" gives 3
		// - 5 = -2.
		return pa.length - pb.length;
	}

	/**
	 * 错误码信息写入记录文件
	 * @param ws Class：WasuError
	 */
	private void errorToLog(WasuError ws) {
		if (ws != null) {
			// Writes the error code as decimal text together with its description.
			SDCard.writeLog(new Integer(ws.getCode()).toString(),
					ws.getDescription());
		}
	}

}
