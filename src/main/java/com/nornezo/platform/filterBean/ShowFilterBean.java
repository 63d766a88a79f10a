package com.nornezo.platform.filterBean;

/**
 * 页面解析规则: the top level of a column's filter JSON. Each *_cell selects the repeated
 * elements, and the matching *_data bean holds the rules applied inside each of them.
 */
public class ShowFilterBean extends FilterBean {
	private String title;
	private String data;
	private String count_img;
	private String folders_cell;
	private FolderFilterBean folders_data;
	private String assets_cell;
	private AssetFilterBean assets_data;
	private String page_cell;
	private PageFilterBean page_data;
	private String keywords_cell;
	private KeywordFilterBean keywords_data;
	private String order_cell;
	private OrderFilterBean order_data;

	public String getTitle() {
		return title;
	}

	public String getData() {
		return data;
	}

	public String getCount_img() {
		return count_img;
	}

	public String getFolders_cell() {
		return folders_cell;
	}

	public FolderFilterBean getFolders_data() {
		return folders_data;
	}

	public String getAssets_cell() {
		return assets_cell;
	}

	public AssetFilterBean getAssets_data() {
		return assets_data;
	}

	public String getPage_cell() {
		return page_cell;
	}

	public PageFilterBean getPage_data() {
		return page_data;
	}

	public String getKeywords_cell() {
		return keywords_cell;
	}

	public KeywordFilterBean getKeywords_data() {
		return keywords_data;
	}

	public String getOrder_cell() {
		return order_cell;
	}

	public OrderFilterBean getOrder_data() {
		return order_data;
	}
}
