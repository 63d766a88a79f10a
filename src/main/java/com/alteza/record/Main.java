/*
 * Runs a shake- or button-triggered audio recognition session. It records the microphone in
 * segments, uploads each segment to a recognition server under a session id, and shows what the
 * server finds. start() fetches the session id on a worker thread and starts the recorder, while a
 * poll thread ticks every 100 ms, posting message 0 whenever a segment is due and messages 4 and 3
 * once the no-result count reaches its limit. handleMessage runs on the main thread: it closes the
 * current segment, makes a numbered WAV copy and hands it to load(), whose worker thread submits
 * it and passes the reply to sure(). Most session state lives in static fields shared by these
 * threads, and onDestroy or message 3 ends the session and tells the server.
 */
package com.alteza.record;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.alteza.uitl.AudioRecorder1;
import com.alteza.uitl.CreatePath;
import com.alteza.uitl.GetDeviceInfo;
import com.alteza.uitl.GoogsDo;
import com.alteza.uitl.RequestServer;
import com.alteza.uitl.Url;

import io.vov.vitamio.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.ImageViewHolder;
import rca.rc.android.model.LiveListDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.AcrTaobaoBuild;
import rca.rc.android.requestbuild.GetLiveListBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;

/**
 * The activity is its own Handler callback, so every message posted through mhandle is handled
 * here on the main thread, whether it comes from a worker thread, the poll thread or a request
 * builder.
 */
public class Main extends RootActivity implements Handler.Callback{

	// 静态常量
	private static int MAX_TIME = Url.MAX_TIME;	//最大录音时间 
	private static int MIX_TIME = Url.MIX_TIME;	//最小录音时间 

	
	/**
	 * It is compared with recodeTime, so it counts no-result segments rather than seconds;
	 * onResume replaces it from the settings, and zero turns the limit off.
	 */
	private static double STOP_TIME = 6f;              	// 时间停止时间
	private static int RECORD_NO = 0;               	// 不在录音  			
	private static int RECORD_ING = 1;             		// 正在录音  			
	private static double recodeTime = 0.0;				// 无结果次数累计,达到STOP_TIME时停止录音 	
	private static float recodeTime1 = 0.0f;			// 录音时长,函数调用一次加0.1 
	private static double voiceValue = 0.0;				// 麦克风获取的音量大小		
	private static boolean ISFIREST = true;      		// 是否为首段录音,首段按MAX_TIME切分,之后按MIX_TIME切分
	private static String UUID = null;      			//音频唯一标示符  
	private static Boolean flg = false;         		//录音线程停止标志    
	private static long time;							//录音开始时间
	/**
	 * Holds RECORD_NO or RECORD_ING. record() switches it to recording, message 3 or onDestroy
	 * switch it back, and the UI only calls start() while it is RECORD_NO.
	 */
	private static int RECODE_STATE = 0;               	// 录音的状态
	private static String fileName = CreatePath.sanitizePath( );
	private static boolean isWav;                      //录制音频是否是wav格式,否则为aac格式
	/**
	 * Segment counter. It is reset to 0 for each session and raised before each segment is saved,
	 * so the first uploaded file carries number 1.
	 */
	private static int num = 0;
	private static FileOutputStream fileOutputStream;			//音频文件输出流
	private static boolean isEnd = Url.IsEnd;			//当isEnd为true时，则不进行音频的上传和查询操作 
	private static String uuidString="";                     //uuid转化为string格式的变量uuidString
	/**
	 * Static so that the static load() and sure() and the worker threads can all post to the main
	 * thread.
	 */
	private static Handler mhandle ;
	private static final int GET_TO_INFO = 100001;		//获取到频道信息
	private static boolean isSkip = true;				// 为true时不跳转到频道页面
	private static String link_url = "";
	private static boolean isSc = false;				//是否查到电视台，查到后不弹提示框
	/**
	 * Keeps this starting value until message 17 stores a channel id; the live-list reply opens a
	 * panel only once it differs.
	 */
	private static int channel_id = 1111111110;

	// 音频录制和数据传输
	private AudioRecorder1 audioRecorder1;
	private File pcmFile;               				//临时音频文件
	private AcrTaobaoBuild acrTaobaoBuild;
	private HttpRequest httpRequest;
	private ShakeListener mShakeListener = null;		// 抖动感受器
	private Vibrator mVibrator;
	byte[] datas;
	
