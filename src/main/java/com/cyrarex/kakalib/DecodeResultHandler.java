/*
 * Routes each decoded scan result to a network lookup or a dialog, and tells the host when
 * scanning may resume. Barcodes (type 0) start an async product search behind a loading dialog. QR
 * URLs, when the config flag allows, are either opened at once if a local check accepts them or
 * checked by the server while a URL dialog waits. Other QR content goes to a text dialog or to the
 * raw-content callback. The listeners post their UI work with runOnUiThread, and all dialogs share
 * the activity's fragment manager under a few fixed tags, so showing a dialog first removes
 * whatever holds its tag and hasAnyDialog looks these tags up.
 */
package com.cyrarex.kakalib;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.AsyncDataListener;
import android.taobao.chardet.StringUtils;
import android.taobao.imagebinder.ImagePoolBinder;
import android.taobao.util.NetWork;
import android.taobao.util.TaoLog;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.api.KaKaLibApiProcesser;
import com.cyrarex.kakalib.api.KaKaLibAsyncDataListener;
import com.cyrarex.kakalib.api.KaKaLibTaoBaoAsyncDataListener;
import com.cyrarex.kakalib.api.beans.DBarcodeSafeResult;
import com.cyrarex.kakalib.api.beans.TBBarcodeResult;
import com.cyrarex.kakalib.util.KaKaLibConfig;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibCallTaoBaoClientUtil;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.ToastUtil;
import com.cyrarex.kakalib.views.IKaDialogCallback;
import com.cyrarex.kakalib.views.KakaLibHuoyanADDialogFragment;
import com.cyrarex.kakalib.views.KakaLibInitAnimDialogFragment;
import com.cyrarex.kakalib.views.KakaLibLoadingDialogFragment;
import com.cyrarex.kakalib.views.KakaLibProductNotInServerErrorDialogFragment;
import com.cyrarex.kakalib.views.KakaLibQRUrlDialogFragment;
import com.cyrarex.kakalib.views.KakaLibQrTextDialogFragment;
import com.cyrarex.kakalib.views.KakaLibScanHelpDialogFragment;
import com.cyrarex.kakalib.views.KakaLibServerErrorDialogFragment;
import com.cyrarex.kakalib.views.KakaLibTextDialogFragment;
import com.cyrarex.kakalib.views.UgcWillUpdateDialog;

import io.vov.vitamio.R;

public class DecodeResultHandler {
    private static final String TAG = "DecodeResultHandler";
    /**
     * Host fragment: its activity holds the dialogs, and its frame callback is paused and resumed
     * around the help and ad dialogs.
     */
    private CaptureCodeFragment mCaptureCodeFragment;
    /**
     * Activity taken once in the constructor and used for the fragment manager, the UI thread,
     * resources and starting activities.
     */
    private FragmentActivity mContext;

    public void setQrCodeRawContentParseCallback(QRCodeRawContentParseCallback qrCodeRawContentParseCallback) {
        this.qrCodeRawContentParseCallback = qrCodeRawContentParseCallback;
    }

    /**
     * Optional; when it is null, QR content that is neither a URL nor shown in a text dialog gets
     * no further handling.
     */
    private QRCodeRawContentParseCallback qrCodeRawContentParseCallback;

    public void setDecodeResultHandlerCallback(DecodeResultHandlerCallback decodeResultHandlerCallback) {
        this.decodeResultHandlerCallback = decodeResultHandlerCallback;
    }

    /**
     * Optional; when it is null, requestNewFrame and recoverScanMode do nothing, so no dialog
     * outcome reaches the scanner.
     */
    private DecodeResultHandlerCallback decodeResultHandlerCallback;

    /**
     * CODE_RESULT_FRAGMENT is shared by the result dialogs and REQUEST_PRODUCT by the loading, URL
     * and network-error dialogs, so a new dialog under either tag replaces the old one.
     */
    private static final String CODE_RESULT_FRAGMENT = "CODE_RESULT_FRAGMENT";
    private static final String REQUEST_PRODUCT = "requestProduct";
    private static final String SCAN_HELP = "SCAN_HELP";
    private static final String TAG_HUOYAN_AD = "tag_huoyan_ad";

