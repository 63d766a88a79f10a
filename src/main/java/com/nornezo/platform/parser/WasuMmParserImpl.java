/*
 * Reads a GB2312 text format line by line into a tree of Node objects. parse() expects "wasuf" as
 * the first line, then blocks opened by "mx" and closed by "my" that hold one-letter attribute
 * lines, then a final "wasut" followed only by blank lines. Each block becomes a Node whose id
 * comes from its "c" line and whose name comes from its "f" line. After a valid read, childSort
 * links nodes to parents and children by id prefix and orders the siblings. The stream is
 * consumed, so a second parse() finds no input and returns false.
 */
package com.nornezo.platform.parser;

import android.util.Log;

import com.nornezo.platform.bean.Attribute;
import com.nornezo.platform.bean.Node;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class WasuMmParserImpl implements IWasuMmParser {
	InputStream is;
	BufferedReader br;
	int totalCount;
	ArrayList<Node> nodeList;

	final static String TAG = "WasuMmParserImpl";

	/**
	 * Decodes the stream as GB2312. Any failure here is only printed and leaves br null.
	 */
	public WasuMmParserImpl(InputStream is) {
		try {
			this.is = is;
			totalCount = 0;
			nodeList = null;
			br = new BufferedReader(new InputStreamReader(this.is, "gb2312"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Node> getNodeList() {
		return nodeList;
	}

	public int getTotalCount() {
		return nodeList.size();
	}

	private boolean check() {
		String s;
		boolean wasu_begin = false;
		StringBuffer sb = new StringBuffer();
		boolean mx_begin = false;
		boolean mx_end = false;
		boolean is_valid = true;

		try {
			s = new String();
			br.mark(is.available());
			while ((s = br.readLine()) != null) {
				String s1 = s.trim();
				if ("".equals(s1))
					continue;
				sb.append(s1);
				if (s1.equals("wasuf")) {
					if (!sb.toString().equals("wasuf")) {
						is_valid = false;
						break;
					}
					wasu_begin = true;
				} else if (s1.equals("wasut")) {
					if (!wasu_begin) {
						is_valid = false;
						break;
					}
					while ((s = br.readLine()) != null) {
						if (!"".equals(s.trim())) {
							is_valid = false;
							break;
						}
					}
					break;
				} else if (s1.equals("mx")) {
					if (++totalCount > 1 && !mx_end) {
						is_valid = false;
						break;
					}
					mx_begin = true;
				} else if (s1.equals("my")) {
					if (!mx_begin) {
						is_valid = false;
						break;
					}
					mx_end = true;
				}
			}
			if (!is_valid){
				validException() ;
			}
			br.reset();
		} catch (Exception e) {
			is_valid = false;
			validException() ;
			e.printStackTrace();
		}
		return is_valid;
	}

	private void validException() {
		Log.e(TAG, "invalid MM!");
	}

	private void parseException(){
		Log.e(TAG, "parser error!");
	}
	/**
	 * Returns true only when the input starts with "wasuf" and reaches "wasut" with nothing but
	 * blank lines after it. It also requires that no second "mx" opens before the previous block's
	 * "my". Any exception, such as an attribute line one character long, is caught and yields
	 * false.
	 */
	private boolean parseMM() {
		String s;
		boolean wasu_begin = false;
		boolean wasu_end = false;
		StringBuffer sb = new StringBuffer();
		boolean mx_begin = false;
		boolean mx_end = false;
		boolean is_valid = true;
		Node node = null;
		Attribute pre_attr = null;
		String c_value = null;
		String f_value = null;
		try {
			s = new String();
			ArrayList<Attribute> attrList = null;
			while ((s = br.readLine()) != null) {
				String s1 = s.trim();
				if ("".equals(s1))
					continue;
				sb.append(s1);
				if (s1.equals("wasuf")) {
					// sb collects every non-blank line, so it equals "wasuf" only when this is the
					// first one.
					if (!sb.toString().equals("wasuf")) {
						is_valid = false;
						break;
					}
					wasu_begin = true;
					nodeList = new ArrayList<Node>();
				} else if (s1.equals("mx")) {
					if (!wasu_begin) {
						is_valid = false;
						break;
					}
					++totalCount;
					if (totalCount > 1 && !mx_end) {
						is_valid = false;
						break;
					}
					mx_begin = true;
					mx_end = false;
					pre_attr = null;
					node = new Node();
					attrList = new ArrayList<Attribute>();
				} else if (s1.equals("my")) {
					if (!mx_begin) {
						is_valid = false;
						break;
					}
					mx_end = true;
					mx_begin = false;
					attrList.add(pre_attr);
					node.setAttrs(attrList);
					node.setNode_id(c_value);
					node.setNode_name(f_value);
					nodeList.add(node);
				} else if (s1.equals("wasut")) {
					wasu_end = true;
					if (!wasu_begin) {
						is_valid = false;
						break;
					}
					while ((s = br.readLine()) != null) {
						if (!"".equals(s.trim())) {
							is_valid = false;
							break;
						}
					}
					break;
				} else {
					// The name is the first character and the value starts at the third, so "c
					// 0102" gives name c and value 0102. Each attribute is linked to the next one
					// and added to the list when that next one arrives; the block's last attribute
					// is added at "my".
					Attribute cur_attr = new Attribute();
					if (s1.substring(0, 1).equals("c")) {
						c_value = s1.substring(2);
					} else if (s1.substring(0, 1).equals("f")) {
						f_value = s1.substring(2);
						if (f_value.equals("推荐墙")) {
							System.out.println("========f==========:"+ f_value);
						}
					}
					cur_attr.setAttr_name(s1.substring(0, 1));
					cur_attr.setAttr_value(s1.substring(2));
					if (pre_attr != null) {
						pre_attr.setNext_attr(cur_attr);
						attrList.add(pre_attr);
					}
					pre_attr = cur_attr;
				}
			}
			if (!wasu_end) {
				is_valid = false;
			}
			if (is_valid)
				childSort();
		} catch (Exception e) {
			parseException();
			e.printStackTrace();
			is_valid = false;
		}
		return is_valid;
	}

	/**
	 * Treats as children the nodes whose id is two characters longer than the parent's and starts
	 * with it, so "0102" falls under "01". It sets their parent, recurses into each child, then
	 * sorts the children.
	 */
	private void getChildren(Node par_node) {
		int j = par_node.getNode_id().length();
		ArrayList<Node> child_nodes = new ArrayList<Node>();
		for (int i = 0; i < nodeList.size(); i++) {
			Node cur_node = nodeList.get(i);
			if (cur_node.getNode_id().length() != j + 2)
				continue;
			if (cur_node.getNode_id().substring(0, j)
					.equals(par_node.getNode_id())) {
				child_nodes.add(cur_node);
				cur_node.setPar_node(par_node);
				getChildren(cur_node);
			}
		}
		par_node.setChild_nodes(child_nodes);
		nodeSort(child_nodes);
	}

	/**
	 * Top-level nodes are those with two-character ids. They are linked into the tree and sorted
	 * in firstNodes, while nodeList itself keeps file order; only the next_node links reflect the
	 * sort.
	 */
	private void childSort() {
		if (nodeList != null && nodeList.size() > 0) {
			ArrayList<Node> firstNodes = new ArrayList<Node>();

			for (int i = 0; i < nodeList.size(); i++) {
				Node cur_node = nodeList.get(i);
				if (cur_node.getNode_id().length() == 2) {
					getChildren(cur_node);
					firstNodes.add(cur_node);
				}
			}
			nodeSort(firstNodes);
		}
	}

	/**
	 * Sorts in place by node id using string comparison. This matches numeric order because
	 * sibling ids have equal length. It then links each node to the next through next_node, and
	 * the last node gets no new link.
	 */
	private void nodeSort(ArrayList<Node> nodes) {
		if (nodes != null && nodes.size() > 0) {
			for (int i = 0; i < nodes.size() - 1; i++) {
				int k = i;
				Node inode = nodes.get(i);
				for (int j = i + 1; j < nodes.size(); j++) {
					Node jnode = nodes.get(j);
					if (jnode.getNode_id().compareTo(nodes.get(k).getNode_id()) < 0) {
						k = j;
					}
				}
				if (k != i) {
					nodes.set(i, nodes.get(k));
					nodes.set(k, inode);
				}
			}
			for (int i = 0; i < nodes.size() - 1; i++) {
				nodes.get(i).setNext_node(nodes.get(i + 1));
			}
		}
	}

	@Override
	public boolean parse() {
		return this.parseMM();
	}
}
