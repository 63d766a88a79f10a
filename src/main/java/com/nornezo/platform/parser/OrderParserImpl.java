/*
 * Builds an OrderInfo from an order page. It can fetch the page over HTTP first or take a page
 * that is already parsed. The JSON filter string is turned into an OrderFilterBean whose fields
 * are selector rules. These rules are applied through the BaseParser helpers to fill in the
 * description and the order state. They also build one OrderProduct per matched cell, for both the
 * subscribed list and the recommended list.
 */
package com.nornezo.platform.parser;

import android.util.Log;

import com.google.gson.Gson;
import com.nornezo.platform.WasuColumn;
import com.nornezo.platform.bean.parse.OrderInfo;
import com.nornezo.platform.bean.parse.OrderProduct;
import com.nornezo.platform.filterBean.OrderFilterBean;
import com.nornezo.platform.util.WasuLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * order parser
 *
 */
public class OrderParserImpl extends BaseParser implements IWasuParser {

    private static final String TAG = "OrderParser";

    @Override
    public OrderInfo parser(Document doc, String filterStr) {
        // The document is stored even when filterStr is null, in which case the method returns
        // null.
        this.setDocument(doc);
        OrderInfo orderInfo = null;
        if (doc != null && filterStr != null) {
            // Gson maps the JSON keys onto the fields of OrderFilterBean; keys that are missing
            // leave those rules null, and their sections are skipped.
            OrderFilterBean orderFilterBean = new Gson().fromJson(filterStr,
                    OrderFilterBean.class);
            // Uses every element of the document as a selection root, so the rules match anywhere
            // in the page.
            orderInfo = parser(doc.getAllElements(), orderFilterBean);
        }
        return orderInfo;
    }

