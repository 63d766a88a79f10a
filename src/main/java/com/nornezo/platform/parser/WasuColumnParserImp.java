/*
 * Scrapes an HTML page into a ShowBean using a JSON filter whose fields hold CSS selectors. The
 * URL entry point fetches the page with jsoup, applies the user agent and cookie held statically
 * in WasuColumn, and publishes the response cookies to InterfaceUrl. It then hands the parsed
 * Document to the Document entry point. That method decodes the filter with Gson and reads title,
 * data and count_img directly. It builds one bean per matched folder, keyword, page and asset cell
 * by copying same-named filter fields through the reflective clone helper, and gives order cells
 * to OrderParserImpl.
 */
package com.nornezo.platform.parser;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nornezo.platform.WasuColumn;
import com.nornezo.platform.bean.Column;
import com.nornezo.platform.bean.InterfaceUrl;
import com.nornezo.platform.bean.parse.AssetBean;
import com.nornezo.platform.bean.parse.Bean;
import com.nornezo.platform.bean.parse.FolderBean;
import com.nornezo.platform.bean.parse.KeyWordBean;
import com.nornezo.platform.bean.parse.OrderInfo;
import com.nornezo.platform.bean.parse.PageBean;
import com.nornezo.platform.bean.parse.ShowBean;
import com.nornezo.platform.filterBean.AssetFilterBean;
import com.nornezo.platform.filterBean.FilterBean;
import com.nornezo.platform.filterBean.FolderFilterBean;
import com.nornezo.platform.filterBean.KeywordFilterBean;
import com.nornezo.platform.filterBean.OrderFilterBean;
import com.nornezo.platform.filterBean.PageFilterBean;
import com.nornezo.platform.filterBean.ShowFilterBean;
import com.nornezo.platform.util.WasuLog;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.select.Selector;

public class WasuColumnParserImp implements IWasuColumnParser {
	private static final String TAG = "WasuColumnParserImp";
	/**
	 * Holds the last Document passed to parser(Document, String). It is set before any filtering,
	 * so it changes even when the filter is null or fails.
	 */
	private Document document;
	private String filterStr;
	private String userAgent;
	private String parserUrl;
	private WasuColumnParserImp parserHelperImp;

	@Override
	public ShowBean parser(Column column) {
		return null;
	}

	@Override
	public InputStream parser(Column column, String returnType) {
		return null;
	}

