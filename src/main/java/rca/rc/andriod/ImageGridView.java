/*
 * Shows a grid of image or video thumbnails, lets the user toggle items, and uploads the chosen
 * files through a chain of HTTP requests whose replies all come back to this activity's
 * handleMessage. onCreate reads the extras and starts GetThumbnailThread; its finishing message
 * builds the adapter and the item-click listener that fills imageUrls and selectCount. The manager
 * button (after a confirm dialog when not on wifi) calls doUpload, whose reply sends one check
 * request per file; each positive check hands the file to UploadThreadPool, whose progress and
 * completion messages drive the bar and a final success check. successCount is compared with
 * selectCount to know when every file has answered, and isUploading blocks new selections until
 * then.
 */
package rca.rc.andriod;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rca.rc.android.adapter.GridViewAdapter;
import rca.rc.android.component.MyAlertDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.model.UploadCheckDO;
import rca.rc.android.model.UploadDO;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.WasuCheckEmptyBuild;
import rca.rc.android.requestbuild.WasuCheckSuccessBuild;
import rca.rc.android.requestbuild.WasuCheckUploadBuild;
import rca.rc.android.requestbuild.WasuUploadBuild;
import rca.rc.android.requestbuild.WasuUploadCallbackBuild;
import rca.rc.android.threadpool.UploadThreadPool;
import rca.rc.android.util.Constants;
import rca.rc.android.util.FileOperate;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.NetWork;
import rca.rc.android.util.ShowMessage;

public class ImageGridView extends RootActivity implements Handler.Callback {

