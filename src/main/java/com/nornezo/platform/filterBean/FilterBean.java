package com.nornezo.platform.filterBean;

/**
 * Base of the parse-rule beans read with Gson from a column's filter JSON. Every String value is
 * "attr@cssSelector".
 */
public class FilterBean {
}
