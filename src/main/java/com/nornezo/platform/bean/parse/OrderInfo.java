package com.nornezo.platform.bean.parse;

import java.util.List;

/**
 * 订购信息
 */
public class OrderInfo {
	private String description;
	private int orderStat;
	private List<OrderProduct> orderProducts;
	private List<OrderProduct> recommendOrderProducts;

	public OrderInfo() {
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getOrderStat() {
		return orderStat;
	}

	public void setOrderStat(int orderStat) {
		this.orderStat = orderStat;
	}

	public void setOrderProducts(List<OrderProduct> orderProducts) {
		this.orderProducts = orderProducts;
	}

	public void setRecommendOrderProducts(List<OrderProduct> recommendOrderProducts) {
		this.recommendOrderProducts = recommendOrderProducts;
	}

	@Override
	public String toString() {
		return "OrderInfo [description=" + description + ", orderStat=" + orderStat
				+ ", orderProducts=" + orderProducts + ", recommendOrderProducts="
				+ recommendOrderProducts + "]";
	}
}
