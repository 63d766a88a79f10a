package com.nornezo.platform.bean.parse;

/**
 * 搜索关键字
 */
public class KeyWordBean extends Bean {
}
