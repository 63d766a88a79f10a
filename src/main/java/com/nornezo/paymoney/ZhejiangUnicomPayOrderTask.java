package com.nornezo.paymoney;

/**
 * 浙江联通包月结果的消息码 (ZhejiangUnicomPayOrder).
 */
public class ZhejiangUnicomPayOrderTask {

	public static final int ZHEJIANG_UNICOM_ORDER_SUCESS = 10090;

	public static final int ZHEJIANG_UNICOM_ORDER_FAIL = 10091;
}