	private static final String TAG = "ImageGridView";
	/**
	 * Extras entries split on "&": part 0 is the numeric media id, part 1 the absolute file path.
	 */
	private String[] albums = null;
	/**
	 * Mode for getNames, also passed to the adapter; the initial 2 is replaced by the "flag"
	 * extra, which defaults to 1.
	 */
	private int flag = 2;
	/**
	 * 1 selects image thumbnails and sends "type=0" in every request; any other value selects
	 * video thumbnails and "type=1".
	 */
	private int toAlbum = 1;
	private LayoutInflater inflater = null;
	private PopupWindow popup = null;
	private View layout = null;
	private String url = "";
	private Bitmap bitmap = null;
	private Button manager = null;
	private boolean isSelected = false;
	private int selectCount = 0;
	private Button cancel = null;
	private GridView gView = null;
	private GridViewAdapter adapter = null;
	private MyAlertDialog ddialog = null;
	/**
	 * The what of the message GetThumbnailThread sends once every thumbnail is in bitmaps.
	 */
	private final int ThumbnailWhat = 1530912;
	private ImageView topLine = null;
	private RelativeLayout background = null;
	private TextView topName = null;
	private Button uploadCancel = null;
	private boolean isUploading = false;
	/**
	 * Keys are absolute paths of the selected items; the "1" values are never read, only the keys
	 * go to doUpload.
	 */
	private HashMap<String,Object> imageUrls = null;
	private Handler handler = null;
	private HttpRequest wasuCheckEmptyRequest = null; //检查是否上传过
	private WasuCheckEmptyBuild wasuCheckEmptyBuild = null;  //检查
	private WasuCheckUploadBuild wasuCheckUploadBuild = null; 
	private WasuUploadCallbackBuild wasuUploadCallbackBuild = null;
	private WasuCheckSuccessBuild wasuCheckSuccessBuild = null;
	private WasuUploadBuild upLoadBuild = null;
	/**
	 * serverPath to uploadId, filled as each check request goes out and read back by later
	 * replies, which cast the value to Long.
	 */
	private HashMap<String,Object> uploadImgs = null;
	private String name = "";
	/**
	 * Counts files that got a final answer, true or false, so it reaches selectCount even when
	 * some fail.
	 */
	private int successCount = 0;
	/**
	 * Filled by GetThumbnailThread in albums order and handed to the adapter, so grid position i
	 * maps to albums[i]; recycled in onDestroy.
	 */
	private List<Bitmap> bitmaps = null;
	/**
	 * Total bytes of the selected files, added to by each doUpload call; divisor of the progress
	 * ratio.
	 */
	private long fileLength = 0L;
	private long uploadedLength = 0L;
	private TextView uploadText = null;
	private TextView uploadRate = null;
	private ImageView progress = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_view);
		gView = (GridView)findViewById(R.id.gridview);
		topLine = (ImageView)findViewById(R.id.gridview_top_line);
		topLine.getBackground().setAlpha(80);
		handler = new Handler(this);
		imageUrls = new HashMap<String,Object>();
		bitmaps = new ArrayList<Bitmap>();
		uploadImgs = new HashMap<String,Object>();
		background = (RelativeLayout)findViewById(R.id.upload_bg);
		background.getBackground().setAlpha(150);
		uploadText = (TextView)findViewById(R.id.uploading_text);
		uploadRate = (TextView)findViewById(R.id.uploading_rate);
		progress = (ImageView)findViewById(R.id.upload_progress_bg);
		topName = (TextView)findViewById(R.id.gridview_top_name);
		inflater = LayoutInflater.from(ImageGridView.this);
		uploadCancel = (Button)findViewById(R.id.upload_cancel);
		// Stops the upload pool and resets selection, counters and marks just as the cancel button
		// does, and also hides the upload overlay.
		uploadCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UploadThreadPool.getInstance().shutdown();
				background.setVisibility(View.GONE);
				successCount = 0;
				isUploading = false;
				selectCount = 0;
				isSelected = false;
				imageUrls.clear();
				if(gView != null){
					int size = gView.getChildCount();
					// getChildCount covers only the children currently laid out; child 1 of each
					// cell is the selection mark, while adapter.getSelectIds is cleared below for
					// the rest.
					for(int i = 0; i < size; i++){
						((RelativeLayout)gView.getChildAt(i)).getChildAt(1).setVisibility(View.INVISIBLE);
					}
				}
				if(adapter != null){
					adapter.getSelectIds().clear();
				}
				manager.getBackground().setAlpha(150);
				topName.setText("选择内容");
			}
		});
		cancel = (Button)findViewById(R.id.gridview_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectCount = 0;
				isSelected = false;
				imageUrls.clear();
				if(gView != null){
					int size = gView.getChildCount();
					for(int i = 0; i < size; i++){
						((RelativeLayout)gView.getChildAt(i)).getChildAt(1).setVisibility(View.INVISIBLE);
					}
				}
				if(adapter != null){
					adapter.getSelectIds().clear();
				}
				manager.getBackground().setAlpha(150);
				topName.setText("选择内容");
			}
		});
		manager = (Button)findViewById(R.id.gridview_manager);
		// Alpha 150 marks the button idle; the click listener raises it to 255 once something is
		// selected.
		manager.getBackground().setAlpha(150);
		manager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.context, "kj_xc_sc_qr");//records on a custom event.
				Lotuseed.onEvent("kj_xc_sc_qr");
				if(isUploading){
					ShowMessage.TostMsg("正在上传...");
					return;
				}
				if(isSelected){
					// Off wifi the confirm dialog is built once and reused; its cancellistener
					// button is the one that starts the upload.
					if(!NetWork.isWifiActive(ImageGridView.this)){
						if(ddialog == null){
							ddialog = new MyAlertDialog(ImageGridView.this,R.style.dialog,"现在是2G/3G网络","继续上传会消耗您部分流量","暂不上传","继续上传",oklistener,cancellistener);
						}
						ddialog.show();
					}else{
						isUploading = true;
						background.setVisibility(View.VISIBLE);
						// Shows item 1 of selectCount; later numbers come from successCount in the
						// final-reply branch.
						uploadText.setText("正在上传第1项 (共"+selectCount+"项)");
						doUpload();
					}
				}
			}
		});
		// getExtras returns null when the intent has no extras, so this activity must always be
		// started with them.
		Bundle bundle = getIntent().getExtras();
		bundle.getString("path");
		name = bundle.getString("name");
		flag = bundle.getInt("flag", 1);
		albums = (String[])bundle.getStringArray("data");
		toAlbum = bundle.getInt("to_album", 1);
		// The handler is created above before this thread starts, so its finishing message always
		// has a target; the progress dialog shown next is dismissed in that branch.
		new Thread(new GetThumbnailThread(getNames(flag,albums))).start();
		//弹出dialog
		MyProgressDialog.display(this);
	}
	
	/**
	 * Builds one {src, crc, size} object per selected path and posts the list; the reply arrives
	 * in handleMessage with what equal to wasuCheckEmptyBuild's hashCode.
	 */
	private void doUpload() {
		if(wasuCheckEmptyRequest == null){
			wasuCheckEmptyRequest = new HttpRequest();
		}
		if(wasuCheckEmptyBuild == null){
			wasuCheckEmptyBuild = new WasuCheckEmptyBuild();
			wasuCheckEmptyBuild.handler = handler;
		}
		wasuCheckEmptyRequest.curBuild = wasuCheckEmptyBuild;
		JSONArray ja = new JSONArray();
		if(imageUrls != null && imageUrls.size() > 0){
			Iterator<Map.Entry<String, Object>> iter = imageUrls.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String, Object> entry = iter.next();
				String key = entry.getKey();
				JSONObject jo = new JSONObject();
				try {
					// Checksum and length are read from the raw path before the path is
					// URL-encoded, since the encoded string no longer names a file.
					String crc = FileOperate.doBigChecksum(key);
					long leng = new File(key).length();
					try {
						key = URLEncoder.encode(key, "utf-8");//utf-8编码
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					jo.put("src", key);
					jo.put("crc", crc);
					MyLog.Loge("crc", crc);
					jo.put("size", ""+leng);
					ja.put(jo);
					// Example: two files of 100 and 250 bytes raise fileLength by 350, the divisor
					// for the progress bar.
					fileLength += leng;//大小
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		String type = "&type=1";
		if(toAlbum == 1){
			type = "&type=0";
		}
		// Only the src values are URL-encoded; the JSON text itself goes into the form body as is.
		StringBuffer sb = new StringBuffer();
		sb.append("files="+ja.toString()).
		   append(type).
		   append("&callback=rcaandroid").
		   append("&sellerName=0").
		   append("&sellerId=0").
		   append("&openId="+Constants.uapOpenId);
		MyLog.Loge("选中的图片", sb.toString());
		wasuCheckEmptyRequest.setPostData(sb.toString());
		wasuCheckEmptyRequest.RequestData(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(rfile != null){
			try {
				rfile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			rfile = null;
		}
		if(uploadImgs != null){
			uploadImgs.clear();
		}
		// The list may hold nulls from getThumbnail, hence the null check before recycling.
		if(bitmaps != null){
			int len = bitmaps.size();
			for(int i = 0; i < len; i++){
				Bitmap bt = bitmaps.get(i);
				if(bt != null && !bt.isRecycled()){
					bt.recycle();
				}
			}
			bitmaps.clear();
			bitmaps = null;
		}
	}
	
	/**
	 * 根据上个Activity传过来的数据项数组来获取缩略图的ID数组
	 * @param flag : 模式。0取文件名，1取ID，其它直接返回原数组
	 * @param albums : 上个Activity传过来的数据项数组
	 * @return 名称或ID数组
	 */
	private String[] getNames(int flag, String []albums) {
		// Example for "12&/sdcard/a.jpg": flag 0 yields "a.jpg", flag 1 yields "12"; for flags 0
		// and 1 each entry must contain "&" or indexing part 1 or 0 throws.
		String[] ids = null;
		if(flag == 0)
		{
			Log.i(TAG, "----code comes to here----");
			ids = new String[albums.length];
			for(int i=0; i<albums.length; i++)
			{
				String[] tmparray = albums[i].split("&");
				String path = tmparray[1];
				String name = path.substring(path.lastIndexOf("/")+1);
				Log.i(TAG, "path="+path+"; name="+name);
				ids[i] = name;
			}
		} else {
			if(flag == 1)
			{
				ids = new String[albums.length];
				for(int i=0; i<albums.length; i++)
				{
					String []tmpids = albums[i].split("&");
					String id = tmpids[0];
					ids[i] =  id;
				}
			}else{
				ids = albums;
			}
		}
		return ids;
	}

	/**
	 * 该线程用于从系统数据库中获取缩略图列表并保存到Bitmap列表中
	 *
	 */
	class GetThumbnailThread implements Runnable
	{
		/**
		 * Each id must parse as an integer; otherwise Integer.valueOf throws, the thread ends and
		 * no thumbnail message is sent.
		 */
		private String[] almbs = null;
		private List<Bitmap> bmps = null;
		
		public GetThumbnailThread(String[] albums)
		{
			almbs = albums;
			if(bitmaps == null)
				bitmaps = new ArrayList<Bitmap>();
			// Writes into the activity's own list, so the adapter later reads exactly what this
			// thread added.
			bmps = bitmaps;
		}

		@Override
		public void run() {
			if(almbs != null)
			{
				int len = almbs.length;
				if(toAlbum == 1){
					for(int i=0; i<len; i++)
					{
						// getThumbnail may return null for a missing id, and that null is still
						// added to keep positions aligned with albums.
						bmps.add(MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), Integer.valueOf(almbs[i]), MediaStore.Images.Thumbnails.MICRO_KIND, null));
					}
				}else{
					for(int i=0; i<len; i++)
					{
						bmps.add(MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), Integer.valueOf(almbs[i]), MediaStore.Video.Thumbnails.MICRO_KIND, null));
					}
				}
				// Sent only after all additions, so the UI thread reads bitmaps once writing is
				// finished.
				handler.sendEmptyMessage(ThumbnailWhat);
			}
		}

	}
	
	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Only the unused bitmap field is recycled here; the thumbnail list is handled in
			// onDestroy, and returning false leaves the key to the default handling.
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
				bitmap = null;
			}
		}
		return false;
	}
	
	@Override
	public int getPanelID() {
		return 23;
	}
	
	/**
	 * Only dismisses the dialog, so the upload is not started from this button.
	 */
	private View.OnClickListener oklistener = new View.OnClickListener() {
        public void onClick(View v) {
        	ddialog.dismiss();
        }
	};
	
	/**
	 * Starts the upload like the wifi path in the manager listener, but does not reset the
	 * uploadText line.
	 */
	private View.OnClickListener cancellistener = new View.OnClickListener() {
        public void onClick(View v) {
        	ddialog.dismiss();
        	background.setVisibility(View.VISIBLE);
        	isUploading = true;
        	doUpload();
        }
	};
	
	RandomAccessFile rfile = null;

	/**
	 * Dispatches on msg.what to the stage of the upload chain the message belongs to; every branch
	 * returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// The null check guards the hashCode call, since the builder exists only after the first
		// doUpload.
		if(wasuCheckEmptyBuild != null && msg.what == wasuCheckEmptyBuild.hashCode()){
			if(msg.arg1 == 10001){
				if(msg.obj != null){
					// Kept in a field so later check replies can find a file's local src by its
					// serverPath.
					uploadlist = (List<UploadDO>) msg.obj;
					int len = uploadlist.size();
					for(int i = 0; i < len; i++){
						UploadDO obj = uploadlist.get(i);
						// Each file gets its own request and builder, so its reply arrives as a
						// separate message.
						HttpRequest wasuCheckUploadRequest = new HttpRequest();
						WasuCheckUploadBuild wasuCheckUploadBuild = new WasuCheckUploadBuild();
						wasuCheckUploadBuild.handler = handler;
						wasuCheckUploadBuild.setServerPath(obj.serverPath);
						wasuCheckUploadRequest.curBuild = wasuCheckUploadBuild;
						StringBuffer sb = new StringBuffer();
						String type = "&type=1";
						if(toAlbum == 1){
							type = "&type=0";
						}
						// When the server returns an empty crc or size, both are computed again
						// from the local src.
						sb.append("src="+obj.src).
						append("&crc="+(obj.crc.equals("") ? FileOperate.doBigChecksum(obj.src) : obj.crc)).
						append(type).
						append("&callback=rcaandroid").
						append("&size="+(obj.size.equals("") ? new File(obj.src).length() : obj.size)).
						append("&uploadId="+obj.uploadId).
						append("&serverPath="+obj.serverPath).
						append("&openId="+Constants.uapOpenId);
						uploadImgs.put(obj.serverPath, obj.uploadId);
						wasuCheckUploadRequest.setPostData(sb.toString());
						wasuCheckUploadRequest.RequestData(null);
					}
					// Returning here means the error toast below runs only when the reply carried
					// no list.
					return false;
				}
				background.setVisibility(View.GONE);
				isUploading = false;
				ShowMessage.TostMsg("检查文件完整性出错,请重试");
			}
			else if(msg.arg1 == 10002 || msg.arg1 == 10003){
				background.setVisibility(View.GONE);
				isUploading = false;
				ShowMessage.TostMsg("网络异常,请重试");
			}
		}
		else if(msg.what == 9872879){
			MyLog.Loge("wasuCheckUploadBuild callback path","wasuCheckUploadBuild callback path");
			if(msg.arg1 == 10001){
				if(msg.obj != null){
					UploadCheckDO obj = (UploadCheckDO) msg.obj;
					if(obj.flag != null && obj.flag.equals("true")){
						String path = "";
						// Linear search matching serverPath back to the local path; with no match
						// the file is not sent.
						if(uploadlist != null){
							int len = uploadlist.size();
							for(int i = 0; i < len; i++){
								UploadDO uploadObj = uploadlist.get(i);
								if(uploadObj.serverPath != null && uploadObj.serverPath.equals(obj.serverPath)){
									path = uploadObj.src;
									break;
								}
							}
						}
						if(path != null && !path.equals("")){
							MyLog.Loge("wasuCheckUploadBuild callback",obj.serverPath);
							MyLog.Loge("wasuCheckUploadBuild path",path);
							UploadThreadPool.getInstance().doUpload(path,obj.serverPath,handler,obj.fileSize);
						}
					}else if(obj.message != null){
						ShowMessage.TostMsg(obj.message);
					}
				}else{
					background.setVisibility(View.GONE);
					isUploading = false;
					ShowMessage.TostMsg("检查文件出错,请重试");
				}
			}
			else if(msg.arg1 == 10002 || msg.arg1 == 10003){
				background.setVisibility(View.GONE);
				isUploading = false;
				ShowMessage.TostMsg("检查上传出错,请重试");
			}
		}
		else if(msg.what == 10809013){ 
			// obj is the bytes just sent and arg1 the rate shown in K/s; example: 512 of 2048
			// bytes gives 0.25, and on a 1080 px screen a 270 px bar.
			int leng = (Integer)msg.obj;
			uploadedLength += leng;
			BigDecimal b1 = new BigDecimal(Double.toString(uploadedLength));
			BigDecimal b2 = new BigDecimal(Double.toString(fileLength));
			// BigDecimal.divide throws ArithmeticException when fileLength is 0.
			double rslt = b1.divide(b2,4,BigDecimal.ROUND_HALF_DOWN).doubleValue();//等同于uploadedLength/fileLength，只是为了精确
			int length = (int)(Constants.screen_width*rslt);//绘制进度
			if(length <= 0)
				length = 0;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(length, RelativeLayout.LayoutParams.FILL_PARENT);
			progress.setLayoutParams(params);
			uploadRate.setText("速率:"+msg.arg1+"K/秒");
		}
		else if(msg.what == 10809011){
			// Carries the serverPath of a finished transfer, used to look up its uploadId for the
			// success check.
			String serverPath = (String) msg.obj;
			if(serverPath != null && !serverPath.equals("")){
				if(uploadImgs.get(serverPath) != null){
					long id = (Long) uploadImgs.get(serverPath);
					HttpRequest wasuCheckSuccessRequest = new HttpRequest();
					WasuCheckSuccessBuild wasuCheckSuccessBuild = new WasuCheckSuccessBuild();
					wasuCheckSuccessBuild.handler = handler;
					wasuCheckSuccessBuild.setServerPath(serverPath);
					wasuCheckSuccessRequest.curBuild = wasuCheckSuccessBuild;
					StringBuffer sb = new StringBuffer();
					String type = "&type=1";
					if(toAlbum == 1){
						type = "&type=0";
					}
					sb.append("uploadId="+id).
					append(type).
					append("&callback=rcaandroid");
					wasuCheckSuccessRequest.setPostData(sb.toString());
					wasuCheckSuccessRequest.RequestData(null);
				}
			}
		}
		else if(msg.what == 10809012){
			background.setVisibility(View.GONE);
			isUploading = false;
			ShowMessage.TostMsg("上传失败,请重试");
		}
		else if(msg.what == 9871879){
			if(msg.arg1 == 10001){
				if(msg.obj != null && !msg.obj.equals("")){
					// Unboxing throws NullPointerException if the serverPath was never stored in
					// uploadImgs.
					long id = (Long) uploadImgs.get((String)msg.obj);
					HttpRequest wasuUploadCallbackRequest = new HttpRequest();
					WasuUploadCallbackBuild wasuUploadCallbackBuild = new WasuUploadCallbackBuild();
					wasuUploadCallbackBuild.handler = handler;
					wasuUploadCallbackRequest.curBuild = wasuUploadCallbackBuild;
					StringBuffer sb = new StringBuffer();
					HashMap<String,Object> param = new HashMap<String,Object>();
					param.put("id", ""+id);
					// The post body stays empty; the id travels only in the param map passed to
					// RequestData.
					wasuUploadCallbackRequest.setPostData(sb.toString());
					wasuUploadCallbackRequest.RequestData(param);
				}else{
					background.setVisibility(View.GONE);
					isUploading = false;
					ShowMessage.TostMsg("检查已上传文件完整性出错,请重试");
				}
			}else if(msg.arg1 == 10002 || msg.arg1 == 10003){
				background.setVisibility(View.GONE);
				isUploading = false;
				ShowMessage.TostMsg("上传网络异常,请重试");
			}
		}
		else if(msg.what == 9871000){
			if(msg.arg1 == 10001){
				if(msg.obj != null){
					// Example with selectCount 3: the third reply brings successCount to 3, which
					// matches and resets the selection and the UI.
					Boolean flag = (Boolean) msg.obj;
					if(flag == true){
						Constants.isAlbumUploaded = true;
						successCount += 1;
						uploadText.setText("正在上传第"+(successCount+1)+"项 (共"+selectCount+"项)");
						if(selectCount == successCount){
							MobclickAgent.onEvent(MyApplication.context, "kj_xc_sc_ok");//records on a custom event.
							Lotuseed.onEvent("kj_xc_sc_ok");
							successCount = 0;
							background.setVisibility(View.GONE);
							isUploading = false;
							isSelected = false;
							imageUrls.clear();
							adapter.getSelectIds().clear();
							if(gView != null){
								int size = gView.getChildCount();
								for(int i = 0; i < size; i++){
									((RelativeLayout)gView.getChildAt(i)).getChildAt(1).setVisibility(View.INVISIBLE);
								}
							}
							manager.getBackground().setAlpha(150);
							topName.setText("选择内容");
							ShowMessage.TostMsg("文件上传成功");
						}
					}else{
						// A false reply also counts, so the run still ends, but the selection is
						// kept for another try.
						successCount += 1;
						if(selectCount == successCount){
							successCount = 0;
							background.setVisibility(View.GONE);
							isUploading = false;
							ShowMessage.TostMsg("上传失败,请重试");
						}
					}
				}
			}else if(msg.arg1 == 10002 || msg.arg1 == 10003){
				background.setVisibility(View.GONE);
				isUploading = false;
				ShowMessage.TostMsg("检查是否上传出错,请重试");
			}
		}
		else if(msg.what == ThumbnailWhat)//缩略图
		{
			MyProgressDialog.Dismiss();
			// The adapter and click handling are set up only when at least one bitmap was loaded.
			if(bitmaps != null && bitmaps.size() > 0){
				adapter = new GridViewAdapter(ImageGridView.this,flag,name,bitmaps);
				gView.setAdapter(adapter);
				gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long id) {
						if(isUploading){
							ShowMessage.TostMsg("正在上传...");
							return;
						}
						// position indexes albums directly because thumbnails were added in the
						// same order.
						String absolutePath = albums[position].split("&")[1];
						MyLog.Loge(TAG, "absolutePath=" + absolutePath);
						View v = ((RelativeLayout)arg1).getChildAt(1);
						// The mark's visibility is the toggle state; selectIds, imageUrls and
						// selectCount are kept in step with it.
						if(v.getVisibility() == View.INVISIBLE){
							v.setVisibility(View.VISIBLE);
							adapter.getSelectIds().put(position, "0");
							imageUrls.put(absolutePath, "1");
							selectCount++;
						}else{
							v.setVisibility(View.INVISIBLE);
							adapter.getSelectIds().remove(position);
							imageUrls.remove(absolutePath);
							selectCount--;
						}
						if(selectCount > 0){
							isSelected = true;
							manager.getBackground().setAlpha(255);
							topName.setText("已选择"+selectCount+"项");
						}else{
							// Clamps the count and clears paths so an empty selection leaves the
							// manager button idle.
							selectCount = 0;
							isSelected = false;
							imageUrls.clear();
							manager.getBackground().setAlpha(150);
							topName.setText("选择内容");
						}
					}
				});
			}
		}
		return false;
	}
	
	/**
	 * Set from the first reply's list; read when a file's check succeeds.
	 */
	List<UploadDO> uploadlist = null;

}
