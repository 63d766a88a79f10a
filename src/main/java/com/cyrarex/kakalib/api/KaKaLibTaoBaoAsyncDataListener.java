package com.cyrarex.kakalib.api;

import android.taobao.apirequest.ApiResult;

import com.alibaba.fastjson.JSON;
import com.cyrarex.kakalib.api.beans.TBBarcodeResult;

/**
 * Parses a barcode lookup reply; parseObj is its TBBarcodeResult and strCode the barcode asked for.
 */
public class KaKaLibTaoBaoAsyncDataListener extends KaKaLibAsyncDataListener {

    private String strCode;

    public void setStrCode(String strCode) {
        this.strCode = strCode;
    }

    @Override
    public void onDataArrive(ApiResult apiResult) {
        super.onDataArrive(apiResult);
        KaKaLibApiResponse response = getApiResponse();
        response.strCode = strCode;
        response.parseObj = JSON.toJavaObject(response.data, TBBarcodeResult.class);
    }
}
