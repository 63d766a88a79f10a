package com.nornezo.platform.filterBean;

/**
 * 订购结果页规则
 */
public class OrderResultFilterBean extends FilterBean {
	private String orderType;
	private String resultType;
	private String orderResultDesCell;
	private OrderResultDes orderResultDes;

	public String getOrderType() {
		return orderType;
	}

	public String getResultType() {
		return resultType;
	}

	public String getOrderResultDesCell() {
		return orderResultDesCell;
	}

	public OrderResultDes getOrderResultDes() {
		return orderResultDes;
	}

	public static class OrderResultDes {
		private String operateDes;
		private String operateName;

		public String getOperateDes() {
			return operateDes;
		}

		public String getOperateName() {
			return operateName;
		}
	}
}
