package com.nornezo.platform.filterBean;

/**
 * 订购页规则
 */
public class OrderFilterBean extends FilterBean {
	private String order_description;
	private String order_stat;
	private String order_products_cell;
	private OrderDataFilterBean order_products_data;
	private String recommend_cell;
	private OrderDataFilterBean recommend_data;

	public String getOrder_description() {
		return order_description;
	}

	public String getOrder_stat() {
		return order_stat;
	}

	public String getOrder_products_cell() {
		return order_products_cell;
	}

	public OrderDataFilterBean getOrder_products_data() {
		return order_products_data;
	}

	public String getRecommend_cell() {
		return recommend_cell;
	}

	public OrderDataFilterBean getRecommend_data() {
		return recommend_data;
	}
}
