package com.nornezo.platform.bean.parse;

/**
 * 订购/退订结果
 */
public class OrderResult {
	private int orderType;
	private int resultType;
	private String operateDes;
	private String operateName;

	public OrderResult() {
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setResultType(int resultType) {
		this.resultType = resultType;
	}

	public void setOperateDes(String operateDes) {
		this.operateDes = operateDes;
	}

	public void setOperateName(String operateName) {
		this.operateName = operateName;
	}
}
