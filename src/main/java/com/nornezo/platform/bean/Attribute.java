package com.nornezo.platform.bean;

/**
 * One "x:value" line of an MM block; the attributes of a block are chained in file order.
 */
public class Attribute {
	private String attr_name;
	private String attr_value;
	private Attribute next_attr;

	public void setAttr_name(String attr_name) {
		this.attr_name = attr_name;
	}

	public void setAttr_value(String attr_value) {
		this.attr_value = attr_value;
	}

	public void setNext_attr(Attribute next_attr) {
		this.next_attr = next_attr;
	}
}
