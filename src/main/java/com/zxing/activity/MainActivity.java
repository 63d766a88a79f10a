/*
 * Scans a set-top box QR code with the camera inside panel 19 and routes the result into the
 * binding or unbinding panels. onStart shows a tips layout and starts a CheckThread that posts a
 * message two seconds later, and handleMessage then opens the camera if the preview surface
 * exists. Tapping the start layout requests one preview frame, and its centred square goes to the
 * decoder; each failed decode requests the next frame, so frames are pulled one at a time until a
 * decode succeeds. A decoded code either goes straight to the panel flow through message 1010100
 * or is sent to the server, whose reply returns to handleMessage tagged with the request builder's
 * hash code.
 */
package com.zxing.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kaka.decode.KakaDecode;
import com.cyrarex.kakalib.decode.BarcodeDecodeCallback;
import com.cyrarex.kakalib.decode.BarcodeDecodeManager;
import com.google.zxing.client.android.camera.CameraManager;
import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.StbIdentifyBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.NetWork;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;

public class MainActivity extends RootActivity implements Handler.Callback, PlayInterface{
	private static final String TAG = "MainActivity";
	
	private static final long VIBRATE_DURATION = 100L;
	
    Camera theCamera;
    
    private Button toCode = null;
    private ImageView back = null;
    private ImageView plays = null;
    /**
     * Last decoded text, which is also copied into Constants.qrcode before routing.
     */
    private String resultString = "";
    private MyDialog dialog = null;
    /**
     * Message codes posted by CheckThread. Only code 1 has a case in handleMessage, so code 2
     * falls into default and changes nothing.
     */
    private static final int isHasBackcameraMsg = 1;
    private static final int isNoHasBackCamerMsg = 2;
    private Handler handler = null;
    private MediaPlayer mMediaPlayer = null;
    private Context cont = null;
    /**
     * True between surfaceCreated and surfaceDestroyed; handleMessage reads it to decide whether
     * the camera can be opened right away.
     */
    private boolean hasSurface;
    /**
     * Holder of the preview view, replaced by the one passed to surfaceCreated; handleMessage
     * opens the camera on it.
     */
    private SurfaceHolder surfaceHolder;
    private BarcodeDecodeManager mBarcodeDecodeManager;
    
    private LinearLayout mCheckCameraLayout;
    private LinearLayout mStartScanLayout;
    private RelativeLayout mParentLayout;
    private View mTipsLayout;
    private ImageView mFrameImageView;
    private LinearLayout mBottomLayout;
    private ImageView mOpenTv;
    private ImageView multiple;
    private ImageView mScanIcon;
    private TextView mTipsView;

    /**
     * Recreated in every onStart and closed in onStop, so each visible period uses its own
     * instance.
     */
    private CameraManager cameraManager;
    private SurfaceView previewView;
	
