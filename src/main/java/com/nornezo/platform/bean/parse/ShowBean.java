package com.nornezo.platform.bean.parse;

import java.util.List;

import org.jsoup.nodes.Document;

/**
 * 一个页面的解析结果: title, folders, assets, paging, keywords and order info.
 */
public class ShowBean extends Bean {

	private String title;

	private List<FolderBean> folders;

	private List<AssetBean> assets;

	private PageBean pageBean;

	private Document document;

	private String data;

	private OrderInfo orderInfo;

	private List<KeyWordBean> keywords;

	private String count_img;

	public ShowBean() {
	}

	public ShowBean(String title, List<FolderBean> folders, List<AssetBean> assets,
			PageBean pageBean, Document document) {
		this.title = title;
		this.folders = folders;
		this.assets = assets;
		this.pageBean = pageBean;
		this.document = document;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

	public void setFolders(List<FolderBean> folders) {
		this.folders = folders;
	}

	public void setKeywords(List<KeyWordBean> keywords) {
		this.keywords = keywords;
	}

	public void setCount_img(String count_img) {
		this.count_img = count_img;
	}

	public PageBean getPageBean() {
		return pageBean;
	}

	public List<AssetBean> getAssets() {
		return assets;
	}

	@Override
	public String toString() {
		return "ShowBean [title=" + title + ", folders=" + folders + ", assets=" + assets
				+ ", pageBean=" + pageBean + ", data=" + data + ", orderInfo=" + orderInfo
				+ ", count_img=" + count_img + "]";
	}
}