	/**
	 * Returns null when filterStr is null, when the filter decodes to null, or when a selector,
	 * JSON or IllegalArgumentException error is caught, because showBean is only assigned after
	 * every section has run. A filter naming no selectors still gives a ShowBean with empty lists.
	 */
	@Override
	public ShowBean parser(Document doc, String filterStr) {
		this.setDocument(doc);
		System.out.println(doc.toString());
		ShowBean showBean = null;
		List<AssetBean> assetBeans = new ArrayList<AssetBean>();
		PageBean pageBean = null;
		List<FolderBean> folderBeans = new ArrayList<FolderBean>();
		List<KeyWordBean> keyWordBeans = new ArrayList<KeyWordBean>();
		OrderInfo orderInfo = new OrderInfo();
		String title = null;
		String data = null;
		String count_img = null;

		if (filterStr != null) {
			try {
				ShowFilterBean showFilterBean = new Gson().fromJson(filterStr,ShowFilterBean.class);
				// A filter that decodes to null, such as the JSON literal null, ends the parse
				// here with a null result.
				if (showFilterBean == null)
					return showBean;

				// 获取标题
				String titleFilter = showFilterBean.getTitle();
				FolderFilterBean folderFilterBean = showFilterBean.getFolders_data();

				// 获取单个元素的信息
				AssetFilterBean assetFilterBean = showFilterBean.getAssets_data();
				PageFilterBean pageFilterBean = showFilterBean.getPage_data();
				OrderFilterBean orderFilterBean = showFilterBean.getOrder_data();
				String dataFilter = showFilterBean.getData();
				String countImgFilter = showFilterBean.getCount_img();
				KeywordFilterBean keyWordsFilterBean = showFilterBean.getKeywords_data();

				if (titleFilter != null) {
					title = Selector.select(titleFilter, doc).text();
				}

				if (dataFilter != null) {
					if (dataFilter.contains("@")) {
						String[] dd = dataFilter.split("@");
						Elements dataEs = Selector.select(dd[1], doc);
						for (Element e : dataEs) {
							e.setBaseUri(doc.baseUri());
							data = e.absUrl(dd[0]);
						}
					} else {
						// Without "@" the filter is a plain selector and its first match's text is
						// used; if nothing matches, data stays null.
						Element dataE = Selector.select(dataFilter, doc).first();
						if (dataE != null)
							data = dataE.text();
					}
				}

				// Takes the same two forms as the data filter and stores the result as count_img.
				if (countImgFilter != null) {
					if (countImgFilter.contains("@")) {
						String[] dd = countImgFilter.split("@");
						Elements dataEs = Selector.select(dd[1], doc);
						for (Element e : dataEs) {
							e.setBaseUri(doc.baseUri());
							count_img = e.absUrl(dd[0]);
						}
					} else {
						Element countE = Selector.select(countImgFilter, doc).first();
						if (countE != null)
							count_img = countE.text();
					}
				}

				// Each folder cell becomes a FolderBean filled by clone. The cell is given the
				// document base URI first so that href and src values inside it resolve to
				// absolute URLs.
				if (showFilterBean.getFolders_cell() != null) {
					for (Element element : Selector.select(showFilterBean.getFolders_cell(), doc)) {
						element.setBaseUri(doc.baseUri());
						FolderBean folderBean = new FolderBean();
						folderBean = (FolderBean) (clone(folderBean, folderFilterBean, element));
						folderBeans.add(folderBean);
					}
				}

				if (showFilterBean.getKeywords_cell() != null) {
					for (Element element : Selector.select(showFilterBean.getKeywords_cell(), doc)) {
						element.setBaseUri(doc.baseUri());
						KeyWordBean kWBean = new KeyWordBean();
						kWBean = (KeyWordBean) (clone(kWBean, keyWordsFilterBean, element));
						keyWordBeans.add(kWBean);
					}
				}

				// Each matched page cell replaces pageBean, so only the last match survives. With
				// no page cell, pageBean stays null and assets get no page id.
				if (showFilterBean.getPage_cell() != null) {
					for (Element element : Selector.select(showFilterBean.getPage_cell(), doc)) {
						element.setBaseUri(doc.baseUri());
						pageBean = new PageBean();
						pageBean = (PageBean) (clone(pageBean, pageFilterBean, element));
					}
				}
				// This section must run after the page section because each asset takes its page
				// id from pageBean. order_id numbers the cells from 0 in document order, so the
				// third matched cell gets 2.
				if (showFilterBean.getAssets_cell() != null) {
					Elements assetsElement = Selector.select(showFilterBean.getAssets_cell(), doc);
					int order_id = 0;
					for (Element element : assetsElement) {
						element.setBaseUri(doc.baseUri());
						AssetBean assetBean = new AssetBean();
						assetBean = (AssetBean) (clone(assetBean, assetFilterBean, element));
						if (pageBean != null) {
							if (pageBean.getCurrent_page() != null) {
								// The page number is whatever follows "p=" in current_page, for
								// example ".../list?p=3" gives 3; only the leading digits are read,
								// so any text after them is ignored.
								String[] pageValue = pageBean.getCurrent_page().split("p=");
								if (pageValue.length > 1) {
									String pageNum = pageValue[1].split("\\D", 2)[0];
									if (pageNum.length() > 0) {
										// A digit run too long for an int makes parseInt throw
										// NumberFormatException. That is an
										// IllegalArgumentException, which the handler below turns
										// into a null result.
										int page_id = Integer.parseInt(pageNum);
										assetBean.setPage_id(page_id);
									}
								}
							}
						}
						assetBean.setOrder_id(order_id);
						order_id++;
						assetBeans.add(assetBean);
					}
				}

				// Without an order cell filter, orderInfo stays the empty OrderInfo created above
				// rather than null.
				if (showFilterBean.getOrder_cell() != null) {
					Elements orderElement = Selector.select(showFilterBean.getOrder_cell(), doc);
					OrderParserImpl orderParser = new OrderParserImpl();
					orderInfo = orderParser.parser(orderElement, orderFilterBean);
				}

				showBean = new ShowBean(title, folderBeans, assetBeans, pageBean, doc);
				showBean.setData(data);
				showBean.setOrderInfo(orderInfo);
				showBean.setFolders(folderBeans);
				showBean.setKeywords(keyWordBeans);
				showBean.setCount_img(count_img);

			} catch (Selector.SelectorParseException e) {
				// Each of these failures leaves showBean null, so the caller receives null and the
				// lists gathered so far are dropped.
				e.printStackTrace();
			} catch (JsonSyntaxException e) {
				WasuLog.e(TAG, "Json 格式错误!!");
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				WasuLog.e(TAG, "配置错误!!");
				e.printStackTrace();
			}

			if (showBean != null) {
				WasuLog.i(TAG, showBean.toString());

			} else {
				WasuLog.i(TAG, "showBean==null");
			}
		}
		return showBean;
	}

