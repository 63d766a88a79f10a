package com.cyrarex.kakalib.api.beans;

import java.io.Serializable;

/**
 * A product with its shop and online prices.
 */
public class ProductInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public float offLinePrice;
    public float onLinePrice;
    public String onLineTitle;
    public String pic;
    public String title;
}
