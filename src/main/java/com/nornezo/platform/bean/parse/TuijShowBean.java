/*
 * Groups the data for one recommendation page: a title and description, a PageBean, two lists of
 * FolderBean, a map from String keys to AssetBean lists, base and request URLs, and IsOrder and
 * OrderProduct objects. It is filled either by the eight-argument constructor or by setters. No
 * method validates or derives anything, so callers decide how folders and asset lists correspond.
 */
package com.nornezo.platform.bean.parse;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 精彩推荐栏目Bean类<br>
 * （此bean是精彩推荐的主要类，栏目名称、广告位、辖下各区域及其资产，均可在此拿到）<br>
 * 主要属性：栏目名称、广告位list、各区域list、各区域资产map<br>
 */
public class TuijShowBean extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;


	private String count_img;

	

	/**
	 * 栏目名称
	 */
	private String title;

	/**
	 * 包含广告位
	 */

	private PageBean pageBean;

	/**
	 * 栏目描述
	 */
	private String data;


	/**
	 * brand_folders and lm_folders are separate lists, and the setters store the caller's
	 * references without copying.
	 */
	private List<FolderBean> brand_folders;

	private List<FolderBean> lm_folders;
	
	/**
	 * Because this is a LinkedHashMap, iteration follows the order in which keys were first put,
	 * so the order in which asset lists are displayed depends on the order the parser inserted
	 * them.
	 */
	private LinkedHashMap<String, List<AssetBean>> lm_assets;

	/**
	 * 基目url
	 */
	private String baseUrl;

	/**
	 * 请求url
	 */
	private String requestUrl;

	/**
	 * 消息显示条目
	 */
	private IsOrder isOrder;
	/**
	 * 影片标识字段
	 */
	private OrderProduct orderProduct;
	
	public OrderProduct getOrderProduct() {
		return orderProduct;
	}

	public void setOrderProduct(OrderProduct orderProduct) {
		this.orderProduct = orderProduct;
	}
	
	public TuijShowBean() {
	}

	/**
	 * Leaves count_img, isOrder and orderProduct null; they must be set through their setters.
	 */
	public TuijShowBean(String title, PageBean pageBean, String data,
			List<FolderBean> brand_folders, List<FolderBean> lm_folders,
			LinkedHashMap<String, List<AssetBean>> lm_assets, String baseUrl,
			String requestUrl) {
		super();
		this.title = title;
		this.pageBean = pageBean;
		this.data = data;
		this.brand_folders = brand_folders;
		this.lm_folders = lm_folders;
		this.lm_assets = lm_assets;
		this.baseUrl = baseUrl;
		this.requestUrl = requestUrl;

	}



	public List<FolderBean> getBrand_folders() {
		return brand_folders;
	}

	public void setBrand_folders(List<FolderBean> brand_folders) {
		this.brand_folders = brand_folders;
	}

	public List<FolderBean> getLm_folders() {
		return lm_folders;
	}

	public void setLm_folders(List<FolderBean> lm_folders) {
		this.lm_folders = lm_folders;
	}

	public LinkedHashMap<String, List<AssetBean>> getLm_assets() {
		return lm_assets;
	}

	public void setLm_assets(LinkedHashMap<String, List<AssetBean>> lm_assets) {
		this.lm_assets = lm_assets;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public PageBean getPageBean() {
		return pageBean;
	}

	public void setPageBean(PageBean pageBean) {
		this.pageBean = pageBean;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public String getCount_img() {
		return count_img;
	}

	public void setCount_img(String count_img) {
		this.count_img = count_img;
	}

	public IsOrder getIsOrder() {
		return isOrder;
	}

	public void setIsOrder(IsOrder isOrder) {
		this.isOrder = isOrder;
	}

	/**
	 * Printing cascades into the nested toString calls of the PageBean, every FolderBean in both
	 * lists and every AssetBean in lm_assets, so the output grows with the asset count.
	 */
	@Override
	public String toString() {
		return "TuijShowBean [title=" + title + ", pageBean=" + pageBean
				+ ", data=" + data + ", brand_folders=" + brand_folders
				+ ", lm_folders=" + lm_folders + ", lm_assets=" + lm_assets
				+ ", baseUrl=" + baseUrl + ", requestUrl=" + requestUrl
				+ ", count_img=" + count_img + ", isOrder=" + isOrder
				+ ", orderProduct=" + orderProduct + "]";
	}

}
