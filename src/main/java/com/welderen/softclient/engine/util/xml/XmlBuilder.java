/*
 * Turns a request rule tree into an XML string. getRequestXml fetches the rule from the caller,
 * opens an Android XmlSerializer on a StringWriter with a utf-8 declaration, and lets
 * resolveNodeValue write one element per entry, recursing into nested rules. The result is trimmed
 * of surrounding whitespace.
 */
package com.welderen.softclient.engine.util.xml;

import android.util.Xml;

import com.welderen.softclient.engine.util.container.DataInterface;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * 用来构建XML请求参数类，提供了接口来定制请求XML规则。
 * 
 */
public class XmlBuilder {

    /**
     * 构建XML请求规则的接口。
     * 
     */
    public interface XmlBuilderInterface {

        /**
         * 获取XML请求规则。
         * @return 返回DataInterface对象。
         */
        public DataInterface getRequestRule();
    }

    /**
     * 按请求规则构建XML请求
     * 
     * @param myRequestXml 请求对应的POJO对象
     * @return 请求XML的字符串
     */
    public String getRequestXml(XmlBuilderInterface myRequestXml)
            throws Exception {
        // A null builder or a null rule both end in NullPointerException, the latter thrown from
        // resolveNodeValue.
        if (myRequestXml == null) {
            throw new NullPointerException();
        }
        DataInterface requestData = myRequestXml.getRequestRule(); // 加载规则

        // 封装
        XmlSerializer serializer = Xml.newSerializer(); // 由android.util.Xml创建一个XmlSerializer实例
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer); // 设置输出方向为writer

        serializer.startDocument("utf-8", null);
        resolveNodeValue(serializer, requestData);
        serializer.endDocument();

        String resultStr = writer.toString().trim(); // 获取字符串

        return resultStr;
    }

    /** 对树形的规则加载类进行递归添加操作 --- 用于创建XML */
    private void resolveNodeValue(XmlSerializer serializer, DataInterface nodeValue)
            throws Exception {
        if (nodeValue == null) {
            throw new NullPointerException();
        }

        // Elements follow the iterator's order, so a rule {"req": {"id": "7"}} becomes
        // <req><id>7</id></req>. A value that is neither a String nor a DataInterface gives an
        // empty element.
        Iterator<Map.Entry<String, Object>> it = nodeValue.getIterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            String key = entry.getKey();
            Object value = entry.getValue();

            // 创建节点
            serializer.startTag("", key);

            // 创建节点文本或属性
            if (value instanceof String) {
                String strValue = (String) value;

                serializer.text(strValue);
            } else if (value instanceof DataInterface) {
                // XmlSerializer requires attributes right after startTag and before any text or
                // child, which is why they are written before the recursion. The map from
                // getNodeName supplies the name and value pairs, and each value must be a String
                // or the cast fails.
                Object object = ((DataInterface) value).getNodeName();
                if ((object != null) && (object instanceof DataInterface)) {
                    Iterator<Map.Entry<String, Object>> itKey = ((DataInterface) object)
                            .getIterator();
                    while (itKey.hasNext()) {
                        Map.Entry<String, Object> e = itKey.next();
                        serializer.attribute("", e.getKey(), (String) e.getValue());
                    }
                }
                // 递归创建
                resolveNodeValue(serializer, (DataInterface) value);
            }

            // 节点结束
            serializer.endTag("", key);

        }

    }

}
