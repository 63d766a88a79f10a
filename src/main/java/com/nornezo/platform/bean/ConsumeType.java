package com.nornezo.platform.bean;

/**
 * 消费类型
 */
public enum ConsumeType {
	OnDemand, Free, MonthlyPayment, KeepMonthly, Download
}
