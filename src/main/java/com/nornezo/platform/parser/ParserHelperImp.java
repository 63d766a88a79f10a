package com.nornezo.platform.parser;

import com.google.gson.Gson;
import com.nornezo.platform.WasuColumn;
import com.nornezo.platform.bean.parse.AssetBean;
import com.nornezo.platform.bean.parse.DataStreamQueryBean;
import com.nornezo.platform.bean.parse.FolderBean;
import com.nornezo.platform.bean.parse.OrderProduct;
import com.nornezo.platform.bean.parse.PageBean;
import com.nornezo.platform.bean.parse.ShowBean;
import com.nornezo.platform.bean.parse.TuijShowBean;
import com.nornezo.platform.filterBean.OrderDataFilterBean;
import com.nornezo.platform.filterBean.TuijShowFilterBean;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Search pages use the column parser; the recommend page (推荐墙) has several blocks (lm_cell),
 * each with its own assets, keyed in order by the name of the matching lm folder.
 */
public class ParserHelperImp extends BaseParser implements ParserHelper {

	public ParserHelperImp() {
	}

	@Override
	public ShowBean parser(String parserUrl, String filterStr) throws SocketException, SocketTimeoutException {
		return new WasuColumnParserImp().parser(parserUrl, filterStr);
	}

	@Override
	public TuijShowBean parserTj(String parserUrl, String filterStr) throws SocketException, SocketTimeoutException {
		if (filterStr == null) {
			return null;
		}
		TuijShowFilterBean f = new Gson().fromJson(filterStr, TuijShowFilterBean.class);
		Document doc = fetch(parserUrl);
		String title = f.getTitle() == null ? null : doc.select(f.getTitle()).text();
		List<FolderBean> brandFolders = folders(doc, f.getBrand_folders_cell(), f);
		List<FolderBean> lmFolders = folders(doc, f.getLm_folders_cell(), f);
		LinkedHashMap<String, List<AssetBean>> lmAssets = new LinkedHashMap<String, List<AssetBean>>();
		if (f.getLm_cell() != null && f.getAssets_cell() != null && f.getAssets_data() != null) {
			Elements blocks = doc.select(f.getLm_cell());
			for (int i = 0; i < blocks.size(); i++) {
				List<AssetBean> assets = new ArrayList<AssetBean>();
				for (Element e : blocks.get(i).select(f.getAssets_cell())) {
					assets.add((AssetBean) clone(new AssetBean(), f.getAssets_data(), e));
				}
				lmAssets.put(i < lmFolders.size() ? lmFolders.get(i).getFolder_name() : String.valueOf(i), assets);
			}
		}
		PageBean pageBean = null;
		if (f.getPage_cell() != null && f.getPage_data() != null) {
			for (Element e : doc.select(f.getPage_cell())) {
				pageBean = (PageBean) clone(new PageBean(), f.getPage_data(), e);
			}
		}
		TuijShowBean tsb = new TuijShowBean(title, pageBean, parserAttr(doc.getAllElements(), f.getData()),
				brandFolders, lmFolders, lmAssets, doc.baseUri(), parserUrl);
		tsb.setCount_img(parserAttr(doc.getAllElements(), f.getCount_img()));
		OrderDataFilterBean od = f.getOrder_products_data();
		if (f.getOrder_products_cell() != null && od != null) {
			Element e = doc.select(f.getOrder_products_cell()).first();
			if (e != null) {
				OrderProduct op = new OrderProduct();
				op.setName(parserAttr(e, od.getProduct_name()));
				op.setCharge(parserAttr(e, od.getProduct_charge()));
				op.setDes(parserAttr(e, od.getProduct_des()));
				op.setOperateName(parserAttr(e, od.getProduct_order_name()));
				op.setOperateUrl(parserAttr(e, od.getProduct_order_url()));
				tsb.setOrderProduct(op);
			}
		}
		return tsb;
	}

	/**
	 * The flow query page has no fields to read, so no request is made.
	 */
	@Override
	public DataStreamQueryBean parserDataStreamQuery(String parserUrl, String filterStr) throws SocketException, SocketTimeoutException {
		return new DataStreamQueryBean();
	}

	private List<FolderBean> folders(Document doc, String cell, TuijShowFilterBean f) {
		List<FolderBean> list = new ArrayList<FolderBean>();
		if (cell != null && f.getFolders_data() != null) {
			for (Element e : doc.select(cell)) {
				list.add((FolderBean) clone(new FolderBean(), f.getFolders_data(), e));
			}
		}
		return list;
	}

	private Document fetch(String url) throws SocketException, SocketTimeoutException {
		try {
			Connection con = Jsoup.connect(url).timeout(getConnectTimeout());
			if (getUserAgent() != null) {
				con.userAgent(getUserAgent());
			}
			if (WasuColumn.getCookieValue() != null) {
				con.cookie(WasuColumn.getCookieKey(), WasuColumn.getCookieValue());
			}
			Document doc = con.get();
			setDocument(doc);
			return doc;
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (IOException e) {
			throw new SocketException("网络不给力，请重试!");
		}
	}
}
