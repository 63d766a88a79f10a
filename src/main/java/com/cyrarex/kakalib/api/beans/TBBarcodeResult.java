package com.cyrarex.kakalib.api.beans;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A barcode lookup answer (the reply's "data"); prices are strings with a trailing unit, e.g. "12.50元".
 */
public class TBBarcodeResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String keyword;
    private String barcode;
    private String title;
    private String offline;
    private String online;
    private String pic;

    /** An empty keyword means the barcode is unknown. */
    public boolean hasKeyWord() {
        return !TextUtils.isEmpty(keyword);
    }

    public boolean hasAnyPrice() {
        return !TextUtils.isEmpty(offline) || !TextUtils.isEmpty(online);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
