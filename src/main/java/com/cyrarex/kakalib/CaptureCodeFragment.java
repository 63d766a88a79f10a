/*
 * Turns a camera preview into a barcode and QR scanner: once the preview surface exists, a
 * background thread opens the camera and starts the preview, and each preview frame is cropped to
 * a square and passed to BarcodeDecodeManager. A failed decode requests the next frame. A
 * successful decode pauses scanning, marks the found region on imageViewLock and passes the result
 * to DecodeResultHandler, which later calls back to request frames or clear the pause. The
 * lifecycle sets the order: onCreate builds the manager and handler, onStart creates a fresh
 * CameraManager, onResume and onPause start and stop frame delivery, and onStop closes the camera
 * and nulls cameraManager. The flags scaningPause and hasSurface are read and written from the UI
 * thread, the worker threads and the camera callbacks.
 */
package com.cyrarex.kakalib;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.util.TaoLog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kaka.decode.KakaDecode;
import com.cyrarex.kakalib.decode.BarcodeDecodeCallback;
import com.cyrarex.kakalib.decode.BarcodeDecodeManager;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.views.CameraLocateView;
import com.cyrarex.kakalib.views.KakaLibBarCodeScanView;
import com.cyrarex.kakalib.views.KakaTopNavView;
import com.google.zxing.client.android.camera.CameraManager;

import java.io.IOException;

import rca.rc.andriod.R;

public class CaptureCodeFragment extends Fragment {

	private enum PreviewMode {
		MODE_PREVIEW,
		MODE_BAR_CODE_DECODE,
		MODE_POSTER_DECODE,
		MODE_FILE_PICK_DECODE,
	}

	/**
	 * Nothing shown ever reassigns this field, so it stays MODE_BAR_CODE_DECODE, which is the only
	 * mode in which onPreviewFrame decodes.
	 */
	private PreviewMode currentPreviewMode = PreviewMode.MODE_BAR_CODE_DECODE;

	static final String CAMERA_OPENING = "CAMERA_OPENING";
	static final String TAG = "MainActivity";
	private DecodeResultHandler decodeResultHandler;
	private BarcodeDecodeManager mBarcodeDecodeManager;

	/**
	 * DecodeResultHandler calls these once it has dealt with a result; requestNewFrame does
	 * nothing while cameraManager is null, as it is between onStop and the next onStart.
	 */
	private DecodeResultHandler.DecodeResultHandlerCallback decodeResultHandlerCallback = new DecodeResultHandler.DecodeResultHandlerCallback() {
		@Override
		public void requestNewFrame() {
			if (cameraManager != null) {
				startReceptFramePreviewCallback();
			}
		}

		@Override
		public void recoverScanMode() {
			scaningPause = false;
		}
	};


