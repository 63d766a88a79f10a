/*
 * Groups a title, several *_cell strings, a data string and nested FolderFilterBean,
 * AssetFilterBean, PageFilterBean, IsOrderFilterBean and OrderDataFilterBean objects, each reached
 * through its own getter and setter. Each nested object sits beside one or more cell strings with
 * a related name, but no code checks that a cell string and its object agree or that either one is
 * set. No constructor is declared, so every field starts null and is filled in through the
 * setters.
 */
package com.nornezo.platform.filterBean;

public class TuijShowFilterBean extends FilterBean {
	
	private String lm_cell;

	
    private String title;	//栏目标题
	
    private String brand_folders_cell;

    /**
     * folders_data is a single FolderFilterBean, not a list. brand_folders_cell and
     * lm_folders_cell both sit beside it, and nothing here links either of them to it.
     */
    private FolderFilterBean folders_data;
	
    private String lm_folders_cell;

    private String assets_cell;
    /**
     * Nested beans are held by reference, so each getter returns the stored object itself. Calling
     * a setter on the returned AssetFilterBean, or on any other nested bean, changes what this
     * bean holds.
     */
    private AssetFilterBean assets_data;
    
    private String page_cell;
    private PageFilterBean page_data;
    
    private String order_cell;
    private IsOrderFilterBean order_data;  //是否支持订单功能
    
    private String order_products_cell;//订单相关的参数
    private OrderDataFilterBean order_products_data;
    
    /**
     * data is plain text independent of the nested objects; setting it changes no *_data field,
     * and no *_data field changes it.
     */
    private String data;
    
    private String count_img;
	
	public String getOrder_products_cell() {
		return order_products_cell;
	}
	public void setOrder_products_cell(String order_products_cell) {
		this.order_products_cell = order_products_cell;
	}
	public OrderDataFilterBean getOrder_products_data() {
		return order_products_data;
	}
	public void setOrder_products_data(OrderDataFilterBean order_products_data) {
		this.order_products_data = order_products_data;
	}
	public String getOrder_cell() {
		return order_cell;
	}
	public void setOrder_cell(String order_cell) {
		this.order_cell = order_cell;
	}
	public IsOrderFilterBean getOrder_data() {
		return order_data;
	}
	public void setOrder_data(IsOrderFilterBean order_data) {
		this.order_data = order_data;
	}
	public String getLm_cell() {
		return lm_cell;
	}
	public void setLm_cell(String lm_cell) {
		this.lm_cell = lm_cell;
	}
	
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBrand_folders_cell() {
		return brand_folders_cell;
	}
	public void setBrand_folders_cell(String brand_folders_cell) {
		this.brand_folders_cell = brand_folders_cell;
	}
	public FolderFilterBean getFolders_data() {
		return folders_data;
	}
	public void setFolders_data(FolderFilterBean folders_data) {
		this.folders_data = folders_data;
	}
	public String getLm_folders_cell() {
		return lm_folders_cell;
	}
	public void setLm_folders_cell(String lm_folders_cell) {
		this.lm_folders_cell = lm_folders_cell;
	}
	public String getAssets_cell() {
		return assets_cell;
	}
	public void setAssets_cell(String assets_cell) {
		this.assets_cell = assets_cell;
	}
	public AssetFilterBean getAssets_data() {
		return assets_data;
	}
	public void setAssets_data(AssetFilterBean assets_data) {
		this.assets_data = assets_data;
	}
	public String getPage_cell() {
		return page_cell;
	}
	public void setPage_cell(String page_cell) {
		this.page_cell = page_cell;
	}
	public PageFilterBean getPage_data() {
		return page_data;
	}
	public void setPage_data(PageFilterBean page_data) {
		this.page_data = page_data;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getCount_img() {
		return count_img;
	}
	public void setCount_img(String count_img) {
		this.count_img = count_img;
	}
	
}