    public interface QRCodeRawContentParseCallback {
        void parseSuccess(DecodeResult result);
    }
    /**
     * Dialog callbacks choose between these: cancelling usually calls requestNewFrame, while
     * dismissing a result dialog usually calls recoverScanMode.
     */
    public interface DecodeResultHandlerCallback {
        void requestNewFrame();
        void recoverScanMode();
    }

    /**
     * getActivity() returns null before the fragment is attached, so build this handler only after
     * attachment, since mContext is never refreshed.
     */
    public DecodeResultHandler(CaptureCodeFragment captureCodeFragment) {
        this.mCaptureCodeFragment = captureCodeFragment;
        mContext = mCaptureCodeFragment.getActivity();
    }


    /**
     * result must be non-null. For example, a result with type 2 matches neither branch and just
     * asks for the next frame.
     */
    public void handleDecodeResult(DecodeResult result) {
        TaoLog.Logi(TAG,"result:"+result);
        // type 0: bar code, type 1: QR code
        if(result.type == 0) {
            handleBarCodeDecodeResult(result);
        } else if(result.type == 1) {
            handleQRCodeDecodeResult(result);
        } else {
            requestNewFrame();
        }
    }

    private void handleQRCodeDecodeResult(DecodeResult result) {
        TaoLog.Logi(TAG,"result.type == CodeType.QR");
        String strCode = result.strCode;
        if(KaKaLibUtils.isHttpUrl(strCode)){
            if(KaKaLibConfig.needQRSafeCheckFromKakaServer) {
                // Clears any loading or URL dialog before the URL is opened or a new URL dialog
                // appears.
                dismissDialog(REQUEST_PRODUCT);

                // URLs accepted by the local check skip the server. If the call to open the URL
                // reports failure, a new frame is requested so scanning goes on.
                if(KaKaLibUtils.isSafeUrl(strCode, mContext)) {
                    boolean success = KakaLibCallTaoBaoClientUtil.goTaobaoClientItemDetailActivity(mContext, strCode);
                    if(!success) {
                        requestNewFrame();
                    }
                } else {
                    //服务器端检查接收结果后再作打开的操作
                    ApiID apiID = KaKaLibApiProcesser.asyncCheckUrlIsSafe(strCode,qrRequestAsyncDataListener);
                    showQRUrlDialog(apiID,strCode);
                }


            }
        } else {
            // The config flag decides between showing the text in a dialog and passing the whole
            // result to the raw-content callback.
            if(KaKaLibConfig.needQRTextDialog) {
                showQRText(result);
            } else {
                qrRawContentCallback(result);
            }
        }
    }

    private void handleBarCodeDecodeResult(DecodeResult result) {
        // When offline, no request is made. The error dialog requests a new frame when it is
        // dismissed.
        boolean available = NetWork.isNetworkAvailable(KaKaLibApplication.getKakaLibApplicationContext());
        //不可用则显示无网络信息，可用则继续
        if(!available){
            showNetWorkErrorDialog();
        } else {
            ImagePoolBinder mImageBinder = new ImagePoolBinder(getClass().getName(), (Application) KaKaLibApplication.getKakaLibApplicationContext(), 1, 0);
            mImageBinder.showProgress(true); //显示载入进度
            // drop the leading zero of 13- and 8-digit codes
            if ((result.strCode.length() == 13 || result.strCode.length() == 8) && result.strCode.indexOf("0") == 0) {
                result.strCode = result.strCode.substring(1);
            }
            // The product listener is a single shared instance, so the code is stored on it before
            // each request starts.
            productMessageAsyncDataListener.setStrCode(result.strCode);

            TaoLog.Logi(TAG,"prepare createKakaLibTextDialogFragment:");
            // The request starts before the loading dialog so that the dialog's click and cancel
            // handlers can abort it through apiID.
            ApiID apiID = KaKaLibApiProcesser.asyncSearchBarCode4Taobao(result.type,result.strCode, productMessageAsyncDataListener);
            showRequestDialog(apiID);
        }
    }

