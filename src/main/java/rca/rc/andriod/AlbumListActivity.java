/*
 * Lists the device's photo or video albums, chosen by the "to_album" extra, each with a thumbnail
 * and an item count. onCreate starts GetAlbumListThread, which queries MediaStore off the main
 * thread, groups the rows through ImageCommon.getAlbumsInfo into bitmaps and then sends
 * ThumbnailWhat. handleMessage, running on the main thread, binds that list to a ListViewAdapter.
 * Tapping an album pushes panel 23 with its name, folder, flag, mode and file entries, and
 * onDestroy recycles every thumbnail and drops the list.
 */
package rca.rc.andriod;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rca.rc.android.adapter.ListViewAdapter;
import rca.rc.android.model.ImageInfo;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.util.ImageCommon;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;

public class AlbumListActivity extends RootActivity implements Handler.Callback {
	private Handler handler = null;
	private ImageButton back = null;
	private ListView listview = null;
	/**
	 * Filled by the worker thread and read by the adapter and click listener; onDestroy sets it to
	 * null, which handleMessage checks.
	 */
	LinkedList<ImageInfo> bitmaps = null;
	Cursor cursor = null;
	/**
	 * Passed to ImageCommon.getAlbumsInfo and forwarded to panel 23; nothing in this class changes
	 * it from 1.
	 */
	int flag = 1;
	/**
	 * Message code the worker sends once the album list has been built.
	 */
	private final int ThumbnailWhat = 1530913;
	private ImageView topLine = null;
	/**
	 * 1 selects image albums and any other value video albums; it stays 1 without extras, but
	 * extras lacking the key make getInt return 0, which selects videos.
	 */
	private int toAlbum = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_listview);
		handler = new Handler(this);
		bitmaps = new LinkedList<ImageInfo>();
		topLine = (ImageView) findViewById(R.id.album_list_top_line);
		topLine.getBackground().setAlpha(80);
		listview = (ListView)findViewById(R.id.album_list);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			toAlbum = bundle.getInt("to_album");
		}
		FrameLayout backFr = (FrameLayout)findViewById(R.id.album_list_back_fr);
		backFr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		back = (ImageButton)findViewById(R.id.album_list_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		// MediaStore queries and thumbnail loads run on this thread; the UI is touched only after
		// ThumbnailWhat arrives.
		new Thread(new GetAlbumListThread()).start();
	}
	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	protected void onDestroy() {
		MyLog.Loge("ondestroy", this.getClass().getName());
		super.onDestroy();
		// Each thumbnail is recycled to release its pixel memory before the list is cleared and
		// dropped.
		if(bitmaps != null)
		{
			int len = bitmaps.size();
			for(int i =0;i<len;i++)
			{
				Bitmap bt = bitmaps.get(i).icon;
				if(bt != null && !bt.isRecycled())
					bt.recycle();
			}
			bitmaps.clear();
			bitmaps=null;
		}
		
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	};
	@Override
	public int getPanelID() {
		return 22;
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what)
		{
			case ThumbnailWhat:
			{
				if(bitmaps != null)
				{
					// The adapter shows the same bitmaps list the worker filled, so a click
					// position indexes straight into it.
					listview.setAdapter(new ListViewAdapter(this,bitmaps));
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) 
						{
							String name = bitmaps.get(position).displayName;
							String path = bitmaps.get(position).path;
							List list  = bitmaps.get(position).tag;
							
							Bundle bd = new Bundle();
							bd.putString("name", name);
							bd.putString("path", path);
							bd.putInt("flag", flag);
							bd.putInt("to_album", toAlbum);
							// The album's "id&path" strings go to the next panel as a String array
							// under "data".
							bd.putStringArray("data", (String[]) list.toArray(new String[list.size()]));
							PanelManage.getInstance().PushView(23, bd);
						}
						
					});
				}
				break;
			}
			default:
				break;
		}
		
		return false;
	}
	private void getThumbnailsPhotosInfo(String path)
	{
		try
		{
			// Cursor over all external image rows or all external video rows, with every column
			// and no filter.
			if(toAlbum == 1)
				cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,null,null,null,null);
			else
				cursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,null,null,null,null);
			// A null cursor or a failed query is reported as a missing SD card and leaves bitmaps
			// empty.
			if(cursor == null)
			{
				ShowMessage.TostMsg("您没有sd卡");
				return;
			}
		}catch(Exception e){
			if(cursor != null)
				cursor.close();
			ShowMessage.TostMsg("您没有sd卡");
			return;
		}
		// Keys are album names and values are lists of "id&path" entries, built according to flag.
		HashMap<String,LinkedList<String>> albums = ImageCommon.getAlbumsInfo(flag, cursor);
		cursor.close();
		
		Iterator it = albums.entrySet().iterator();
		while(it.hasNext()) {  
				Map.Entry e = (Map.Entry) it.next(); 
				LinkedList<String> album = (LinkedList<String>) e.getValue();
				if(album != null && album.size()>0)
				{
					ImageInfo info = new ImageInfo();
					
					info.displayName = (String) e.getKey();
					info.picturecount = String.valueOf(album.size());
					// entries are "id&path"; the album's folder name is taken from the first file's path
					String id = album.get(0).split("&")[0];
					String pathdir = album.get(0).split("&")[1];
					// For example, "5&/sdcard/DCIM/Camera/a.jpg" gives name "/a.jpg", temp
					// "/sdcard/DCIM/Camera" and finally pathdir "Camera".
					String name = pathdir.substring(pathdir
							.lastIndexOf("/"));
					String temp = new String(pathdir.replace(name, ""));
					pathdir = temp.substring(temp.lastIndexOf("/") + 1);
					
					// The album thumbnail is the micro-size thumbnail of its first entry's id,
					// which Integer.valueOf requires to be numeric.
					if(toAlbum == 1)
						info.icon =MediaStore.Images.Thumbnails.getThumbnail(this.getContentResolver(), Integer.valueOf(id), MediaStore.Images.Thumbnails.MICRO_KIND, null); 
					else
						info.icon = MediaStore.Video.Thumbnails.getThumbnail(this.getContentResolver(), Integer.valueOf(id), MediaStore.Images.Thumbnails.MICRO_KIND, null);
						
					info.path = pathdir;
					// The entries are copied into a separate list stored as the album's tag.
					List<String> list = new ArrayList<String>();
					for(String str:album){
						list.add(str);
					}
					info.tag = list;
					if(bitmaps == null)
						bitmaps = new LinkedList<ImageInfo>();
					bitmaps.add(info);
				}
			}
		cursor.close();
	}
	class GetAlbumListThread implements Runnable
	{
		@Override
		public void run() {
			AlbumListActivity.this.getThumbnailsPhotosInfo("cc");
			// Sent even when the query failed, so handleMessage always runs and binds whatever
			// bitmaps holds.
			AlbumListActivity.this.handler.sendEmptyMessage(ThumbnailWhat);
		}
	}
}