	/**
	 * Fills bean by reflection. For each declared field of the filter bean whose name matches a
	 * declared field of bean, a non-null filter value of the form "attr@selector" is run against
	 * the given cell. Only fields declared on the concrete classes take part, and values without
	 * "@" leave the bean field untouched. A field declared as java.util.List receives every match;
	 * any other field receives the last match. The bean passed in is changed and returned.
	 */
	private Bean clone(Bean bean, FilterBean filterBean, Element element) {
		Field[] beanFields = bean.getClass().getDeclaredFields();
		Field[] filterBeanFields = filterBean.getClass().getDeclaredFields();

		for (Field filterBeanField : filterBeanFields) {
			for (Field beanField : beanFields) {
				if (beanField.getName().equals(filterBeanField.getName())) {
					Element ee = null;
					beanField.setAccessible(true);
					filterBeanField.setAccessible(true);
					try {
						Object temp;

						Object srcobj = filterBeanField.get(filterBean);
						if (srcobj != null) {
							// 过滤值格式: 属性@选择器
							if (srcobj.toString().contains("@")) {
								String[] val = srcobj.toString().split("@");

								Elements es = Selector.select(val[1], element);
								List<String> list = null;
								String objStr = null;

								if (beanField.getType().getName().equals("java.util.List"))
									list = new ArrayList<String>();
								for (Iterator<Element> iterator = es.iterator(); iterator.hasNext();) {
									ee = iterator.next();
									ee.setBaseUri(element.baseUri());

									if ("content".equals(val[0]))
										temp = ee.text();
									else if ("href".equals(val[0].trim()))
										temp = ee.absUrl("href");
									else if ("src".equals(val[0].trim()))
										temp = ee.absUrl("src");
									else
										temp = ee.attr(val[0]);

									if (beanField.getType().getName().equals("java.util.List")) {
										list.add((String) temp);
									} else {
										objStr = (String) temp;
									}

								}
								// objStr is set only for non-List fields. A null here means either
								// a List field, whose list holds the matches, or a non-List field
								// with no match, where list is null and the field is set to null.
								if (objStr != null) {
									temp = objStr;
								} else {
									temp = list;
								}
								beanField.set(bean, temp);

							}
						}

					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bean;
	}

	/**
	 * Connection failures are rethrown as SocketException or SocketTimeoutException with a
	 * user-facing message, and EOFException counts as a timeout. An IllegalArgumentException is
	 * only printed and leaves res null, so an empty ShowBean is returned instead.
	 */
	@Override
	public ShowBean parser(String parserUrl, String filterStr) throws SocketException, SocketTimeoutException {

		Log.d(TAG, "parserUrl=" + parserUrl);
		HttpConnection.Response res = null;
		Document doc = null;
		try {
			// Turns off persistent HTTP connections for the whole process, not just for this
			// request.
			System.setProperty("http.keepAlive", "false");  
			WasuLog.i(TAG, "===========res.parse().toString() 开始=======: ");
			HttpConnection con;
			// The four branches combine an optional user agent with an optional cookie from
			// WasuColumn. The cookie is added only when its value is non-null, and every branch
			// uses a 15000 ms timeout.
			if (WasuColumn.getCookieValue() == null) {
				if (WasuColumn.getUserAgent() == null) {
					con = (HttpConnection) Jsoup.connect(parserUrl).timeout(15000);
					WasuLog.i(TAG, "no ua");
				} else {
					con = (HttpConnection) Jsoup.connect(parserUrl).userAgent(WasuColumn.getUserAgent()).timeout(15000);
				}

			} else {
				// 如果 有userAgent则用userAgent，否则用系统默认的ua
				if (WasuColumn.getUserAgent() == null) {
					WasuLog.i(TAG, "no ua");
					con = (HttpConnection) Jsoup.connect(parserUrl).timeout(15000).cookie(WasuColumn.getCookieKey(),
							WasuColumn.getCookieValue());
					WasuLog.i(TAG, "解析时cookie="+WasuColumn.getCookieKey());
				} else {
					con = (HttpConnection) Jsoup.connect(parserUrl).userAgent(WasuColumn.getUserAgent()).timeout(15000)
							.cookie(WasuColumn.getCookieKey(), WasuColumn.getCookieValue());
				}
			}
			res = (HttpConnection.Response) con.execute();
			// Overwrites the shared InterfaceUrl.cookiesMapList, so later readers see the cookies
			// of the most recent fetch.
			InterfaceUrl.cookiesMapList = res.cookies();
			WasuLog.i(TAG, "=================cookie=======================");
			if (res.cookies() != null)
				WasuLog.i(TAG, "cookies="+res.cookies().keySet().toString()) ;
			doc = res.parse();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			throw new SocketException("网络不好，请重试!");
		} catch (SocketTimeoutException e) {
			throw new SocketTimeoutException("网络连接超时，请重试!");
		} catch (EOFException e) {
			throw new SocketTimeoutException("网络连接超时，请重试!");
		} catch (IOException e) {
			e.printStackTrace();
			throw new SocketException("网络不给力，请重试!");
		} catch (Exception e) {
			e.printStackTrace();
			throw new SocketException("网络不给力，请重试!");
		}
		if (res == null)
			return new ShowBean();
		else
			return parser(doc, filterStr);
	}

	@Override
	public InputStream parser(String parserUrl, String filterStr, String returnType) {
		return null;
	}

	@Override
	public ShowBean parser(InputStream parserIn, String filterStr) {
		return null;
	}

	@Override
	public ShowBean parser(InputStream parserIn, InputStream filterIn) {
		return null;
	}

	@Override
	public InputStream parser(InputStream parserIn, InputStream filterIn, String returnType) {
		return null;
	}

	@Override
	public boolean filterValid(String filterStr) {
		return false;
	}

	@Override
	public IWasuColumnParser userAgent(String userAgent) {
		return null;
	}

	@Override
	public IWasuColumnParser header(String key, String value) {
		return null;
	}

	@Override
	public IWasuColumnParser cookie(String name, String value) {
		return null;
	}

	@Override
	public IWasuColumnParser data(Map<String, String> data) {
		return null;
	}

	@Override
	public IWasuColumnParser data(String key, String value) {
		return null;
	}

	@Override
	public IWasuColumnParser followRedirects(boolean followRedirects) {
		return parserHelperImp;
	}

	/**
	 * @return the document
	 */
	public Document getDocument() {
		return document;
	}

	/**
	 * @param document
	 *            the document to set
	 */
	public void setDocument(Document document) {
		this.document = document;
	}

}
