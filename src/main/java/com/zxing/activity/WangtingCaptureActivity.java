/*
 * Scans one QR code with the camera, hands its text back to the starting activity as a result
 * extra, then finishes. The camera opens either in onStart, when the surface already exists, or in
 * surfaceCreated, and opening it also requests the first preview frame. Each frame goes to the
 * decoder; a failed decode requests the next frame, and a success plays a sound or vibrates, sets
 * RESULT_OK and finishes. onStop stops the preview and closes the camera.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kaka.decode.KakaDecode;
import com.cyrarex.kakalib.decode.BarcodeDecodeCallback;
import com.cyrarex.kakalib.decode.BarcodeDecodeManager;
import com.google.zxing.client.android.camera.CameraManager;

import java.io.IOException;

import rca.rc.andriod.R;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class WangtingCaptureActivity extends Activity{
	private static final String TAG = "WangtingCaptureActivity";
	
	private static final long VIBRATE_DURATION = 100L;
	
    Camera theCamera;
    
    private MediaPlayer mMediaPlayer = null;
    private Context cont = null;
    /**
     * Set by the surface callback; it lets onStart open the camera directly when the surface still
     * exists.
     */
    private boolean hasSurface;
    private BarcodeDecodeManager mBarcodeDecodeManager;

    private CameraManager cameraManager;
    private SurfaceView previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);     
        this.cont = this;
        mBarcodeDecodeManager = new BarcodeDecodeManager();
        setContentView(R.layout.wangting_capture);
        previewView = (SurfaceView) findViewById(R.id.wangting_preview_view);

        mMediaPlayer = MediaPlayer.create(this, R.raw.playsound);
    }
    
    @Override
    public void onStart() {
        super.onStart();

        // A new manager for each start, closed again in onStop.
        cameraManager = new CameraManager(getApplicationContext());
        
        SurfaceHolder surfaceHolder = previewView.getHolder();
        if (hasSurface) {
        	// The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
        	initCameraAndStartPreview(surfaceHolder);
        }
        else{
            // Install the callback and wait for surfaceCreated() to init the camera.
        	surfaceHolder.addCallback(surfaceHolderCallback);
        	surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    closeCameraDriver();
	}
	
	/**
     *  关闭相机
     */
    private void closeCameraDriver() {
        // Stops the preview before closing the driver, and only when the camera is open.
        if (cameraManager != null) {
            if (cameraManager.isOpen()) {
            	MyLog.Logi(TAG, "--->?" + "call stopCurrentMode");
            	cameraManager.stopPreview();
            	MyLog.Logi(TAG, "--->?" + "call stopPreview");
            	cameraManager.closeDriver();
            	MyLog.Logi(TAG, "--->?" + "call closeDriver");
            }
        }
    }
    
    /**
     * 初始化相机
     * 
     * @param surfaceHolder
     */
    private void initCameraAndStartPreview(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager == null) {
            cameraManager = new CameraManager(this);
        }
        // The first frame is requested only when this call found the camera closed, so a second
        // call on an open camera starts no extra frame loop.
        if (!cameraManager.isOpen()) {
	        try {
	        	cameraManager.openDriver(surfaceHolder);
	        } catch (IOException ioe) {
	            MyLog.Logw(TAG, ioe.getMessage());
	        } catch (RuntimeException e) {
	        	MyLog.Logw(TAG, "Unexpected error initializing camera");
	        }
	        if(cameraManager.isOpen()){
	        	// 开始预览
	        	cameraManager.startPreview();
	        }
	        
	        // If opening failed, this finds the camera closed and requests nothing.
	        startReceptFramePreviewCallback();
        }
    }
    
    /**
     * 开始框架预览(预览还有其它方式，例如通过原始相机的预览回调直接调用解码的decodeYuvImage()方法，并不是独有图像库才能解码)
     */
    void startReceptFramePreviewCallback() {
        if (cameraManager != null) {
        	if (cameraManager.isOpen()){
        		requestOneFramePreviewCallback();//激发原始相机预览回调
        	}
        }
    }
    private void requestOneFramePreviewCallback() {
		// One frame per call; decodeFailed calls this again to keep scanning.
		cameraManager.requestPreviewFrame(previewCallback);
    }

    /**
     * 单次预览回调
     */
    private ShouldPausePreviewCallback previewCallback = new ShouldPausePreviewCallback();
    
    private class ShouldPausePreviewCallback implements Camera.PreviewCallback {

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			
			try{
				Camera.Size cameraSize = camera.getParameters().getPreviewSize();
				YuvImage yuvImage = new YuvImage(data, camera.getParameters().getPreviewFormat(),cameraSize.width, cameraSize.height, null);
				// Passes no crop rectangle and asks only for QR codes.
				mBarcodeDecodeManager.decodeYuvImage(yuvImage, null , barcodeCallback, KakaDecode.KaKaDecodeSupportType.KaKaDecodeSupportTypeQRCode);
			} catch (Exception e) {
				// An exception stops the frame loop, since no new frame is requested.
				e.printStackTrace();
			}
		}
    }
    
    /**
     * 扫描条码回调
     */
    private BarcodeDecodeCallback<DecodeResult> barcodeCallback = new BarcodeDecodeCallback<DecodeResult>() {

		@Override
		public void decodeStart() {
			// do nothing
		}

		@Override
		public void decodeSuccess(DecodeResult result) {
			// Sound when the volume is above zero, otherwise a 100 ms vibration, before the result
			// is checked.
			if (Tools.getVolume() > 0) {
				mMediaPlayer.start();
			} else {
				Vibrator vibrator = (Vibrator) cont.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(VIBRATE_DURATION);
			}

			// A null result leaves the activity open with no further frame requested.
			if (result != null ) {
				MyLog.Loge("decodeSuccess", "jieguoshi:" + result.strCode);
				Bundle bd = new Bundle();
				// The caller reads the decoded text under the key "result".
				bd.putString("result", result.strCode);//从网停钥匙
				Intent intent = new Intent();
				intent.putExtras(bd);
				setResult(RESULT_OK, intent);
				// Finishing leads through onStop, which closes the camera.
				finish();
			}
		}

		@Override
		public void decodeFailed(Exception e) {
			requestOneFramePreviewCallback();
		}
    };
    
    /**
     * Surface回调
     */
    SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            hasSurface = false;
        }
        
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        	if (!hasSurface) {
                hasSurface = true;
            }
        	// The camera opens as soon as a surface exists; initCameraAndStartPreview does nothing
        	// if it is already open.
        	initCameraAndStartPreview(holder);
        }
        
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {
		}
    };
}
