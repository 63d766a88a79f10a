/*
 * Reads the outcome of an order operation from a page into an OrderResult. The page is either
 * fetched by URL or handed in already parsed. A JSON filter, decoded into OrderResultFilterBean,
 * gives the selector rules for the order type, result type, operate description and operate name,
 * and these are applied with the BaseParser parserAttr helpers.
 */
package com.nornezo.platform.parser;

import android.util.Log;

import com.google.gson.Gson;
import com.nornezo.platform.WasuColumn;
import com.nornezo.platform.bean.parse.OrderResult;
import com.nornezo.platform.filterBean.OrderResultFilterBean;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;

public class OrderResultParserImpl extends BaseParser implements IWasuParser {
    private static final String Tag = "OrderResultParser";
    @Override
    public OrderResult parser(Document doc, String filterStr) {
        this.setDocument(doc);
        OrderResult orderResult=null;
        if(doc != null && filterStr != null){
            OrderResultFilterBean filterBean = new Gson().fromJson(filterStr,
                    OrderResultFilterBean.class);
            orderResult = new OrderResult();

            // Integer.parseInt is not wrapped in a try block here, so text that is not a number
            // throws NumberFormatException out of this method; empty or missing text leaves the
            // default value.
            if(filterBean.getOrderType() !=null){
                String orderType = parserAttr(doc, filterBean.getOrderType());
                if(orderType != null && !orderType.isEmpty()){
                    orderResult.setOrderType(Integer.parseInt(orderType));
                }
            }

            if(filterBean.getResultType() != null){
                String resultType = parserAttr(doc, filterBean.getResultType());
                if(resultType != null && !resultType.isEmpty()){
                    orderResult.setResultType(Integer.parseInt(resultType));
                }
            }

            // OrderResultDesCell only controls whether this block runs; the description and name
            // rules are still applied to the whole document, not to a cell.
            if(filterBean.getOrderResultDesCell() != null){
                if(filterBean.getOrderResultDes().getOperateDes() !=null){
                    orderResult.setOperateDes(parserAttr(doc, filterBean.getOrderResultDes().getOperateDes()));
                }

                if(filterBean.getOrderResultDes().getOperateName() !=null){
                    orderResult.setOperateName(parserAttr(doc, filterBean.getOrderResultDes().getOperateName()));
                }
            }


        }
        return orderResult;
    }

    @Override
    public OrderResult parser(String parserUrl, String filterStr) {
        HttpConnection.Response res = null;
        Document doc = null;
        try {
            // Builds the connection the same way as the order parser, but without the phone number
            // header.
            HttpConnection con = null;
            if (WasuColumn.getCookieValue() == null) {
                if (getUserAgent() == null) {
                    con = (HttpConnection) Jsoup.connect(parserUrl).timeout(getConnectTimeout());
                } else {
                    con = (HttpConnection) Jsoup.connect(parserUrl).userAgent(getUserAgent()).timeout(getConnectTimeout());
                }
            } else {
                if (getUserAgent() == null) {
                    con = (HttpConnection) Jsoup.connect(parserUrl).timeout(getConnectTimeout()).cookie(WasuColumn.getCookieKey(), WasuColumn.getCookieValue());
                } else {
                    con = (HttpConnection) Jsoup.connect(parserUrl).userAgent(getUserAgent()).timeout(getConnectTimeout()).cookie(WasuColumn.getCookieKey(), WasuColumn.getCookieValue());
                }
            }
            res = (HttpConnection.Response) con.execute();
            doc = res.parse();
            Log.i(Tag, "OrderResultParser=" + doc);
            setDocument(doc);
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A failed request returns an empty OrderResult; if parse failed after execute, the call
        // below gets a null doc and returns null.
        if (res == null) {
            return new OrderResult();
        }
        return parser(doc, filterStr);
    }

}
