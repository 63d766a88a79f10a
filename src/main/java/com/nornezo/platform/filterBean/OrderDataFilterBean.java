package com.nornezo.platform.filterBean;

/**
 * 订购产品规则: applied inside one product cell.
 */
public class OrderDataFilterBean extends FilterBean {
	private String product_name;
	private String product_charge;
	private String product_des;
	private String product_unsubscribe_name;
	private String product_unsubscribe_url;
	private String product_order_name;
	private String product_order_url;

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_charge() {
		return product_charge;
	}

	public String getProduct_des() {
		return product_des;
	}

	public String getProduct_unsubscribe_name() {
		return product_unsubscribe_name;
	}

	public String getProduct_unsubscribe_url() {
		return product_unsubscribe_url;
	}

	public String getProduct_order_name() {
		return product_order_name;
	}

	public String getProduct_order_url() {
		return product_order_url;
	}

	@Override
	public String toString() {
		return "OrderDataFilterBean [product_name=" + product_name + ", product_order_url="
				+ product_order_url + "]";
	}
}
