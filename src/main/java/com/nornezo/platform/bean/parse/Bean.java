package com.nornezo.platform.bean.parse;

/**
 * Base of the beans that WasuColumnParserImp fills from a page.
 */
public class Bean {
}