	/**
	 * Created on the first scan without braces and reused after that. The hash code of build is
	 * the message what value that handleMessage matches to recognise the server reply.
	 */
	private HttpRequest request = null;
	private StbIdentifyBuild build = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);     
        this.cont = this;
        mBarcodeDecodeManager = new BarcodeDecodeManager();
        setContentView(R.layout.activity_main_cap);
        previewView = (SurfaceView) findViewById(R.id.preview_view);

		// The handler is built on the thread running onCreate, so CheckThread's delayed messages
		// and the builder's replies are handled there.
		this.handler = new Handler(this);

        mMediaPlayer = MediaPlayer.create(this, R.raw.playsound);
        MobclickAgent.onEvent(MyApplication.context, "jdh_bd_ewm");
        Lotuseed.onEvent("jdh_bd_ewm");

        toCode = (Button) this.findViewById(R.id.camera_to_code);	//手动输入扫描码按钮
        toCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PanelManage manage = PanelManage.getInstance();	//得到类实例对象
				// Opens panel 4 and removes panel 19, which getPanelID reports as this scanner's
				// own panel.
				PanelManage.getInstance().PushView(4, null);
				manage.RemovePanel(manage.getPanel(19));
			}
		});
        
        back = (ImageView) this.findViewById(R.id.camera_back);	//二维码扫描关闭窗口（返回）按钮
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PanelManage manage = PanelManage.getInstance();	//得到类实例对象
				// Leaves the scanner by popping the panel stack.
				manage.PopView(null);
			}
		});
        // When every box is being unbound the back button is hidden; INVISIBLE keeps its space in
        // the layout.
        if(Constants.stbUnbindAll){	//是否是解除所有机顶盒绑定
        	back.setVisibility(View.INVISIBLE);	
        }
        
        plays = (ImageView) this.findViewById(R.id.camera_plays);
        plays.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap, placed at the top of the window and given the
				// shared handler.
				dialog = new MyDialog(MainActivity.this, R.style.dialog, Constants.playVod.name, MainActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod, handler);
				dialog.show();
			}
		});
        // onResume sets this again from the same flag each time the panel returns.
        if(Constants.isPlaying){	//绑定时是否可以播放直播
        	playShow();
        }
        
        mCheckCameraLayout = (LinearLayout) findViewById(R.id.scan_progress_layout);
        mStartScanLayout = (LinearLayout) findViewById(R.id.start_scan_layout);
        mParentLayout = (RelativeLayout) findViewById(R.id.layout);
        mTipsLayout = findViewById(R.id.tips_layout);
        mFrameImageView = (ImageView) findViewById(R.id.frame);
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom);
        mOpenTv = (ImageView) findViewById(R.id.open_tv);
        multiple = (ImageView) findViewById(R.id.multiple);
        mScanIcon = (ImageView) findViewById(R.id.scan_label);
        mTipsView = (TextView) findViewById(R.id.tips);
        
        onListener();
    }
    
    @Override
    public void onStart() {
        super.onStart();

        // A fresh manager on each start; the previous one was closed in onStop.
        cameraManager = new CameraManager(getApplicationContext());
        
        surfaceHolder = previewView.getHolder();
        // The callback only records the holder and hasSurface; the camera itself is opened later
        // from handleMessage.
        if (!hasSurface) {
            // Install the callback and wait for surfaceCreated() to keep the holder.
        	surfaceHolder.addCallback(surfaceHolderCallback);
        	surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        
        // The tips layout is shown and the scan frame hidden until the user taps the start layout.
        mTipsLayout.setVisibility(View.VISIBLE);
        mFrameImageView.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        
        // Camera detection runs off the main thread and reports back through the handler after a
        // two-second delay.
        new CheckThread().start();
    }
    
    private void onListener(){//点击关闭提示
    	mStartScanLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the tips for the scan frame and pulls the first preview frame. If the
				// camera is not open yet, no frame is requested.
				mTipsLayout.setVisibility(View.GONE);
		        mFrameImageView.setVisibility(View.VISIBLE);
		        mBottomLayout.setVisibility(View.VISIBLE);
				startReceptFramePreviewCallback();
			}
		});
    	mOpenTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The three hint icons share one text view. A tap while it is visible hides it
				// whatever text it holds, so tapping multiple and then mScanIcon hides the hint
				// instead of switching to the scan tip.
				if(mTipsView.getVisibility() == View.VISIBLE){
					mTipsView.setVisibility(View.GONE);
				}else{
					mTipsView.setText(R.string.open_tv_tip);
					mTipsView.setVisibility(View.VISIBLE);
				}
			}
		});
    	multiple.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mTipsView.getVisibility() == View.VISIBLE){
					mTipsView.setVisibility(View.GONE);
				}else{
					mTipsView.setText(R.string.multiple_tip);
					mTipsView.setVisibility(View.VISIBLE);
				}
			}
		});
    	mScanIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mTipsView.getVisibility() == View.VISIBLE){
					mTipsView.setVisibility(View.GONE);
				}else{
					mTipsView.setText(R.string.scan_tip);
					mTipsView.setVisibility(View.VISIBLE);
				}
			}
		});
    }
	
	@Override
	public void playShow() {
		plays.setVisibility(View.VISIBLE);
	}

	@Override
	public void playHide() {
		plays.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onResume() {
		// The play button follows Constants.isPlaying each time the panel returns to the
		// foreground.
		if(Constants.isPlaying){
			playShow();
		}else{
			playHide();
		}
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
        // Only an open camera is stopped, and its preview is stopped before the driver is closed;
        // calling this again after closing does nothing.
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
        // A missing holder is thrown as an error, whereas camera failures below are only logged.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager == null) {
            cameraManager = new CameraManager(this);
        }
        // An already open camera is left as it is, so repeated calls do not reopen it.
        if (!cameraManager.isOpen()) {
	        try {
	        	cameraManager.openDriver(surfaceHolder);
	        } catch (IOException ioe) {
	            MyLog.Logw(TAG, ioe.getMessage());
	        } catch (RuntimeException e) {
	        	MyLog.Logw(TAG, "Unexpected error initializing camera");
	        }
	        // Preview starts only if openDriver succeeded. After a caught failure the camera stays
	        // closed and no exception reaches the caller.
	        if(cameraManager.isOpen()){
	        	// 开始预览
	        	cameraManager.startPreview();
	        }
        }
    }
    
    /**
     * 开始框架预览(预览还有其它方式，例如通过原始相机的预览回调直接调用解码的decodeYuvImage()方法，并不是独有图像库才能解码)
     */
    void startReceptFramePreviewCallback() {
        // Both checks must pass; otherwise the call is skipped without notice.
        if (cameraManager != null) {
        	if (cameraManager.isOpen()){
        		requestOneFramePreviewCallback();//激发原始相机预览回调
        	}
        }
    }
    private void requestOneFramePreviewCallback() {
		// Each call asks for exactly one frame. The loop continues only through decodeFailed
		// calling this again.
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
				// Size and format are read from the camera's current parameters, so the YUV buffer
				// is read with the dimensions it was captured at.
				Camera.Size cameraSize = camera.getParameters().getPreviewSize();
				YuvImage yuvImage = new YuvImage(data, camera.getParameters().getPreviewFormat(),cameraSize.width, cameraSize.height, null);
				// The crop is in the frame's own pixels: its centred square, which the frame box in
				// the middle of the screen shows whatever the preview's orientation.
				int side = Math.min(cameraSize.width, cameraSize.height);
				// For a 1280x720 preview, side is 720, left is 280 and top is 0, giving the
				// rectangle from 280,0 to 1000,720.
				int left = (cameraSize.width - side) / 2;
				int top = (cameraSize.height - side) / 2;
				// Only QR codes are requested, and the result arrives in barcodeCallback.
				mBarcodeDecodeManager.decodeYuvImage(yuvImage, new Rect(left, top, left + side, top + side), barcodeCallback, KakaDecode.KaKaDecodeSupportType.KaKaDecodeSupportTypeQRCode);
			} catch (Exception e) {
				// An exception here is printed and no new frame is requested, so scanning stops
				// until the start layout is tapped again.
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
			// Feedback comes first: the sound when Tools.getVolume() is above zero, otherwise a
			// 100 ms vibration.
			if (Tools.getVolume() > 0) {
				mMediaPlayer.start();
			} else {
				Vibrator vibrator = (Vibrator) cont.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(VIBRATE_DURATION);
			}
			// Without a network the scan ends here with a toast and no further frame request.
			if(!NetWork.isNetworkAvailable(MyApplication.context)){
				ShowMessage.TostMsg("网络故障，请检查网络");
				return;
			}
			
			// A null result does nothing. Like the empty-string case, it requests no further
			// frame.
			if (result != null ) {
				MyLog.Loge("TAG", "jieguoshi:" + result.strCode);
				resultString = result.strCode;
				if(resultString.equals("")){
					Toast.makeText(MainActivity.this, "二维码扫描失败!", Toast.LENGTH_SHORT).show();
				}else{
					MyLog.Loge("qrcode", resultString);
					boolean is2_0 = false;
					// A code holding both a '{' and a '}' anywhere, such as {id:7}, skips the
					// server check; a code such as ABC123 goes to the server.
					if (resultString.indexOf("{") >= 0 && resultString.indexOf("}") >= 0) {
						is2_0 = true;
					} else {
						is2_0 = false;
					}
					// Stored globally before either path, so later panels can read it.
					Constants.qrcode = new String(resultString);
					if (is2_0) {
						// Message 1010100 is routed in handleMessage on the handler's thread
						// instead of here.
						handler.sendEmptyMessage(1010100);	//from_capture = 1;
					} else {//请求服务器机顶是否属于可绑定状态
						if (request == null) {
							request = new HttpRequest();
						}
						if (build == null) {
							build = new StbIdentifyBuild();
							// The builder sends the server reply to this activity's handler,
							// tagged with the builder's hash code.
							build.handler = handler;
						}
						request.curBuild = build;
						HashMap<String,Object> param = new HashMap<String, Object>();
						param.put("to_v2", "1");
						StringBuffer str = new StringBuffer();
						String stb_MAC = "";
						try{
							// If encoding throws, stb_MAC stays empty and the request is still
							// sent.
							stb_MAC = URLEncoder.encode(resultString, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// With common parameters such as &uid=5, the body becomes
						// uid=5&stb_qrcode=... because the first character is dropped; with none,
						// it is just stb_qrcode=....
						if(Tools.getCommonParam().trim().equals("")){
							str.append("stb_qrcode=" + stb_MAC);
						} else {
							str.append(Tools.getCommonParam().substring(1));
							str.append("&stb_qrcode=" + stb_MAC);
						}
						request.setPostData(str.toString());
						request.RequestData(param);
						// The progress dialog stays up until the tagged reply reaches
						// handleMessage, which dismisses it.
						MyProgressDialog.display(MainActivity.this);
					}
				}
			}
		}

		@Override
		public void decodeFailed(Exception e) {
			// Each failure pulls the next frame, which keeps scanning running until a success.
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
        	// Keeps the newly created holder, so handleMessage opens the camera on the live
        	// surface.
        	surfaceHolder = holder;
        }
        
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {
		}
    };
	
	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		// Panel 19 is the id that the click handlers and handleMessage remove to close this
		// scanner.
		return 19;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A server reply is recognised by a what value equal to the builder's hash code; every
		// other message is one of this class's own codes.
		if(build != null && msg.what == build.hashCode()){
			MyProgressDialog.Dismiss();
			// Code 10001 leads to the unbind-result panel 14 or the bind panel 5, the same routes
			// that message 1010100 takes.
			if(msg.arg1 == 10001){	//绑定请求判断是否可绑定：可绑定
				MobclickAgent.onEvent(MyApplication.context, "jdh_bmyz_ok");
				Lotuseed.onEvent("jdh_bmyz_ok");
				if(Constants.stbUnbindAll){//true 解除所有机顶盒绑定
					Constants.iscapture = true;
					Constants.unbindSuccess = true;	//解绑成功
					PanelManage.getInstance().PushViewFromStack(14, null);	//解绑提示窗口
					PanelManage manage = PanelManage.getInstance();	//得到类实例对象
					manage.RemovePanel(manage.getPanel(19));	//二维码扫描窗口
				}
				else{
					Bundle bd = new Bundle();
					bd.putInt("from_capture", 1);
					PanelManage.getInstance().PushView(5, bd);	//绑定提示窗口
				}
			}
			else if(msg.arg1 == 10002 || msg.arg1 == 10003){	//二维码扫描绑定请求判断是否可绑定：不可绑定
				ShowMessage.TostMsg("二维码验证失败");
				if(Constants.stbUnbindAll){//true 解除所有机顶盒绑定
					Constants.unbindSuccess = false;//解绑失败
					PanelManage.getInstance().PushViewFromStack(14, null);
					PanelManage manage = PanelManage.getInstance();	//得到类实例对象
					manage.RemovePanel(manage.getPanel(19));	//二维码扫描窗口
				}
			}
		}
		else{
			switch (msg.what) {
			case isHasBackcameraMsg:
				mCheckCameraLayout.setVisibility(View.GONE);
				mStartScanLayout.setVisibility(View.VISIBLE);
				// If the surface is not ready, the callback is installed, but it only records the
				// holder, so the camera is not opened on this path.
				if (hasSurface) {
			        // The surface already exists, so init the camera here.
			    	initCameraAndStartPreview(surfaceHolder);
			    }
			    else {
			        // Install the callback and wait for surfaceCreated().
			    	surfaceHolder.addCallback(surfaceHolderCallback);
			    	surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			    }
				break;
			case 1010100:		//二维码扫描成功 from_capture = 1;
				if(Constants.stbUnbindAll){//true 解除所有机顶盒绑定
					Constants.iscapture = true;
					Constants.unbindSuccess = true;	//解绑成功
					PanelManage.getInstance().PushViewFromStack(14, null);	//解绑提示窗口
					PanelManage manage = PanelManage.getInstance();	//得到类实例对象
					manage.RemovePanel(manage.getPanel(19));	//二维码扫描窗口
				}
				else{
					Bundle bd = new Bundle();
					bd.putInt("from_capture", 1);
					PanelManage.getInstance().PushView(5, bd);	//绑定提示窗口
				}
				break;
			default:
				break;
			}
		}
		// Always returns false, so handled messages are not marked as consumed.
		return false;
	}
	
	class CheckThread extends Thread{
		@Override
		public void run() {
			super.run();
			// The delay keeps the checking layout on screen for two seconds before the start
			// layout replaces it.
			if(Tools.isHaveBackCamera()){
				handler.sendEmptyMessageDelayed(isHasBackcameraMsg, 2000);
			}else{
				handler.sendEmptyMessageDelayed(isNoHasBackCamerMsg, 2000);
			}
		}
	}
}
