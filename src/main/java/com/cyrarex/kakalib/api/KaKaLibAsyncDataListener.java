package com.cyrarex.kakalib.api;

import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.AsyncDataListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Parses a reply of the scanner's server into getApiResponse(). A failed request or an unreadable
 * reply leaves success false.
 */
public class KaKaLibAsyncDataListener implements AsyncDataListener {

    private KaKaLibApiResponse apiResponse = new KaKaLibApiResponse();

    public KaKaLibApiResponse getApiResponse() {
        return apiResponse;
    }

    @Override
    public void onDataArrive(ApiResult apiResult) {
        apiResponse = new KaKaLibApiResponse();
        if (apiResult == null || !apiResult.isSuccess() || apiResult.bytedata == null) {
            return;
        }
        try {
            JSONObject reply = JSON.parseObject(new String(apiResult.bytedata, StandardCharsets.UTF_8));
            if (reply == null) {
                return;
            }
            apiResponse.success = reply.getBooleanValue("success");
            apiResponse.resultCode = reply.getIntValue("resultCode");
            apiResponse.errInfo = reply.getString("errInfo");
            if (reply.getJSONObject("data") != null) {
                apiResponse.data = reply.getJSONObject("data");
            }
        } catch (JSONException e) {
            apiResponse.success = false;
        }
    }
}
