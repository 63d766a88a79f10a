package com.nornezo.platform.bean.parse;

/**
 * 订购产品: operateName/operateUrl are the order or unsubscribe link of the product.
 */
public class OrderProduct {
	private String name;
	private String charge;
	private String des;
	private String operateName;
	private String operateUrl;

	public void setName(String name) {
		this.name = name;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setOperateName(String operateName) {
		this.operateName = operateName;
	}

	public String getOperateUrl() {
		return operateUrl;
	}

	public void setOperateUrl(String operateUrl) {
		this.operateUrl = operateUrl;
	}

	@Override
	public String toString() {
		return "OrderProduct [name=" + name + ", charge=" + charge + ", des=" + des
				+ ", operateName=" + operateName + ", operateUrl=" + operateUrl + "]";
	}
}
