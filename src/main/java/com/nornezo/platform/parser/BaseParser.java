/*
 * Turns jsoup HTML into bean values by following text selector rules. A rule either reads a named
 * attribute or the text of the matched element ("attr@selector"), or returns the outer HTML of the
 * first match (a bare selector). Subclasses store the page in document, then call clone or the
 * parserAttr overloads. Those in turn use getAttr to read each value. The user agent, timeout and
 * phone number are set here and read back by subclasses when they fetch a page.
 */
package com.nornezo.platform.parser;

import com.nornezo.platform.WasuColumn;
import com.nornezo.platform.bean.parse.Bean;
import com.nornezo.platform.filterBean.FilterBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.select.Selector;

/**
 * base parser,
 *
 */
abstract class BaseParser {

    /**
     * Holds the page that was parsed most recently; subclasses set it before they apply any rules,
     * so callers can read it back afterwards.
     */
    private Document document;
    private String userPhoneNum;
    /**
     * Set from WasuColumn when the object is built; if it is set to null, subclasses open the
     * connection without calling userAgent.
     */
    private String userAgent=WasuColumn.getUserAgent();

    /**
     * Passed to jsoup's timeout, which takes milliseconds, so the default is 15 seconds.
     */
    private int connectTimeout = 15000;

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Fills the bean fields that share a name with a filter bean field. Filter values
     * have the form "attr@selector"; List fields collect every match, other fields take the last.
     */
    protected Bean clone(Bean bean, FilterBean filterBean, Element element) {

        // getDeclaredFields skips inherited fields, so a field only gets a value when both classes
        // declare it themselves.
        Field[] beanFields = bean.getClass().getDeclaredFields();
        Field[] filterBeanFields = filterBean.getClass().getDeclaredFields();

        for (Field filterBeanField : filterBeanFields) {
            for (Field beanField : beanFields) {
                if (beanField.getName().equals(filterBeanField.getName())) {

                    beanField.setAccessible(true);
                    filterBeanField.setAccessible(true);
                    try {
                        Object srcobj = filterBeanField.get(filterBean);
                        if (srcobj != null && srcobj.toString().contains("@")) {
                            String[] val = srcobj.toString().split("@");
                            Elements es = Selector.select(val[1], element);
                            List<String> list = null;
                            // Compares the exact declared type name, so only fields typed as
                            // java.util.List collect every match; a field declared as ArrayList is
                            // filled as a single value.
                            if (beanField.getType().getName().equals("java.util.List")) {
                                list = new ArrayList<String>();
                            }

                            // A List field always ends up holding a list, which is empty when
                            // nothing matches. Any other field takes the last match, or null when
                            // there is no match, because o starts out as that null list.
                            Object o = list;
                            for (Element ee : es) {
                                // Copies the base URI of the context element so that absUrl can
                                // resolve relative links on the matched element.
                                ee.setBaseUri(element.baseUri());
                                String o1 = null;
                                if ("content".equals(val[0])) {
                                    o1 = ee.text();
                                } else if ("href".equals(val[0].trim())) {
                                    o1 = ee.absUrl("href");
                                } else if ("src".equals(val[0].trim())) {
                                    o1 = ee.absUrl("src");
                                } else {
                                    o1 = ee.attr(val[0]);
                                }

                                if (beanField.getType().getName().equals("java.util.List")) {
                                    list.add(o1);
                                } else {
                                    o = o1;
                                }

                            }
                            beanField.set(bean, o);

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
     * The filter is either "attr@selector" or a bare selector.
     */
    protected String parserAttr(Elements doc, String filter) {

        // Yields null when doc or filter is null or empty, or when the selector finds nothing;
        // otherwise only the first match is used.
        String s = null;
        if (doc != null && filter != null && !filter.isEmpty()) {

            if (filter != null && filter.toString().contains("@")) {

                String[] val = filter.toString().split("@");
                Element ee = Selector.select(val[1], doc).first();
                if (ee != null) {
                    s = getAttr(ee, val[0]);

                }

            } else {

                Element ee = Selector.select(filter, doc).first();
                if (ee != null) {
                    // For a bare selector, Element.toString gives the outer HTML of the match, not
                    // its text.
                    s = ee.toString();
                }
            }
        }
        return s;
    }

    protected String parserAttr(Element element, String filter) {
        String s = null;
        if (element != null && filter != null && filter != "" && filter.length() != 0) {

            if (filter != null && filter.toString().contains("@")) {

                String[] val = filter.toString().split("@");
                Element ee = Selector.select(val[1], element).first();
                if (ee != null) {
                    s = getAttr(ee, val[0]);

                }
            } else {
                Element ee = Selector.select(filter, element).first();
                if (ee != null) {
                    s = ee.toString();
                }
            }
        }
        return s;
    }

    /**
     * "content" must match exactly, while "href" and "src" are trimmed first and resolved to
     * absolute URLs; absUrl gives an empty string when it cannot resolve one. Any other key
     * returns the raw attribute.
     */
    protected String getAttr(Element element, String key) {

        String s;
        if ("content".equals(key)) {
            s = element.text();
        } else if ("href".equals(key.trim())) {
            s = element.absUrl("href");
        } else if ("src".equals(key.trim())) {
            s = element.absUrl("src");
        } else {
            s = element.attr(key);
        }
        return s;
    }

    /**
     * get out total page
     *
     * @param page {format:xxxxx_p=number}
     */
    protected int parserPage(String page) {

        // Reads the number after the last "p=": "list_p=12" splits into ["list_", "12"] and gives
        // 12. A string with no "p=" gives 0, and a tail that is not a number throws
        // NumberFormatException.
        int tp = 0;
        String[] totalpages = page.split("p=");
        if (totalpages.length > 1) {

            tp = Integer.parseInt(totalpages[totalpages.length - 1]);

        }
        return tp;
    }

    public String getUserPhoneNum() {
        return userPhoneNum;
    }

    public void setUserPhoneNum(String userPhoneNum) {
        this.userPhoneNum = userPhoneNum;
    }
}