	private BarcodeDecodeCallback<DecodeResult> barcodeCallback = new BarcodeDecodeCallback<DecodeResult>() {
		@Override
		public  void decodeSuccess(DecodeResult result){
			// The pause flag is set before the result goes to the handler, so any frame delivered
			// meanwhile is ignored by onPreviewFrame.
			setStatus("decodeSuccess" + result.strCode);
			scaningPause = true;
			TaoLog.Logi(TAG, "decodeSuccess" + result);
			lockTargetArea(result);
			decodeResultHandler.handleDecodeResult(result);
			pauseReceptFramePreviewCallback();
		}

		@Override
		public void decodeStart() {
			TaoLog.Logi(TAG, "decodeStart");
			setStatus("decode start...");
		}

		@Override
		public void decodeFailed(Exception e) {
			TaoLog.Logi(TAG, "decodeFailed");
			setStatus("decode failed...");
			if (cameraManager != null ) {
				try {
					// The preview holder is attached again before asking for the next frame, so a
					// failed decode simply moves on to the next frame.
					cameraManager.updatePreviewDisplayHolder(previewView.getHolder());
					requestOneFramePreviewCallback();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	};


	private SurfaceView previewView;


	private CameraLocateView imageViewLock;
	private ImageButton imageButtonScanTorch;

	private CameraManager cameraManager;
	private KakaTopNavView mNav;
	boolean flag;
	Button buttonShowHuoYanAD;
	private KakaLibBarCodeScanView barCodeScanView;

	public void setQrCodeRawContentParseCallback(
			DecodeResultHandler.QRCodeRawContentParseCallback qrCodeRawContentParseCallback) {
		// decodeResultHandler is created in onCreate, so this must not be called before the
		// fragment is created.
		decodeResultHandler.setQrCodeRawContentParseCallback(qrCodeRawContentParseCallback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBarcodeDecodeManager = new BarcodeDecodeManager();
		decodeResultHandler = new DecodeResultHandler(this);
		decodeResultHandler.setDecodeResultHandlerCallback(decodeResultHandlerCallback);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is looked up by its name, with the generated R id passed along as well;
		// initViews uses the same pattern for every view id.
		int layoutId = KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_capture_fragment", R.layout.kakalib_capture_fragment);
		View view = inflater.inflate(layoutId, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	//openCamera
	@Override
	public void onStart() {
		super.onStart();

		TaoLog.Logi(TAG, "------onStart" + hasSurface);

		//显示正在打开摄像头提示对话框
		decodeResultHandler.showOpenCameraDialog();

		// A new CameraManager is made on every start because onStop sets the field to null.
		cameraManager = new CameraManager(getActivity().getApplicationContext()); //初始化 camera

		SurfaceHolder surfaceHolder = previewView.getHolder();
		// hasSurface is still true when the surface outlived the last stop, so the camera can open
		// at once; otherwise opening waits for surfaceCreated.
		if (hasSurface) {
			initCameraAndStartPreview();
		} else {
			//首次打开到这里，surface尚未创建，回到 surfaceHolderCallback 中的 surfaceCreated 方法
			TaoLog.Logi(TAG, "------addCallback");
			surfaceHolder.addCallback(surfaceHolderCallback);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}


	// resumeScan
	@Override
	public void onResume() {
		super.onResume();

		// A scan paused by a decode result stays paused across a resume until the handler calls
		// recoverScanMode or requestNewFrame.
		if ( !scaningPause ) {
			startReceptFramePreviewCallback();
		}
		TaoLog.Logi(TAG, "------Resume");
	}

	// pauseScan
	@Override
	public void onPause() {
		TaoLog.Logi(TAG, "------onPause");

		// Pending decode tasks are cancelled first, so no decodeSuccess or decodeFailed for an old
		// frame arrives after the pause.
		mBarcodeDecodeManager.cancelAllDecodeTask();
		pauseReceptFramePreviewCallback();
		TaoLog.Logi(TAG, "------onPause end");
		super.onPause();
	}

	// closeCamera
	@Override
	public void onStop() {
		closeCameraDriver();
		TaoLog.Logi(TAG, "------cameraManager.closeDriver end");
		// When the surface was created, the callback stays registered so that surfaceDestroyed can
		// clear hasSurface and a later surfaceCreated can open the camera again; it is removed
		// only when no surface ever arrived.
		if (!hasSurface) {
			SurfaceHolder surfaceHolder = previewView.getHolder();
			surfaceHolder.removeCallback(surfaceHolderCallback);
		}

		cameraManager = null;
		super.onStop();
	}

	private void initViews(View view) {
		previewView = (SurfaceView) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "preview_view", R.id.preview_view));
		barCodeScanView = (KakaLibBarCodeScanView) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "barCodeScanView", R.id.barCodeScanView));

		imageViewLock = (CameraLocateView) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "imageViewLock", R.id.imageViewLock));
		imageViewLock.setBoxView(barCodeScanView);

		imageButtonScanTorch = (ImageButton) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "imageButtonScanTorch", R.id.imageButtonScanTorch));
		// The tag holds the current torch state as a Boolean, which torchButtonClick reads and
		// flips.
		imageButtonScanTorch.setTag(false);
		imageButtonScanTorch.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(),"scan_flashlight_normal", R.drawable.scan_flashlight_normal));
		imageButtonScanTorch.setOnClickListener(buttonClickListener);

		View helpButton = view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "imageButtonInfo", R.id.imageButtonInfo));
		helpButton.setOnClickListener(buttonClickListener);

		mNav = (KakaTopNavView) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),"navCaptureFragment",R.id.navCaptureFragment));
		mNav.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		buttonShowHuoYanAD = (Button) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),"buttonShowHuoYanAD",R.id.buttonShowHuoYanAD));
		buttonShowHuoYanAD.setOnClickListener(buttonClickListener);
	}

	private boolean hasSurface;

	//用于处理surface创建的回调，用于初始化 cameraManager ，并且开启 cameraManager 的预览
	SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
		/**
		 * 创建surface，创建完成后初始化cameraManager并开启预览
		 * */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			TaoLog.Logi(TAG, "------ WARNING *** surfaceCreated() ");
			if (holder == null) {
				TaoLog.Loge(TAG, "----- WARNING *** surfaceCreated() gave us a null surface!");
			}
			// hasSurface tells onStart whether it can open the camera at once; surfaceDestroyed
			// clears it.
			if (!hasSurface) {
				hasSurface = true;
			}

			initCameraAndStartPreview();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			hasSurface = false;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}
	};

	/**
	 * 在后台线程中打开摄像头并开启预览，完成后关闭正在打开摄像头的提示对话框
	 * */
	private void initCameraAndStartPreview() {
		TaoLog.Logd(TAG, "initCameraAndStartPreview");
		// Opening the camera runs off the UI thread; each step reads cameraManager into a local
		// first, so onStop nulling the field cannot cause a null dereference between the check and
		// the call.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initCamera(previewView.getHolder());
				TaoLog.Logd(TAG, "initCamera" + scaningPause);
				CameraManager manager = cameraManager;
				if (manager != null && manager.isOpen()) {
					manager.startPreview();
				}
				TaoLog.Logd(TAG, "scaningPause" + scaningPause);
				// The "opening camera" dialog is dismissed whether or not the camera opened.
				decodeResultHandler.dismissOpenCameraDialog();
			}
		}).start();
	}

	private void displayFrameworkBugMessageAndExit() {
		// This is called from the camera-opening thread, so the dialog is built on the UI thread;
		// both OK and cancel go to a FinishListener for the activity.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(KakaLibResourceUtil.getStringIdByName(getActivity(), "app_name", R.string.app_name)));
				builder.setMessage(getString(KakaLibResourceUtil.getStringIdByName(getActivity(), "msg_camera_framework_bug", R.string.msg_camera_framework_bug)));
				builder.setPositiveButton(android.R.string.ok, new FinishListener(getActivity()));
				builder.setOnCancelListener(new FinishListener(getActivity()));
				builder.show();
			}
		});
	}
	private void setStatus(String text) {
		// Any exception during the lookup, such as getView() returning null after the view is
		// gone, is printed and the status is left as it was.
		try {
			TextView textView = (TextView) getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(),"textViewStatus", R.id.textViewStatus));
			textView.setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把识别到的图形缩小放大到指定 地方。
	 * */
	private void lockTargetArea(final DecodeResult result) {
		TaoLog.Logd(TAG, "lockTargetArea start");

		// The rect is built from the result's origin and size: x=100, y=50, width=200, height=80
		// gives left 100, top 50, right 300, bottom 130.
		Rect rect = new Rect();
		rect.left=result.x;
		rect.right=result.x + result.width;
		rect.top=result.y;
		rect.bottom=result.y + result.height;

		TaoLog.Logd(TAG, "lockTargetArea to rect " + rect);
		// The camera resolution is passed along with the rect, which relies on cameraManager still
		// being set when the success callback runs.
		imageViewLock.setCameraResolution(cameraManager.getCameraResolution());
		imageViewLock.setRects(rect);

		TaoLog.Logd(TAG, "lockTargetArea end");
	}

	// torch/复位
	private void torchButtonClick(final View v) {
		// The button is disabled until the worker thread has applied the new setting, so quick
		// taps cannot start overlapping torch changes.
		final Boolean newTorchSetting = !(Boolean) v.getTag();
		v.setEnabled(false);

		new Thread(new Runnable() {

			@Override
			public void run() {
				TaoLog.Logd("TAG", "start set flashLight");
				CameraManager manager = cameraManager;
				if (manager != null) {
					manager.setTorch(newTorchSetting);
				}
				TaoLog.Logd("TAG", "end set flashLight");
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The tag and icon are updated even when cameraManager was null and no
						// torch change was made.
						v.setTag(newTorchSetting);
						if (newTorchSetting) {
							imageButtonScanTorch.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(),"scan_flashlight_effect", R.drawable.scan_flashlight_effect));
						} else {
							imageButtonScanTorch.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(),"scan_flashlight_normal", R.drawable.scan_flashlight_normal));
						}
						v.setEnabled(true);
					}
				});
			}
		}).start();
	}
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ids are compared against the same name-based lookups used in initViews, so each
			// branch matches the view that was given this listener.
			int id = v.getId();
			if (id == KakaLibResourceUtil.getIdByName(getActivity(), "imageButtonInfo", R.id.imageButtonInfo)) {
				decodeResultHandler.showScanHelpDialog();
			} else if (id == KakaLibResourceUtil.getIdByName(getActivity(), "imageButtonScanTorch", R.id.imageButtonScanTorch)) {
				torchButtonClick(v);
			} else if (  id == KakaLibResourceUtil.getIdByName(getActivity(), "buttonShowHuoYanAD", R.id.buttonShowHuoYanAD) ) {
				decodeResultHandler.showHuoYanAD();
			}
		}
	};

	/**
	 * 打开摄像头驱动，在 initCameraAndStartPreview 中使用。
	 * @param surfaceHolder 预览用的 surface
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		Log.w(TAG, "------initCamera() called");
		// This runs on the worker thread from initCameraAndStartPreview, so this exception ends
		// that thread rather than the UI thread.
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// Skips opening if onStop nulled the manager while this open was still pending.
		CameraManager manager = cameraManager;
		if (manager == null) {
			return;
		}
		// A second surfaceCreated while the camera is already open must not open the driver twice.
		if (manager.isOpen()) {
			Log.w(TAG, "------initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			manager.openDriver(surfaceHolder);
			// onStop ran during this open and found nothing to close, so the camera is released here.
			if (cameraManager != manager) {
				manager.closeDriver();
			}
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			displayFrameworkBugMessageAndExit();
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
			displayFrameworkBugMessageAndExit();
		}
	}

	private void closeCameraDriver() {
		// The preview is stopped before the driver is closed, and nothing is done when the camera
		// never opened.
		if (cameraManager != null && cameraManager.isOpen()) {
			TaoLog.Logi(TAG, "--->?call stopCurrentMode");
			cameraManager.stopPreview();
			TaoLog.Logi(TAG, "--->?call stopPreview");
			cameraManager.closeDriver();

			TaoLog.Logi(TAG, "--->?call closeDriver");
		}
	}

	private class ShouldPausePreviewCallback implements Camera.PreviewCallback {

		@Override
		public void onPreviewFrame(byte[] data, final Camera camera) {
			// A frame is decoded only while scanning is not paused and the camera is still open;
			// frames arriving after a pause or after onStop are dropped.
			if ((!scaningPause) && (currentPreviewMode == PreviewMode.MODE_BAR_CODE_DECODE) && cameraManager != null && cameraManager.isOpen()) {
				TaoLog.Logi(TAG, " onPreviewFrame");
				try {
					Camera.Size previewSize = camera.getParameters().getPreviewSize();
					TaoLog.Logi(TAG, "previewSize=" + previewSize.width + "," + previewSize.height);
					YuvImage yuvImage = new YuvImage(data, camera.getParameters().getPreviewFormat(), previewSize.width,
							previewSize.height, null);

					//只识别中间矩形部分

					int left = Math.abs((previewSize.width - previewSize.height)/2);
					int top = 0;
					int width = ( Math.min(previewSize.width,previewSize.height)/8 ) * 8;
					int height = width;
					Rect rectangle = new Rect(left,top,left+width,top+height);
					mBarcodeDecodeManager.decodeYuvImage(yuvImage, rectangle, barcodeCallback, KakaDecode.KaKaDecodeSupportType.KaKaDecodeSupportTypeBarAndQRCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Set by decodeSuccess and pauseReceptFramePreviewCallback and cleared by
	 * startReceptFramePreviewCallback and recoverScanMode; onResume and onPreviewFrame read it to
	 * decide whether scanning runs.
	 */
	private boolean scaningPause;
	private ShouldPausePreviewCallback previewCallback = new ShouldPausePreviewCallback();

	void startReceptFramePreviewCallback() {
		TaoLog.Logd(TAG, "====startReceptFramePreviewCallback");
		TaoLog.Logd(TAG, "====cameraManager != null" + (cameraManager != null) + "cameraManager.isOpen()" + (cameraManager != null && cameraManager.isOpen()));
		// Nothing happens until the camera is open, so a call that comes too early leaves scanning
		// as it was.
		if (cameraManager != null && cameraManager.isOpen()) {
			TaoLog.Logd(TAG, "====cameraManager != null && cameraManager.isOpen()");
			scaningPause = false;
			requestOneFramePreviewCallback();
			// The scan view is shown on the UI thread so this method can be called from any
			// thread, such as the handler callback.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TaoLog.Logd(TAG, "=========barCodeScanView.getVisibility()"+barCodeScanView.getVisibility());
					barCodeScanView.setVisibility(View.VISIBLE);
					barCodeScanView.requestLayout();
					TaoLog.Logd(TAG, "=========end barCodeScanView.getVisibility()"+barCodeScanView.getVisibility());
				}
			});
		}
	}

	private void requestOneFramePreviewCallback() {
		// Has no null check of its own; callers check that cameraManager is non-null first.
		cameraManager.requestPreviewFrame(previewCallback);
	}

	void pauseReceptFramePreviewCallback() {
		scaningPause = true;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				barCodeScanView.setVisibility(View.INVISIBLE);
			}
		});
		if (cameraManager != null && cameraManager.isOpen()) {
			// Passes null instead of previewCallback; while paused, the scaningPause check in
			// onPreviewFrame also makes any frame that still arrives do nothing.
			cameraManager.requestPreviewFrame(null);
		}
	}




}