    private void qrRawContentCallback(DecodeResult result) {
        if(qrCodeRawContentParseCallback != null){
            qrCodeRawContentParseCallback.parseSuccess(result);
        }
    }

    /**
     * 扫网址检查返回数据监听
     */
    private AsyncDataListener qrRequestAsyncDataListener = new KaKaLibAsyncDataListener() {
        @Override
        public void onDataArrive(ApiResult apiResult) {
            super.onDataArrive(apiResult);
            JSONObject jsonObj = this.getApiResponse().data;
            final DBarcodeSafeResult dBarcodeSafeResult = JSON.toJavaObject(jsonObj, DBarcodeSafeResult.class);
            TaoLog.Logi(TAG,"isSafeResult"+dBarcodeSafeResult);
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A fast reply can come before the dialog's show() transaction has made its views.
                    mContext.getSupportFragmentManager().executePendingTransactions();
                    // Updates whichever URL dialog showQRUrlDialog stored last in
                    // qrUrlMsgDialogFragment.
                    qrUrlMsgDialogFragment.updateStatusUrlResult(dBarcodeSafeResult);
                }
            });

        }
    };

    /**
     * Receives the product search reply. After the base class has parsed it, the reply becomes one
     * of four outcomes: the product screen, the no-price dialog, the update dialog, or an error
     * dialog.
     */
    private KaKaLibTaoBaoAsyncDataListener productMessageAsyncDataListener
            = new KaKaLibTaoBaoAsyncDataListener() {

        @Override
        public void onDataArrive(ApiResult apiResult) {
            super.onDataArrive(apiResult);
            // A null or unsuccessful ApiResult only produces a network-error toast; this branch
            // does not dismiss the loading dialog.
            if(apiResult != null && apiResult.isSuccess()) {
                TaoLog.Logi(TAG, "asyncDataListener onDataArrive");
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A successful transport is not enough: the parsed response's own success
                        // flag chooses between handling the result and showing the error dialog.
                        if (getApiResponse().success) {
                            TaoLog.Logi(TAG, "asyncDataListener onDataArrive success");
                            dismissDialog(REQUEST_PRODUCT);
                            // Code 0 carries product data and code 2 shows the update dialog. Any
                            // other code only closes the loading dialog and shows nothing new.
                            switch (getApiResponse().resultCode) {
                                case 0:
                                    TBBarcodeResult decodeResult = (TBBarcodeResult) getApiResponse().parseObj;
                                    if(decodeResult == null) {
                                        TaoLog.Loge(TAG, "decodeResult 竟然空了？");
                                    }
                                    // A missing result, or a result without a keyword, counts as
                                    // an unknown barcode and is reported with the searched code.
                                    if (decodeResult == null || !decodeResult.hasKeyWord()) {
                                        showRequestProductMsgError(
                                                "发现未知商品条码，我们会尽快收录 ", getApiResponse().strCode);
                                    } else {
                                        // With a price, scan mode is restored before the product
                                        // activity starts, and the product activity receives the
                                        // whole result as an extra.
                                        if (decodeResult.hasAnyPrice()) {
                                            recoverScanMode();
                                            Intent intent = new Intent(mContext,
                                                    KakaLibProductResultActivity.class);
                                            intent.putExtra("KEY_OF_PRODUCT", decodeResult);
                                            mContext.startActivity(intent);
                                        } else {
                                            // A keyword without any price shows the no-price
                                            // dialog instead of the product screen.
                                            showHasNoPriceDialog(decodeResult);
                                        }
                                    }
                                    break;
                                case 2:
                                    showWillUpdateDialog(getApiResponse().strCode);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            TaoLog.Logi(TAG, "asyncDataListener onDataArrive failed");
                            dismissDialog(REQUEST_PRODUCT);
                            // An empty errInfo falls back to the server_error string resource;
                            // otherwise the server's own message is shown.
                            if(StringUtils.isEmpty(getApiResponse().errInfo)) {
                                showRequestProductMsgError(mContext.getResources().getString(
                                        KakaLibResourceUtil.getStringIdByName(mContext,
                                                "server_error",
                                                R.dimen.actionbar_item_width)), getApiResponse().strCode);
                            } else {
                                showRequestProductMsgError(getApiResponse().errInfo, getApiResponse().strCode);
                            }
                        }
                    }

                    // The button searches by the product title. Dismissing the dialog restores
                    // scan mode, and cancelling it requests a new frame.
                    private void showHasNoPriceDialog(final TBBarcodeResult decodeResult) {
                        dismissDialog(CODE_RESULT_FRAGMENT);
                        KakaLibProductNotInServerErrorDialogFragment hasNoPriceAboutProductDialogFragment =
                                KakaLibProductNotInServerErrorDialogFragment.newInstance(decodeResult.getKeyword(),decodeResult.getBarcode());
                        hasNoPriceAboutProductDialogFragment.setKaCallback(new IKaDialogCallback() {
                            @Override
                            public void onDismiss() {
                                recoverScanMode();
                            }

                            @Override
                            public void onCancel() {
                                requestNewFrame();
                            }
                        });
                        hasNoPriceAboutProductDialogFragment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KakaLibCallTaoBaoClientUtil.goTaobaoClientSearchListActivity(mContext, decodeResult.getTitle());
                            }
                        });
                        hasNoPriceAboutProductDialogFragment.show(mContext.getSupportFragmentManager(), CODE_RESULT_FRAGMENT);
                    }

                    // Replaces any result dialog with an error dialog that shows the message and
                    // the scanned code. Dismissing it restores scan mode, and cancelling it
                    // requests a new frame.
                    private void showRequestProductMsgError(String errorMsg , String codeString){
                        dismissDialog(CODE_RESULT_FRAGMENT);
                        KakaLibServerErrorDialogFragment dialogFragment =
                                KakaLibServerErrorDialogFragment.newInstance(errorMsg,codeString);
                        dialogFragment.setKaCallback(new IKaDialogCallback() {
                            @Override
                            public void onDismiss() {
                                recoverScanMode();
                            }

                            @Override
                            public void onCancel() {
                                requestNewFrame();
                            }
                        });
                        dialogFragment.show(mContext.getSupportFragmentManager(),CODE_RESULT_FRAGMENT);
                    }
                });
            } else {
                // Looks up the net_error string resource for the toast.
                ToastUtil.toastLongMsg(KakaLibResourceUtil.getStringIdByName(mContext,
                        "net_error",R.dimen.activity_horizontal_margin));
            }

        }
    };

    /**
     * The most recently created URL dialog, written by showQRUrlDialog and read by
     * qrRequestAsyncDataListener when the check returns.
     */
    private KakaLibQRUrlDialogFragment qrUrlMsgDialogFragment;

    private void requestNewFrame() {
        if(decodeResultHandlerCallback != null) {
            decodeResultHandlerCallback.requestNewFrame();
        }
    }

    private void recoverScanMode() {
        if(decodeResultHandlerCallback != null) {
            decodeResultHandlerCallback.recoverScanMode();
        }
    }

    /**
     * Cancelling aborts the pending safety check before asking for a new frame. Dismissing the
     * dialog restores scan mode.
     */
    private void showQRUrlDialog(final ApiID apiID, String url) {
        dismissDialog(REQUEST_PRODUCT);
        qrUrlMsgDialogFragment = KakaLibQRUrlDialogFragment.newInstance(url);
        qrUrlMsgDialogFragment.setKaCallback(new IKaDialogCallback() {
            @Override
            public void onDismiss() {
                recoverScanMode();
            }

            @Override
            public void onCancel() {
                ApiRequestMgr.getInstance().cancelConnect(apiID);
                requestNewFrame();
            }
        });
        qrUrlMsgDialogFragment.show(mContext.getSupportFragmentManager(), REQUEST_PRODUCT);
    }

    /**
     * Only dismissing this dialog requests a new frame; cancelling it does nothing.
     */
    private void showNetWorkErrorDialog() {
        dismissDialog(REQUEST_PRODUCT);
        KakaLibTextDialogFragment kakaLibTextDialogFragment = KakaLibTextDialogFragment.newInstance("网络不可用，请设置网络");
        kakaLibTextDialogFragment.setKaCallback(new IKaDialogCallback() {
            @Override
            public void onDismiss() {
                requestNewFrame();
            }

            @Override
            public void onCancel() {

            }
        });
        kakaLibTextDialogFragment.show(mContext.getSupportFragmentManager(), REQUEST_PRODUCT);
    }
    /**
     * A click and a cancel both abort the request and ask for a new frame. Dismissal does nothing,
     * because the reply handler closes this dialog itself before showing the next one.
     */
    private void showRequestDialog(final ApiID apiID) {
        dismissDialog(REQUEST_PRODUCT);
        KakaLibLoadingDialogFragment kakaLibTextDialogFragment = KakaLibLoadingDialogFragment.newInstance();
        kakaLibTextDialogFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出加载时间较长的请求
                ApiRequestMgr.getInstance().cancelConnect(apiID);
                requestNewFrame();
            }
        });
        kakaLibTextDialogFragment.setKaCallback(new IKaDialogCallback() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onCancel() {
                //退出加载时间较长的请求
                ApiRequestMgr.getInstance().cancelConnect(apiID);
                requestNewFrame();
            }
        });
        kakaLibTextDialogFragment.show(mContext.getSupportFragmentManager(), REQUEST_PRODUCT);
    }

    /**
     * Shows the raw QR text. Dismissing it restores scan mode, and cancelling it requests a new
     * frame.
     */
    private void showQRText(DecodeResult result){
        dismissDialog(CODE_RESULT_FRAGMENT);
        KakaLibQrTextDialogFragment dialogFragment = KakaLibQrTextDialogFragment.newInstance(result.strCode);
        dialogFragment.setKaCallback(new IKaDialogCallback() {
            @Override
            public void onDismiss() {
                recoverScanMode();
            }

            @Override
            public void onCancel() {
                requestNewFrame();
                TaoLog.Logi(TAG, "kakaLibProductMsgDialogFragment cancel");
            }
        });
        dialogFragment.show(mContext.getSupportFragmentManager(), CODE_RESULT_FRAGMENT);
    }

    /**
     * Finds the dialog by tag in the activity's fragment manager and does nothing when no dialog
     * has that tag.
     */
    private void dismissDialog(String dialogTag) {
        DialogFragment kakaLibTextDialogFragment = (DialogFragment)
                mContext.getSupportFragmentManager().findFragmentByTag(dialogTag);
        if (kakaLibTextDialogFragment != null) {
            // The support library in use has no dismissAllowingStateLoss(): the same removal, which
            // also closes the dialog, is committed allowing state loss, as a reply can come after
            // the activity has saved its state.
            mContext.getSupportFragmentManager().beginTransaction().remove(kakaLibTextDialogFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * A click and a cancel both request a new frame; dismissing the dialog does nothing.
     */
    private void showWillUpdateDialog(String code) {
        dismissDialog(CODE_RESULT_FRAGMENT);
        UgcWillUpdateDialog productFragment =UgcWillUpdateDialog.newInstance(code);

        productFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestNewFrame();

            }
        });

        productFragment.setKaCallback(new IKaDialogCallback() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onCancel() {
                requestNewFrame();
            }
        });

        productFragment.show(mContext.getSupportFragmentManager(), CODE_RESULT_FRAGMENT);
    }

    /**
     * The camera-opening dialog cannot be cancelled by the user. When it is dismissed, a frame is
     * requested only if no tracked dialog is visible, so a result dialog that opened in the
     * meantime keeps scanning paused.
     */
    public void showOpenCameraDialog() {
        dismissOpenCameraDialog();
        KakaLibInitAnimDialogFragment kakaLibTextDialogFragment = KakaLibInitAnimDialogFragment.newInstance();
        kakaLibTextDialogFragment.setCancelable(false);
        kakaLibTextDialogFragment.setKaCallback(new IKaDialogCallback() {
            @Override
            public void onDismiss() {
                if(!hasAnyDialog()) {
                    requestNewFrame();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        kakaLibTextDialogFragment.show(mCaptureCodeFragment.getActivity().getSupportFragmentManager(),
                "CAMERA_OPENING");
    }

    /**
     * Runs on the UI thread and lets the dialog play its closing animation instead of removing it
     * directly. It does nothing when the dialog is not present.
     */
    void dismissOpenCameraDialog() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KakaLibInitAnimDialogFragment kakaLibTextDialogFragment = (KakaLibInitAnimDialogFragment)
                        mContext.getSupportFragmentManager().
                                findFragmentByTag("CAMERA_OPENING");
                if (kakaLibTextDialogFragment != null) {
                    kakaLibTextDialogFragment.startAnimAndDismisDialog();
                    TaoLog.Logd("MainActivity", "dismissOpenCameraDialog");
                }
            }
        });
    }

    /**
     * Clears all result, request and help dialogs, then pauses frame delivery. Frame delivery
     * resumes only when the help dialog is dismissed.
     */
    void showScanHelpDialog() {
        dismissDialog(CODE_RESULT_FRAGMENT);
        dismissDialog(REQUEST_PRODUCT);
        dismissDialog(SCAN_HELP);
        mCaptureCodeFragment.pauseReceptFramePreviewCallback();
        KakaLibScanHelpDialogFragment dialogFragment = KakaLibScanHelpDialogFragment.newInstance();
        dialogFragment.setKaCallback(new IKaDialogCallback() {
            @Override
            public void onDismiss() {
                mCaptureCodeFragment.startReceptFramePreviewCallback();
            }

            @Override
            public void onCancel() {

            }
        });
        dialogFragment.show(mCaptureCodeFragment.getFragmentManager(),SCAN_HELP);
    }

    /**
     * Frame delivery is paused while the ad shows. A click and a cancel request a new frame, while
     * dismissing it restores scan mode.
     */
    void showHuoYanAD() {

        mCaptureCodeFragment.pauseReceptFramePreviewCallback();
        KakaLibHuoyanADDialogFragment adDialogFragment = new KakaLibHuoyanADDialogFragment();
        adDialogFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestNewFrame();
            }
        });
        adDialogFragment.setKaCallback(new IKaDialogCallback() {

            @Override
            public void onDismiss() {
                recoverScanMode();
            }

            @Override
            public void onCancel() {
                requestNewFrame();
            }
        });
        adDialogFragment.show(mCaptureCodeFragment.getFragmentManager(),TAG_HUOYAN_AD);
    }

    /**
     * Counts only the four tracked tags, so the camera-opening dialog is never included.
     */
    public boolean hasAnyDialog() {

        return hasDialog(CODE_RESULT_FRAGMENT)
                || hasDialog(REQUEST_PRODUCT)
                || hasDialog(SCAN_HELP)
                || hasDialog(TAG_HUOYAN_AD);
    }
    /**
     * A dialog that has been added but is not yet visible, for example just after show() before
     * the transaction runs, counts as absent.
     */
    private boolean hasDialog(String textTag) {
        DialogFragment kakaLibTextDialogFragment = (DialogFragment)
                mCaptureCodeFragment.getActivity().getSupportFragmentManager()
                        .findFragmentByTag(textTag);
        if (kakaLibTextDialogFragment != null
                && kakaLibTextDialogFragment.isVisible()) {
            return true;
        } else {
            return false;
        }
    }
}
