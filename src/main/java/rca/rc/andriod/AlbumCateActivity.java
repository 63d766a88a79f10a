/*
 * Offers a choice between photo albums and video albums. Each row pushes panel 22, the ID
 * AlbumListActivity reports, with "to_album" set to 1 for images or 2 for videos. The back frame
 * and back button both pop this panel through PanelManage, and handleMessage handles no message.
 */
package rca.rc.andriod;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.util.MyLog;

public class AlbumCateActivity extends RootActivity implements Handler.Callback {

	private RelativeLayout goAlbum = null;
	private RelativeLayout goVideo = null;
	private ImageView topLine = null;
	private ImageButton back = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_category);
		topLine = (ImageView) findViewById(R.id.album_cate_top_line);
		// setAlpha takes 0–255, so 80 gives the divider about 31% opacity.
		topLine.getBackground().setAlpha(80);
		goAlbum = (RelativeLayout) findViewById(R.id.album_go_album);
		goAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bd = new Bundle();
				// AlbumListActivity queries image media when this is 1 and video media for any
				// other value.
				bd.putInt("to_album", 1);
				PanelManage.getInstance().PushView(22, bd);
			}
		});

		goVideo = (RelativeLayout) findViewById(R.id.album_go_video);
		goVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bd = new Bundle();
				// Value 2 makes AlbumListActivity query video media instead of images.
				bd.putInt("to_album", 2);
				PanelManage.getInstance().PushView(22, bd);
			}
		});
		// The back frame and the back button do the same thing: pop this panel with a null
		// argument.
		FrameLayout backFr = (FrameLayout)findViewById(R.id.album_cate_back_fr);
		backFr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		back = (ImageButton)findViewById(R.id.album_cate_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		// False leaves key presses unconsumed.
		return false;
	}

	@Override
	protected void onDestroy() {
		MyLog.Loge("ondestroy", this.getClass().getName());

		super.onDestroy();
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
		// Panel ID reported for this category screen.
		return 27;
	}

	@Override
	public boolean handleMessage(Message msg) {

		return false;
	}

}
