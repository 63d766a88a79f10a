package com.cyrarex.kakalib.api.beans;

/**
 * A URL safety answer (the reply's "data").
 */
public class DBarcodeSafeResult {
    private boolean urlBlack;
    private boolean urlWhite;

    /** The URL is known to be malicious. */
    public boolean isUrlBlack() {
        return urlBlack;
    }

    public void setUrlBlack(boolean urlBlack) {
        this.urlBlack = urlBlack;
    }

    /** The URL is known to be trusted. */
    public boolean isUrlWhite() {
        return urlWhite;
    }

    public void setUrlWhite(boolean urlWhite) {
        this.urlWhite = urlWhite;
    }

    @Override
    public String toString() {
        return "DBarcodeSafeResult{urlBlack=" + urlBlack + ", urlWhite=" + urlWhite + "}";
    }
}
