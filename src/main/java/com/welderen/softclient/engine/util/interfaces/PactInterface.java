package com.welderen.softclient.engine.util.interfaces;

public interface PactInterface {
	// 三种错误类型
	public static final int RUN_ERROR = -1;// 网络错误
	public static final int RUN_OK = 0;// 运行正常
	/**
	 * This code is not produced by Pact.run() itself.
	 */
	public static final int RUN_DATA_RETURN = -2;// 业务错误

	// 提示信息接口
	public static final int PACT_TIPS_START = 0;// 开始
	public static final int PACT_TIPS_SEND_REQUEST = 1;// 发送数据
	public static final int PACT_TIPS_RECEIVE_DATA = 2;// 接收数据
	public static final int PACT_TIPS_PARSER_DATE = 3;// 解析数据
	public static final int PACT_TIPS_SAVE_DATA = 4;// 保存数据
}
