/*
 * Shows one actor's detail panel from an ActorDO passed in the intent extras under "actor_detail":
 * the avatar, a photo strip, name, birthday, profession, birthplace and the related works with
 * their count. One Handler, with this activity as its callback, is handed to the ImageMgr and to
 * the playback dialog, and image results come back through handleMessage, which sets them on their
 * target ImageView. The play indicator follows Constants.isPlaying at creation and again on every
 * resume. Both back controls pop the panel through PanelManage.
 */
package rca.rc.andriod;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import rca.rc.android.component.ActorsDetailLayout;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.component.RelativeOpus;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.ActorDO;
import rca.rc.android.model.ImageViewHolder;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

public class ActorDetailActivity extends RootActivity implements Handler.Callback,PlayInterface{
	
	/**
	 * Main-thread handler that routes messages to handleMessage; it is created in onCreate and
	 * shared with imageMgr and the dialog.
	 */
	private Handler handler = null;
	private ImageButton goback = null;
	private TextView actorName = null;
	private TextView nativeSPace = null;
	private TextView birthday = null;
	private TextView occupation = null;
	private TextView name = null;
	private RelativeLayout actorDetailLy = null;
	/**
	 * Search URL template whose "%@" is replaced with the actor's GBK-encoded name when the detail
	 * row is tapped.
	 */
	private String Url="";
	private ActorsDetailLayout actorLy = null;
	private ImageMgr imageMgr = null;
	private ImageView actorPic = null;
	private LayoutInflater inflater = null;
	private RelativeOpus relaLy = null;
	private ImageView plays = null;
	private MyDialog dialog = null;
	private TextView actor_detail_intro = null;
	private FrameLayout backFr = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actor_detail);
		handler = new Handler(this);
		inflater = LayoutInflater.from(this);
		// One ImageMgr serves the avatar and is also passed to the photo strip and the
		// related-works list, so they share this handler.
		imageMgr = new ImageMgr(2,handler,false);
		actor_detail_intro = (TextView)findViewById(R.id.actor_detail_intro);
		actorName = (TextView)findViewById(R.id.actor_detail_actorName);
		name = (TextView)findViewById(R.id.actor_detail_name);
		birthday = (TextView) findViewById(R.id.actor_detail_birthday);
		occupation = (TextView) findViewById(R.id.actor_detail_occupation);
		nativeSPace = (TextView)findViewById(R.id.actor_detail_nativespace);
		actorPic = (ImageView) findViewById(R.id.actor_detail_pic);
		ImageView topLine = (ImageView) findViewById(R.id.actor_detail_top_line);
		// setAlpha takes 0–255, so 80 draws the divider at about 31% opacity.
		topLine.getBackground().setAlpha(80);
		Url="http://baike.baidu.com/search/word?word=%@&pic=1&sug=1";
		
		plays = (ImageView)findViewById(R.id.actor_detail_plays);
		plays.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// A new dialog is built on every tap, so the field holds only the latest one; it
				// is anchored to the top of the screen and initialised with the current
				// Constants.playVod before it is shown.
				dialog = new MyDialog(ActorDetailActivity.this, R.style.dialog,Constants.playVod.name,ActorDetailActivity.this);
				Window window = dialog.getWindow();
				window.setGravity(Gravity.TOP);
				dialog.init(Constants.playVod,handler);
				dialog.show();
			}
		});
		// Initial indicator state; onResume evaluates it again.
		if(Constants.isPlaying)
			playShow();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			// Null when the extra is absent, in which case only the count label is set.
			final ActorDO act = (ActorDO)bundle.getSerializable("actor_detail");
			if(act!=null){
				//相关作品的数量
				if(act.relativeOpus != null)
				{
					// For example, three related works give the label "相关作品(3)".
					int len = act.relativeOpus.size();
					actor_detail_intro.setText("相关作品"+"("+len+")");
				}
				else{
					actor_detail_intro.setText("相关作品"+"(0)");
				}
				// The avatar URL is recorded in the shared Constants.imgUrls map before imageMgr
				// is given the node and told to download.
				Constants.imgUrls.put(new String(act.avatar), "1");
				imageMgr.setImageNode(act.avatar, actorPic);
				imageMgr.downloadImage();
				actorLy = (ActorsDetailLayout)findViewById(R.id.actor_detail_actors);
				
				if(act.pictures == null || act.pictures.size() == 0)//演员没有照片集
				{
					// The strip is hidden, but init below still runs with the null or empty list.
					actorLy.setVisibility(View.GONE);
				}
				
				actorLy.init(this, act.pictures, imageMgr);
				//演员姓名
				actorName.setText(act.name);
				
				// Copies the name into the shared Constants.waterfallName.
				Constants.waterfallName = new String(act.name);
				name.setText(act.name);
				
				// Missing values can arrive as the literal text "null"; they are blanked so the
				// labels show nothing rather than that word, while a real null is passed to
				// setText unchanged.
				if(act.birthday != null && act.birthday.equals("null"))
					act.birthday="";
				if(act.profession != null && act.profession.equals("null"))
					act.profession = "";
				if(act.birthplace != null && act.birthplace.equals("null"))
					act.birthplace="";
				birthday.setText(act.birthday);//生日
				occupation.setText(act.profession);//职业
				nativeSPace.setText(act.birthplace);//籍贯
				actorDetailLy = (RelativeLayout)findViewById(R.id.actor_detail_ly);
				actorDetailLy.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						String name = "";
						try {
							// If GBK is unsupported the exception is printed and name stays empty,
							// so the search opens with an empty word.
							name = URLEncoder.encode(act.name,"gbk");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The encoded name replaces "%@" and the resulting URI is opened by
						// whatever app handles ACTION_VIEW.
						Uri content_url = Uri.parse(Url.replace("%@", name));
						intent.setData(content_url );
					     startActivity(intent);
					}
				});
				
				relaLy = (RelativeOpus)findViewById(R.id.actor_detail_relatives);
				relaLy.init(act.relativeOpus, imageMgr, inflater);
			}
			else
			{
				actor_detail_intro.setText("相关作品"+"(0)");
			}
		}
		// The back frame and the back button both pop the current panel with a null argument.
		backFr = (FrameLayout)findViewById(R.id.actor_detail_back_fr);
		backFr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		
		goback = (ImageButton) findViewById(R.id.actor_detail_back);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
				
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
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves key presses unconsumed here.
		return false;
	}

	@Override
	protected void onDestroy() {
		// actorLy is assigned only when an ActorDO was supplied, hence the null check.
		if(actorLy != null)
			actorLy.destroy();
		MyLog.Loge("ondestroy", this.getClass().getName());
		
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		
		// Playback can start or stop while this panel is away, so the indicator is refreshed on
		// each resume.
		if(Constants.isPlaying)
			playShow();
		else
			playHide();
		if(actorLy != null)
			actorLy.setFetching(false);
		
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
		return 8;
	}

	@Override
	public boolean handleMessage(Message msg) {
		//拿到图片之后，设置图片
		if(msg.what == 1111){
			if(msg.obj != null)
			{
			 	ImageViewHolder iv = (ImageViewHolder) msg.obj;
	    		Bitmap btm = (Bitmap) iv.data;
	    		if(btm != null){
	    			if((iv.view)!=null && (iv.view instanceof ImageView))
	    			{
	    		 		((ImageView) iv.view).setScaleType(ImageView.ScaleType.FIT_XY);
	    		 		((ImageView) iv.view).setImageBitmap(btm);
	    			}
	    		}
			}
		}
		// False is returned in every case.
		return false;
	}

}