	// 数据相关
	private MyApplication app;
	private ImageMgr imageMgr;
	private String deviceID;
	private String devicebrand;
	private String androidID;
	/**
	 * Shares its list with Constants.dataList; the live-list reply refreshes it and
	 * getLiveItemById searches it.
	 */
	private List<LiveListDO> dataList = null;
	private GetLiveListBuild getLiveBuild;
    
    // 视图相关
	private SharedPreferences sharedPreferences;
	private EditText ipEditText;
	private ImageButton recordButton;
	private ImageButton backButton;
	private TextView textView;
	private Button settingButton;
	private Dialog alertDialog;
	private View dialogview;
	private SlidingDrawer slidingDrawer;
	private ImageView rePicture;
	private TextView reName;
	private RelativeLayout gotpWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_acr);
		// Must exist before ImageMgr is built and before any thread or request builder posts to
		// it.
		mhandle = new Handler(this);
		dataList = Constants.dataList;
		imageMgr = new ImageMgr(2, mhandle, false);
		// This comparison is always true, so segments are always saved as WAV copies with a header
		// and never renamed as AAC.
		isWav = "wav".equals("wav");
		sharedPreferences = getSharedPreferences("ipinfo", 0);
		initViews();
		deviceID = GetDeviceInfo.getUUID(this);
		devicebrand = GetDeviceInfo.getDeviceBarand();
		androidID = GetDeviceInfo.getAndroidOS(this);
		mVibrator = (Vibrator) getApplication().getSystemService(
				VIBRATOR_SERVICE);
	}

	// 点击事件
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		public void onClick(View v){
			
			// The back button first closes an open drawer and restores its icon; only when the
			// drawer is closed does it leave through PanelManage. The record button opens the
			// server-address dialog, and that dialog starts the session.
			switch (v.getId()){
			case R.id.main_back_button:
				if( slidingDrawer != null && slidingDrawer.isOpened() ){
					backButton.setImageResource(R.drawable.return_back);
					slidingDrawer.animateClose();
				} else {
					PanelManage.getInstance().PopView(null);
				}
				break;
				
			case R.id.RecordButton :
				alertDialog.show();
				break;
			case R.id.button_setting:
				startActivity(new Intent(Main.this,SettingActivity.class));
				break;
			default:
					break;
			}
		}
	};

	// 向服务器请求数据
	private void getUrl(String channel_name) {
		// One request object and one builder are reused across calls, and the builder posts its
		// reply through mhandle.
		if (httpRequest == null) {
			httpRequest = new HttpRequest();
		}
		if (null == acrTaobaoBuild) {
			acrTaobaoBuild = new AcrTaobaoBuild();
			acrTaobaoBuild.handler = mhandle;
		}
		httpRequest.curBuild = acrTaobaoBuild;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("channel_name", channel_name);
		httpRequest.RequestData(param);
	}

	// 得到指定Id的量码对象
	private LiveListDO getLiveItemById(int id) {
		// Linear scan by channelId that returns the first match, or null when the list is null or
		// has no such id.
		if (null != dataList) {
			for (int i = 0; i < dataList.size(); i++) {
				LiveListDO obj = dataList.get(i);
				if (obj.channelId == id) {
					return obj;
				}
			}
		}
		return null;
	}

	// 请求直播列表,结果返回后进入对应频道
	private void JumpToActivity(int id) {
		// A fresh request is made for each call. handleMessage recognises its reply by
		// getLiveBuild's hashCode, so the reply must arrive while the field still holds this
		// builder.
		HttpRequest liveRequest = new HttpRequest();
		getLiveBuild = new GetLiveListBuild();
		getLiveBuild.handler = mhandle;
		liveRequest.curBuild = getLiveBuild;
		// With no connected box name the list is requested without parameters; otherwise it is
		// filtered by that box's platform and region.
		if (null == Constants.connectStbName
				|| Constants.connectStbName.equals("")) {
			liveRequest.RequestData(null);
		} else {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("platform", Constants.connectStbPlatform);
			param.put("region_id", Constants.connectStbRegionId);
			liveRequest.RequestData(param);
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// 录音设置 (SettingActivity)
		SharedPreferences mydata = getSharedPreferences("mydata", 0);
		// Each setting is written both to the static copy that the poll thread reads and back to
		// Url, so values changed on the settings screen apply on return. A missing key keeps the
		// current Url value.
		MAX_TIME = Url.MAX_TIME = mydata.getInt("maxTimer", Url.MAX_TIME);
		MIX_TIME = Url.MIX_TIME = mydata.getInt("mixTimer", Url.MIX_TIME);
		STOP_TIME = Url.STOP_TIME = mydata.getInt("stopTimer", Url.STOP_TIME);
		Url.SAMPLE_RATE_IN_HZ = mydata.getInt("frequency", Url.SAMPLE_RATE_IN_HZ);
		// A new listener is made on every resume because onPause and onStop stop the old one.
		mShakeListener = new ShakeListener(Main.this);
		mShakeListener.setOnShakeListener(onShakeListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		if (mVibrator != null) {
			mVibrator.cancel();
		}
	}

	@Override
	protected void onPause() {
		mShakeListener.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this != null){
			MyProgressDialog.Dismiss();
		}
		// Same teardown as message 3. It also sets flg so the poll thread leaves its loop, and
		// sets ISFIREST so the next start() begins a fresh session.
		isEnd = true;
		flg = true;
		ISFIREST = true;
		if( audioRecorder1 != null )
		{
			// Flushes the recorder's last buffered bytes into the open segment file before the
			// recorder stops.
			byte[] datas=audioRecorder1.returnData();
			write( datas );
			audioRecorder1.setRecord(false);
			audioRecorder1.stopRecord();
		}
		try {
			if( fileOutputStream!=null )
				fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		RECODE_STATE = RECORD_NO;
		Url.IsEnd = true;
		// end_query is sent only if a session id was obtained, and the id is then cleared.
		endRequest( UUID );
		UUID = "";
	}

	private void initViews(){
		// 文字提示
		textView = (TextView) findViewById(R.id.text_acr);
		textView.setVisibility(View.GONE);
		
		// 开始
		recordButton = (ImageButton) findViewById(R.id.RecordButton);
		recordButton.setOnClickListener(onClickListener);
		
		// 设置
		settingButton = (Button) findViewById(R.id.button_setting);
		settingButton.setOnClickListener(onClickListener);
		
		backButton = (ImageButton) findViewById(R.id.main_back_button);
		backButton.setOnClickListener(onClickListener);
		
		// 抽屉式布局,布局的定位
		slidingDrawer = (SlidingDrawer)findViewById(R.id.acr_slidingdrawer);
		
		ImageView tvpadImageView = (ImageView) findViewById( R.id.acr_tv_pad );
		// Sizes are fractions of the screen width. For a 720-pixel width the pad image is 720*7/9
		// = 560 wide and 1.071*720 = 771 tall; -1 is RelativeLayout.TRUE for both rules.
		RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(
				(int)Util.getScreenWidth(Main.this) * 7/9, (int)(1.071*Util.getScreenWidth(Main.this)));
		rLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		rLp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		tvpadImageView.setLayoutParams(rLp);
		
		ImageView imageView = (ImageView) findViewById( R.id.acr_shark_y );
		// For a 720-pixel width this gives 160 by 160, with left, top and right margins of 50, 80
		// and 20.
		RelativeLayout.LayoutParams rLp1 = new RelativeLayout.LayoutParams((int)Util.getScreenWidth(Main.this)*2/9,
				(int)Util.getScreenWidth(Main.this)*2/9);
		rLp1.setMargins((int)Util.getScreenWidth(Main.this)*5/72, (int)Util.getScreenWidth(Main.this)*1/9, (int)Util.getScreenWidth(Main.this)*1/36, 0);
		imageView.setLayoutParams(rLp1);
		
		ImageView imageView2 = (ImageView) findViewById(R.id.acr_words);
		RelativeLayout.LayoutParams rLp2 = (RelativeLayout.LayoutParams)imageView2.getLayoutParams();
		// For a 720-pixel width this gives 440 wide, 160 tall and a top margin of 80.
		rLp2.width = (int)Util.getScreenWidth(Main.this)*11/18;
		rLp2.height = (int)Util.getScreenWidth(Main.this)*2/9;
		rLp2.topMargin = (int)Util.getScreenWidth(Main.this)*1/9;
		imageView2.setLayoutParams(rLp2);
		
		rePicture = (ImageView) findViewById(R.id.acr_re_imageView1);
		RelativeLayout.LayoutParams rLp3 = (RelativeLayout.LayoutParams)rePicture.getLayoutParams();
		// For a 720-pixel width this gives 600 by 600 with a top margin of 50.
		rLp3.width = (int)Util.getScreenWidth(Main.this)*5/6;
		rLp3.height = (int)Util.getScreenWidth(Main.this)*5/6;
		rLp3.topMargin = (int)Util.getScreenWidth(Main.this)*5/72;
		rePicture.setLayoutParams(rLp3);
		
		reName = (TextView) findViewById(R.id.acr_re_name);
		RelativeLayout.LayoutParams rLp4 = (RelativeLayout.LayoutParams)reName.getLayoutParams();
		rLp4.width = (int)Util.getScreenWidth(Main.this)*5/6;
		
		gotpWebView = (RelativeLayout) findViewById(
				R.id.acr_goto_webview);
		
		// 识别服务器地址
		dialogview = getLayoutInflater().inflate(R.layout.acr_dialog, null);
		ipEditText = (EditText) dialogview.findViewById(R.id.acr_edit);
		// Restores the last address entered from the ipinfo preferences, falling back to Url.URL.
		ipEditText.setText(sharedPreferences.getString("ip", Url.URL));
		alertDialog = new AlertDialog.Builder(this).setView(dialogview)
				.setPositiveButton("开始识别", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The edited address becomes the server URL for every request in the
						// session and is saved before recording starts. The state check keeps a
						// second tap from restarting a running session.
						Url.URL = ipEditText.getText().toString();
						sharedPreferences.edit().putString("ip", Url.URL).commit();
						startVibrato();
						if (RECODE_STATE == RECORD_NO)
							start();
					}
				}).create();
	}

	private void initFile() throws IOException {
		// Throws when external storage is not mounted, and start() then abandons the session.
		// Otherwise it leaves an empty temporary file, so every segment starts from zero bytes.
		String sdState = Environment.getExternalStorageState();
		if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted,It is  "+ sdState+ ".");
		}

		File file = new File(fileName);
		if (!file.exists()) {
			file.mkdirs();
		}

		if (isWav) {
			pcmFile = new File(fileName, "newVoice.wav");
		} else {
			pcmFile = new File(fileName, "newVoice.aac");
		}

		// A file left from the previous segment is deleted and created again, not appended to.
		if (!pcmFile.exists()) {
			pcmFile.createNewFile();
		} else {
			pcmFile.delete();
			pcmFile.createNewFile();
		}
	}

	
	private ShakeListener.OnShakeListener onShakeListener = new ShakeListener.OnShakeListener() {
		public void onShake() {
			// The listener is paused while the session starts, so further shakes are ignored;
			// after 1000 ms it is restarted and the vibration is cut off.
			mShakeListener.stop();
			startVibrato();
			if ( RECODE_STATE == RECORD_NO)
			    start();

			mhandle.postDelayed(new Runnable() {
				@Override
				public void run() {
					mShakeListener.start();
					mVibrator.cancel();
				}
			}, 1000 );
		}
	};

	private void start() {
		if( slidingDrawer != null && slidingDrawer.isOpened() ){
			slidingDrawer.animateClose();
			backButton.setImageResource(R.drawable.return_back);
		}
		
		// isSkip false lets the next channel id open a panel, and isEnd false lets uploads run.
		// UUID is emptied, so message 0 counts segments as no-result until the worker thread
		// stores the new id.
		isSkip = false;
		Url.IsEnd = false;
		// 开启一个线程向服务器发送请求uuid
		isEnd=false;
		UUID = "";
		// The recorder and poll thread are set up only when ISFIREST marks a fresh session; while
		// a session runs, start() stops after the resets above.
		if (ISFIREST) {
			new Thread(new Runnable() {
				public void run() {
					try {
						// The server reply is the session id. An empty reply shows a toast via
						// message 2; request_again is cleared, and one second later message 4
						// shows the same toast unless a channel was already found.
						UUID = RequestServer.requset(Url.URL, "1.0", "start_query", deviceID, devicebrand,
								androidID, mhandle );
						Log.i("acr_uuid", UUID);
						if (UUID == null || "".equals(UUID))
							mhandle.sendEmptyMessage(2);
						else if(UUID.equals("request_again")){
							UUID = "";
							mhandle.sendEmptyMessageDelayed(4, 1000);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

			// num restarts, so segment numbers begin again for this session.
			num = 0;
			
			audioRecorder1 = new AudioRecorder1();
			audioRecorder1.setRecord(true);
			try {
				initFile();
				audioRecorder1.init();
				initOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
				// The microphone is released and the recorder dropped, so onDestroy does not
				// write to a missing stream.
				audioRecorder1.stopRecord();
				audioRecorder1 = null;
				MyProgressDialog.Dismiss();
				return;
			}
			
			// recodeTime restarts the no-result count, and time marks the start so sure() can log
			// how long recognition took.
			recodeTime = 0.0; 		// 重置无结果次数
			time = SystemClock.uptimeMillis();	// 录音的启动时间
			
			record();
		}
	}

	
	private void initOutputStream() throws FileNotFoundException {
		if( pcmFile.exists() ){
			fileOutputStream=new FileOutputStream( pcmFile);
		}
	}
	
	
	
	//音频返回数据字节流写入文件,返回文件长度
	private long write( byte[] buffer ){
		// Appends the bytes to the current segment stream and skips a null buffer. It returns the
		// temporary file's length afterwards, or 0 when the write fails.
		try {
			if( null != buffer )
			fileOutputStream.write(buffer);
		} catch (IOException e) {
			return 0L;
		}
		return pcmFile.length();
	}
	
	// 开始录音
	private void record() {
		// Does nothing while already recording. Otherwise the state is set before the poll thread
		// starts, so its first tick already samples the amplitude.
		if (RECODE_STATE == RECORD_NO ){ // 不在录音

			// Removes the file at the voice path left by an earlier run.
			scanOldFile();
			RECODE_STATE = RECORD_ING;
			flg = false;
			isSc = false;
			try {
				// A failed start is only logged, and the poll thread is still started.
				audioRecorder1.startRecord();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mythread();
		}
	}

	void scanOldFile(){
		File f = new File(CreatePath.sanitizePath("voice"));
		if(f.exists()){
			f.delete();
		}
	}
	
	private Thread recordThread;

	void mythread() {
		recordThread = new Thread(ImgThread);
		recordThread.start();

	}


	private Runnable ImgThread = new Runnable() {
		@Override
		public void run() {
			// Runs until flg is set. Each pass samples the amplitude, sleeps 100 ms and adds 0.1
			// to recodeTime1, so with MAX_TIME 5 the first segment is cut after about 50 passes.
			while (!flg) {
				if ( RECODE_STATE == RECORD_ING  ){ // 正在录音时采集音量
					    double voiceValu = audioRecorder1.getAmplitude();
					    
					    if(0 != voiceValu){
							voiceValue = voiceValu;
						}else {
							voiceValue = 0;
						}
						mhandle.sendEmptyMessage(1);
				}
				
				try {
					Thread.sleep(100);
					recodeTime1+=0.1;
				
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
					
				// Checked before the segment timers, so no further segment is cut once sure() or
				// message 0 brings recodeTime to STOP_TIME; with STOP_TIME 6 that is six no-result
				// segments. Message 4 shows the toast unless a channel was found, message 3 stops
				// the recorder, and flg ends the loop after the continue.
				if( recodeTime >= STOP_TIME && STOP_TIME !=0 ){   //录制时间已到，停止录音
					recodeTime1 = 0;
					isEnd = true;
				    mhandle.sendEmptyMessage(4);
					mhandle.sendEmptyMessage(3);
					ISFIREST = true;
					flg = true;	
					continue;
				}	
				
				// The first segment uses MAX_TIME. Clearing ISFIREST switches the loop to MIX_TIME
				// and also keeps start() from opening a second session while this one runs.
				if (recodeTime1 >= MAX_TIME && MAX_TIME != 0 && ISFIREST  ) {
					// 达到最大录音时长的时候保存为wav,pcm
					recodeTime1 = 0;
					ISFIREST = false;
					
					mhandle.sendEmptyMessage(0);
					continue;
				}
				
				// Later segments are cut every MIX_TIME; a zero setting stops cutting at this
				// stage.
				if(recodeTime1 >= MIX_TIME && MIX_TIME != 0 && !ISFIREST) {
						// 定时保存文件,向服务器请求数据
					recodeTime1 = 0;
					mhandle.sendEmptyMessage(0);
				}
			}
		}

	};

	// 结束查询
	private synchronized static void endRequest(final String uuid) {
		// Stores the id in the static uuidString, which the worker thread reads when it runs, and
		// sends end_query off the main thread. A null or empty id sends nothing.
		if( null != uuid && !"".equals(uuid)){
			uuidString = uuid;
			new Thread(new Runnable(){
				public void run() {// 通知服务器结束本次查询
					RequestServer.endRequset(Url.URL, "1.0", "end_query", uuidString );
				}
			}).start();
		}
	}
    	
	// 上传当前音频片段并查询结果
	private synchronized static boolean load(final String uuid) {
		// Always returns true, because the upload runs on its own thread. That thread reads
		// uuidString, num and isEnd when it runs and passes the reply to sure() on that same
		// thread, which reaches the UI only through mhandle.
		uuidString = uuid;
		new Thread( new Runnable() {
			public void run() {
				if (uuidString != null
						&& !"".equals(uuidString)
						&& !"request_again".equals(uuidString) 
						&& !isEnd ) {
					try {
						File audioFile;
						if (isWav) {
							// The name is built from num and matches the WAV copy that message 0
							// made through reNameFile.
							audioFile = new File(CreatePath.sanitizePath("newVoice1", num, "wav"));
						} else {
							audioFile = new File(CreatePath.sanitizePath("newVoice1", num, "aac"));
						}
						// 开启一个线程，调用网络请求接口，把文件传递给服务器，等待服务器返回数据
						//提交音频文件
						if (uuidString != null && !"".equals(uuidString)
								&& !"request_again".equals(uuidString)) {
							synchronized (this) {
								// isEnd is checked again just before the submit, since sure() or
								// the stop path may have set it after the outer check.
								if(!isEnd){
									String info = RequestServer.requset(Url.URL, "1.0",
											"submit_query", "audio", uuidString,
											num + "", audioFile.length() + "",
											audioFile, isEnd , mhandle );
									if( info != null )
										sure( info );
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.i("recoreder", "UUID is null");
				}
			}
		}).start();
		return true;
	}
	
	// 对查询结果的处理
	private static void sure(final String info) {
		// There are three kinds of reply. Null or -1000000 end the session at once, 1000000 counts
		// one more no-result segment, and any other string is taken as the channel name. With
		// STOP_TIME 6, six 1000000 replies bring recodeTime to 6 and the poll thread then stops
		// recording.
		if (info == null) {
			recodeTime = STOP_TIME;
			mhandle.sendEmptyMessage(3);
			mhandle.sendEmptyMessage(4);
		} else if (info.equals("-1000000")) {
			recodeTime = STOP_TIME;
			mhandle.sendEmptyMessage(3);
			mhandle.sendEmptyMessage(4);
		} else if (info.equals("1000000")) {
			recodeTime += 1D;
		} else {
			// isSc suppresses the toast from message 4. Setting recodeTime to STOP_TIME makes the
			// poll thread stop recording on its next tick, and isEnd blocks any further uploads.
			isSc = true;
			recodeTime = STOP_TIME;
			isEnd = true;
			long time1 = SystemClock.uptimeMillis();
			long time3 = time1 - time;
			// The name goes to the main thread as GET_TO_INFO, which requests that channel's
			// details.
			Message msg = new Message();
			msg.what = GET_TO_INFO;
			msg.obj = info;
			mhandle.sendMessage(msg);
			MyLog.Loge("音频解析", "解析得到的电视台为：" + info + "   耗时为：" + time3 + "------" + isEnd);
		}
	}

	// 重新命名录制的的文件,wav,aac格式可改
	private synchronized void reNameFile() { // wav格式时复制临时文件并加上文件头,aac格式时直接重命名
			// The file number is num, which message 0 has already raised, so the first segment
			// becomes number 1; any older file with that number is removed first.
			if (isWav) { // 如果本地音频格式为wav格式
				File outFile = new File( CreatePath.sanitizePath("newVoice1", num, "wav") );
				if (outFile.exists()) {
					outFile.delete();
				}
				copyWavFile(outFile);
			} else { // 如果本地音频格式为aac格式
				File outFile = new File( CreatePath.sanitizePath( "newVoice1", num, "aac") );
				if (outFile.exists()) {
					outFile.delete();
				}
				// Renaming moves the temporary file itself, and initFile then creates a new one.
				pcmFile.renameTo(outFile);
			}
	}

	private void copyWavFile(File outFile) {
		// Both lengths come from the temporary file's size. For 32000 bytes of audio the header
		// gets 32000 and 32036: the RIFF size counts the 36 header bytes after its own field plus
		// the audio.
		long totalAudioLen = 0;
		long totalDataLen = totalAudioLen + 36;
		FileInputStream input;
		FileOutputStream output;
		// Copies the data in chunks the size of the recorder's buffer.
		int bufferSizeInBytes = audioRecorder1.getBufferSizeInBytes();
		byte[] data = new byte[bufferSizeInBytes];
		try {
			input = new FileInputStream(pcmFile);
			output = new FileOutputStream(outFile);
			totalAudioLen = input.getChannel().size();
			totalDataLen = totalAudioLen + 36;
			audioRecorder1.WriteWaveFileHeader(output, totalAudioLen, totalDataLen);
			int len;
			while ((len = input.read(data)) != -1) {
				output.write(data, 0, len);
			}
			input.close();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示等待提示并震动
	public void startVibrato() {
		// The waiting dialog stays up until the stop message or a reply handler dismisses it.
		MyProgressDialog.display(Main.this,"正在为您寻找宝藏");
		// The pattern is off 500 ms, on 200, off 500, on 200, and it plays once because the repeat
		// index is -1.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		// The live-list reply is recognised by the builder's hashCode used as the message code,
		// and only arg1 10001 counts as success. A panel opens only if message 17 has already
		// stored a channel id, and isSkip then blocks further jumps until start() clears it.
		if( getLiveBuild != null && msg.what == getLiveBuild.hashCode() )
		{
			MyProgressDialog.Dismiss();
			if (msg.arg1 == 10001) {
				if (msg.obj != null) {
					Constants.dataList = (List<LiveListDO>) msg.obj;
					dataList = Constants.dataList;
					if (channel_id != 1111111110) {
						LiveListDO obj = getLiveItemById(channel_id);
						if (obj != null) {
							Bundle bd = new Bundle();
							bd.putSerializable("live_object", obj);
							PanelManage.getInstance()
									.PushView(2, bd);
						} else {
							ShowMessage.TostMsg("臣妾听不到啊!\n 调大音量试试.");
						}
						isSkip = true;
					}
				} else {
					ShowMessage.TostMsg("臣妾听不到啊!\n 调大音量试试.");
				}
			} else {
				ShowMessage.TostMsg("臣妾听不到啊!\n 调大音量试试.");
			}
			return false;
		}

		switch (msg.what) {
			case 1111:
				MyLog.Logi("hhhh", "into--[handleMessage] image is download");
				// A downloaded image arrives as a holder with the bitmap and its target view, and
				// is drawn stretched to fill that view.
				if (msg.obj != null) {
					ImageViewHolder iv = (ImageViewHolder) msg.obj;
					Bitmap btm = (Bitmap) iv.data;
					if (btm == null || iv.view == null)
						return false;
						if (iv.view instanceof ImageView) {
							ImageView imageView = (ImageView) iv.view;
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							imageView.setImageBitmap(btm);
						}
				}
				return false;
			case 999999:
				String string = (String) msg.obj;
				// Shows the current segment number with the given string, in a view that initViews
				// hides.
				textView.setText(num + "-----" + string);
				return false;
			case GET_TO_INFO:
				String channel_name = (String)msg.obj;

				// The channel name from sure() goes on to getUrl, and an empty name is dropped.
				if (channel_name != null && !"".equals(channel_name)) {
					getUrl(channel_name);
				}
				return false;
			case 2:
				ShowMessage.TostMsg("臣妾听不到啊!\n 调大音量试试.");
				return false;
			case 4:
				// Skipped once a channel has been found in this session.
				if(!isSc){
					ShowMessage.TostMsg("臣妾听不到啊!\n 调大音量试试.");
				}
				return false;
			case 3:// 录音停止
				if (this != null){
					MyProgressDialog.Dismiss();
				}
				// Stop path: it flushes the recorder's last bytes, stops the microphone, closes
				// the stream, marks the state idle and sends end_query. isEnd and Url.IsEnd keep
				// uploads still in flight from submitting again.
				isEnd = true;
				if( audioRecorder1 != null )
				{
					byte[] datas=audioRecorder1.returnData();
					write( datas );
					audioRecorder1.setRecord(false);
					audioRecorder1.stopRecord();
				}
				try {
					if( fileOutputStream!=null )
						fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				RECODE_STATE = RECORD_NO;
				Url.IsEnd = true;
				endRequest( UUID );
				UUID = "";
				return false;
			case 17:
				// Only arg1 10001 counts as success. A GogsDo payload fills the drawer with the
				// item's name and image and opens it, and a tap on the area then opens panel 32
				// with the item's link. Any other payload is cast to an Integer channel id, and
				// unless isSkip is set the live list is fetched so that channel can be opened.
				if( msg.arg1==10001 ){
					if(msg.obj instanceof GoogsDo){
						MyProgressDialog.Dismiss();
						GoogsDo gDo = new GoogsDo();
						gDo = (GoogsDo) msg.obj;
						if (gDo != null) {
							link_url = gDo.link_url;
							
							reName.setText(gDo.name);
							imageMgr.setImageNode( "http://media.example/" + gDo.treasure_image, rePicture );
							imageMgr.downloadImage();
							 
							 gotpWebView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Bundle bd = new Bundle();
									bd.putString("link_url", link_url);
									PanelManage.getInstance().PushView(
											32, bd);
								}
							});
							
							if( slidingDrawer != null && ! slidingDrawer.isOpened() ) {
								slidingDrawer.animateOpen();
								backButton.setImageResource(R.drawable.acr_shark_button);
							}
						}
						break;
					}
					channel_id = (Integer) msg.obj;
					if(!isSkip)
					JumpToActivity( channel_id );
				} else {
					ShowMessage.TostMsg("臣妾听不到啊!\n 调大音量试试.");
				}
				return false;
				case 0://录完一小段时,将之前录的音频文件转码,上传至服务器
					synchronized (this) {
						
						// Cuts a segment. num is raised first so the WAV copy and the upload share
						// the new number. The recorder's buffered bytes are written, the stream
						// closed and the file copied, then a fresh temporary file and stream are
						// opened for the next segment.
						num++;
						if(audioRecorder1!=null){
							byte[] datas=audioRecorder1.returnData();
							write( datas );
							try {
								fileOutputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							reNameFile();
							audioRecorder1.setByte();
							try {
								initFile();
								initOutputStream();
								
							} catch (IOException e) {
								e.printStackTrace();
							}
							
							// A segment with no new bytes, one cut after the session ended, or one
							// cut before the session id arrived counts as a no-result segment
							// instead of being uploaded.
							if (datas == null || datas.length == 0||isEnd||"".equals(UUID))
								recodeTime += 1D;
							else
									load(UUID); // 开启新线程,向服务器上传音频片段
						}
					
						break;
				}
		}
		return false;
		
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		boolean RetVal = false;
		// Back closes an open drawer and reports the key as consumed; otherwise it returns false
		// and leaves the key unhandled here.
		if( keyCode == KeyEvent.KEYCODE_BACK && slidingDrawer != null && slidingDrawer.isOpened() ){
			slidingDrawer.animateClose();
			backButton.setImageResource(R.drawable.return_back);
			RetVal = true;
		}
		return RetVal;
	}

	@Override
	public int getPanelID() {
		return 31;
	}
	
}
