/*
 * Parses XML bytes into DataInterface rule trees and database records. parserData stores the
 * caller's callback and its DB field map in instance fields, builds a DOM with external entities
 * disabled, and passes every element matching each top-level rule key to parserXML. parserXML
 * walks the nodes recursively under the rule tree. Text is written back into the rule and into the
 * current record, nested rules recurse, and a node named in the DB map selects the record its
 * descendants fill. Each call replaces the shared fields, and any exception is printed and ends
 * the parse.
 */
package com.welderen.softclient.engine.util.xml;

import com.welderen.softclient.engine.util.container.DataInterface;
import com.welderen.softclient.engine.util.container.DataInterfaceList;
import com.welderen.softclient.engine.util.container.StringList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XML解析类，用来解析XML到DataInterface的对象。
 * 
 */
public class XMLParser implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Set at the start of each parserData call and read throughout the recursion in parserXML.
     */
    private XMLParserInterface mXMLParserInterface = null;
    private DataInterface mDBInfo = null;

    /**
     * XML解析接口，拓展DataInterface类中的方法。
     * 
     */
    public interface XMLParserInterface {
        /**
         * 获取DB字段信息。
         * 
         * @return DB字段信息。
         */
        public DataInterface getDBInfo();

        /**
         * 将记录存储到DataInterface对象中去，设置顶级节点与数据库表的对应。
         * 
         * @param table 节点对应的记录集。
         * @param node 节点信息，此信息包含节点名称、节点属性。
         */
        public void addRecordValue(DataInterface table, DataInterface node);

        /**
         * 修改解析后的key名称为指定的名称
         * 
         * @param oldKeyName
         * @return 新的Key名称
         */
        public String modiKeyName(String oldKeyName);

        /**
         * 获取解析时的XML规则
         * 
         * @return 解析时的XML规则；
         */
        public DataInterface getParserRule();
    }

    // 解析XML
    public void parserData(XMLParserInterface businessData, byte[] byteArray) {

        mXMLParserInterface = businessData;
        mDBInfo = mXMLParserInterface.getDBInfo();

        DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
        // 禁止解析外部实体
        try {
            dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // 解析器不支持这些特性时保持默认设置
        }
        try {
            DocumentBuilder db = dbfactory.newDocumentBuilder();

            InputStream inputStream = new ByteArrayInputStream(byteArray);
            InputSource  is = new InputSource(inputStream);

            // A parse failure or any exception from the walk ends in the catch below, so the
            // caller gets no error signal and the rule may be partly filled.
            Document dom = db.parse(is);
            System.currentTimeMillis();
            // 遍历节点规则，获取每个节点中的值
            DataInterface mDataInterface = businessData.getParserRule();
            Iterator<Map.Entry<String, Object>> it = mDataInterface.getIterator();
            // getElementsByTagName searches the whole document, so a top-level key matches
            // elements at any depth. They are walked with the whole rule and no current record.
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                String key = entry.getKey();
                parserXML(dom.getElementsByTagName(key), mDataInterface,
                        null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析XML到DataInterface对象。 1. 获取XML节点值逻辑。 2. 修改DB字段值逻辑。
     * 
     * @param list 待解析的节点
     * @param xmlChildNode 要解析的节点规则（key=节点名，value=String则为String属性串，value是DataInterface则代表
     *        DataInterface对象，value是StringList则代表List对象）
     * @param dbChildNode 存储到数据库中的字段子节点
     * @throws Exception 解析出错时抛出。
     */
    private void parserXML(NodeList list, DataInterface xmlChildNode,
            DataInterface dbChildNode)
            throws Exception {

        if ((list == null) || (list.getLength() == 0)) {
            return;
        }

        for (int i = 0; i < list.getLength(); i++) {
            // 获取节点名称
            String key = list.item(i).getNodeName();
            // 获取更新到XML到数据对象
            Object value = xmlChildNode.get(key);

            DataInterface dataInterface = null;

            // 如果数据库中定义了此字段名称，则存在数据库中
            if ((mDBInfo != null) && mDBInfo.containsKey(key)) {
                Object object = mDBInfo.get(key);
                if (object instanceof DataInterfaceList) {
                    dataInterface = ((DataInterfaceList) object).getDataEntity();
                } else {
                    dataInterface = (DataInterface) object;
                }
                mXMLParserInterface.addRecordValue(dataInterface, dbChildNode);
            }

            NodeList lists = list.item(i).getChildNodes();

            // 规则中没有此节点时，取节点文本值
            if ((value == null) || (value instanceof String)) {
                String nodeValue = getNodeValue(list.item(i));
                xmlChildNode.put(key, nodeValue);

                // 输进到xml节点中，等于封装到数据库表中
                if (dbChildNode != null) {
                    // modiKeyName lets the callback store the value under a different key than the
                    // tag name.
                    dbChildNode.put(mXMLParserInterface.modiKeyName(key),
                            nodeValue);
                }
            } else {

                if (value instanceof DataInterface) {
                    DataInterface di = (DataInterface) value;

                    // Outside a DB-field node the current record is passed on unchanged, so deeper
                    // text lands in the nearest enclosing record.
                    if (dataInterface == null) {
                        dataInterface = dbChildNode;
                    }

                    // 递归读取节点
                    parserXML(lists, di, dataInterface);
                } else if (value instanceof DataInterfaceList) {
                    // 相同的节点
                    DataInterface dataEntity = ((DataInterfaceList) value)
                            .getDataEntity();

                    // Every repeated element reuses the single entity from getDataEntity as its
                    // rule, so each one overwrites the values the previous one left there.
                    if (dataInterface == null) {
                        dataInterface = dbChildNode;
                    }

                    // 递归读取节点
                    parserXML(lists, dataEntity, dataInterface);
                } else if (value instanceof StringList) {

                    // A StringList keeps the text of every matching element in order instead of
                    // overwriting it. Its children are not walked.
                    String nodeValue = getNodeValue(list.item(i));

                    ((StringList) value).add(nodeValue);

                }

            }
        }
    }

    // 获取节点TEXT的值
    private String getNodeValue(Node node) throws Exception {
        // Concatenates only direct Text children (type 3 is Node.TEXT_NODE). CDATA and text inside
        // child elements are skipped, so <a>x<b>y</b>z</a> gives "xz".
        String str = "";
        NodeList list = node.getChildNodes();
        if (list == null) {
            return str;
        }
        for (int i = 0; i < list.getLength(); i++) {
            // 判断是否为 Text node
            if (list.item(i).getNodeType() == 3) {
                str += list.item(i).getNodeValue();
            }
        }
        return str;
    }
}
