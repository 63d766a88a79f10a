package com.cyrarex.kakalib.api;

import com.alibaba.fastjson.JSONObject;

/**
 * One parsed server reply (see KaKaLibApiProcesser for the fields).
 */
public class KaKaLibApiResponse {
    public boolean success;
    public int resultCode;
    public String errInfo;
    /** The reply's "data" object; empty when the reply had none. */
    public JSONObject data = new JSONObject();
    /** The reply's data as a bean, filled by listeners that know its type. */
    public Object parseObj;
    /** The code the request asked about. */
    public String strCode;
}
