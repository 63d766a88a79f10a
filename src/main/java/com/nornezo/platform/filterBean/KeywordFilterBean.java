package com.nornezo.platform.filterBean;

public class KeywordFilterBean extends FilterBean {
}
