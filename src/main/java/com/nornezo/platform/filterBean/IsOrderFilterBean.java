package com.nornezo.platform.filterBean;

public class IsOrderFilterBean extends FilterBean {
}
