package com.nornezo.platform.bean;

import java.util.ArrayList;

/**
 * One MM block: id, name, attributes and its place in the id tree.
 */
public class Node {
	private ArrayList<Attribute> attrs;
	private String node_id;
	private String node_name;
	private Node par_node;
	private ArrayList<Node> child_nodes;
	private Node next_node;

	public void setAttrs(ArrayList<Attribute> attrs) {
		this.attrs = attrs;
	}

	public String getNode_id() {
		return node_id;
	}

	public void setNode_id(String node_id) {
		this.node_id = node_id;
	}

	public void setNode_name(String node_name) {
		this.node_name = node_name;
	}

	public void setPar_node(Node par_node) {
		this.par_node = par_node;
	}

	public void setChild_nodes(ArrayList<Node> child_nodes) {
		this.child_nodes = child_nodes;
	}

	public void setNext_node(Node next_node) {
		this.next_node = next_node;
	}
}