    public OrderInfo parser(Elements doc, OrderFilterBean orderFilterBean) {

        OrderInfo orderInfo = null;
        if (doc != null && orderFilterBean != null) {
            // Once both inputs are non-null, the result is always a non-null OrderInfo; each
            // section below only runs when its rule is present.
            orderInfo = new OrderInfo();

            if (orderFilterBean.getOrder_description() != null&&!orderFilterBean.getOrder_description().isEmpty()) {
                orderInfo.setDescription(parserAttr(doc,
                        orderFilterBean.getOrder_description()));
            }

            if (orderFilterBean.getOrder_stat() != null && !orderFilterBean.getOrder_stat().equals("")) {
                try {
                    String state = parserAttr(doc, orderFilterBean.getOrder_stat());
                    WasuLog.i(TAG, "state str=" + state);
                    // The state defaults to 0 when the selector matches nothing. If the text is
                    // not a number, Integer.valueOf throws, the exception is printed, and
                    // setOrderStat is never called.
                    int s = 0;
                    if (state != null) {
                        s = Integer.valueOf(state);
                    }

                    orderInfo.setOrderStat(s);
                    WasuLog.i(TAG, "state=" + orderInfo.getOrderStat());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (orderFilterBean.getOrder_products_cell() != null&&!orderFilterBean.getOrder_products_cell().isEmpty()) {
                // Each matched cell becomes one OrderProduct, and its five rules are run relative
                // to that cell. For every rule, only the first match inside the cell is used.
                Elements es = doc.select(orderFilterBean.getOrder_products_cell());
                List<OrderProduct> orderProducts = new ArrayList<OrderProduct>();
                if(orderFilterBean.getOrder_products_data()!=null){
                    for (Element ee : es) {
                        OrderProduct op = new OrderProduct();
                        op.setName(parserAttr(ee, orderFilterBean.getOrder_products_data().getProduct_name()));
                        op.setCharge(parserAttr(ee, orderFilterBean.getOrder_products_data().getProduct_charge()));
                        op.setDes(parserAttr(ee, orderFilterBean.getOrder_products_data().getProduct_des()));
                        op.setOperateName(parserAttr(ee, orderFilterBean.getOrder_products_data().getProduct_unsubscribe_name()));
                        op.setOperateUrl(parserAttr(ee, orderFilterBean.getOrder_products_data().getProduct_unsubscribe_url()));
                        orderProducts.add(op);
                    }
                }

                // Set even when no product rules are given, in which case the list stays empty.
                orderInfo.setOrderProducts(orderProducts);
            }

            if (orderFilterBean.getRecommend_cell() != null&&!orderFilterBean.getRecommend_cell().isEmpty()) {
                System.out.println("getRecommend_cell ==>"+orderFilterBean.getRecommend_cell());
                // Works the same way as the subscribed products, except that the operate name and
                // URL come from the order rules instead of the unsubscribe rules.
                Elements es = doc.select(orderFilterBean.getRecommend_cell());
                List<OrderProduct> orderProducts = new ArrayList<OrderProduct>();
                if(orderFilterBean.getRecommend_data()!=null){
                    System.out.println("getRecommend_data ==>"+orderFilterBean.getRecommend_data()+ " ,size="+es.size());
                    for (Element ee : es) {
                        OrderProduct op = new OrderProduct();
                        op.setName(parserAttr(ee, orderFilterBean.getRecommend_data().getProduct_name()));
                        op.setCharge(parserAttr(ee, orderFilterBean.getRecommend_data().getProduct_charge()));
                        op.setDes(parserAttr(ee, orderFilterBean.getRecommend_data().getProduct_des()));
                        Log.i(TAG, "getProduct_order_name ==> "+orderFilterBean.getRecommend_data().getProduct_order_name());
                        op.setOperateName(parserAttr(ee, orderFilterBean.getRecommend_data().getProduct_order_name()));
                        op.setOperateUrl(parserAttr(ee, orderFilterBean.getRecommend_data().getProduct_order_url()));
                        Log.i(TAG, "OrderProduct == > "+op.toString());
                        orderProducts.add(op);
                    }
                }else{
                    Log.i(TAG, "getRecommend_data ==> null");
                }
                orderInfo.setRecommendOrderProducts(orderProducts);
            }else{
                System.out.println("getRecommend_cell == > null");
            }
        }

        return orderInfo;
    }

    @Override
    public OrderInfo parser(String parserUrl, String filterStr) {
        HttpConnection.Response res = null;
        Document doc = null;
        try {
            // Four branches cover whether a cookie value is present and whether a user agent is
            // set; the cookie key and value both come from WasuColumn.
            HttpConnection connection = null;
            if (WasuColumn.getCookieValue() == null) {
                if (getUserAgent() == null) {
                    connection = (HttpConnection) Jsoup.connect(parserUrl).timeout(getConnectTimeout());
                } else {
                    connection = (HttpConnection) Jsoup.connect(parserUrl).userAgent(getUserAgent()).timeout(getConnectTimeout());
                }
            } else {
                if (getUserAgent() == null) {
                    connection = (HttpConnection) Jsoup.connect(parserUrl).timeout(getConnectTimeout()).cookie(WasuColumn.getCookieKey(), WasuColumn.getCookieValue());
                } else {
                    connection = (HttpConnection) Jsoup.connect(parserUrl).userAgent(getUserAgent()).timeout(getConnectTimeout()).cookie(WasuColumn.getCookieKey(), WasuColumn.getCookieValue());
                }
            }
            // Sends the stored phone number in the x-up-calling-line-id request header, but only
            // when it has been set.
            if (getUserPhoneNum() != null && getUserPhoneNum() != "") {
                connection.header("x-up-calling-line-id", getUserPhoneNum());
            }
            res = (HttpConnection.Response) connection.execute();
            doc = res.parse();
            setDocument(doc);
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the request failed with IllegalArgumentException or IOException, res stays null and
        // an empty OrderInfo is returned instead of null. If execute worked but parse threw, doc
        // is null and the call below returns null.
        if (res == null) {
            return new OrderInfo();
        }
        return parser(doc, filterStr);
    }

}
