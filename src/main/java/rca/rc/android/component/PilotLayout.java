/*
 * Shows a swipeable guide overlay: a ViewPager of three guide images and a final welcome image,
 * with a row of three indicator dots kept in step with the selected page. Reaching the third page
 * fades in two buttons; tapping the first of them, or swiping on to the fourth page, removes this
 * view from MyApplication.windows. Only when a handler has been given through setHandler is
 * rca_piloted stored as "1" and message 123321 sent, so setHandler must be called before the guide
 * ends.
 */
package rca.rc.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;

public class PilotLayout extends RelativeLayout {
	private Context context;
	private LayoutInflater  inflater =null;
	private Handler  handler = null;
	public  void setHandler(Handler  hd){
		handler = hd;
	}
	public PilotLayout(Context context) {
		super(context);
		this.init(context);
	}
	public PilotLayout(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    this.init(context);
	}
	public PilotLayout(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    this.init(context);
	}
	public  Button  gomain = null;
	public  Button  bubble = null;
	private Animation fadeoutAnimation;
	private Animation fadeoutAnimation1;
	private LinearLayout point = null;
	private HashMap<Integer, ImageView> map = null;
	/**
	 * Called by every constructor; it inflates the layout into this view, builds the dots, then
	 * attaches the page listener and the adapter to the pager.
	 */
	public void  init(Context context){
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ploint, this); 
		point =(LinearLayout) findViewById(R.id.pilot_choose_point);
		//三个点，初始化这三个点
		map=new HashMap<Integer, ImageView>();
		for(int i =0 ;i<3;i++){
			ImageView iv = new  ImageView(context);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only dots after the first get this left gap; with density 2 it is 10 pixels. The
			// first dot starts as p2, the look used for the selected page.
			ll.leftMargin = (int) (5 * Constants.density);
			if(i==0)
				iv.setBackgroundResource(R.drawable.p2);
			else{
				iv.setLayoutParams(ll);
				iv.setBackgroundResource(R.drawable.p1);
			}
			map.put(i, iv);
			point.addView(iv);
		}
		
		
		ViewPager viewPager = (ViewPager) findViewById(R.id.ploint_pageview);  
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
				if(map!=null){
					//更新三个点
					Iterator iter = map.entrySet().iterator();   
					while (iter.hasNext()) {   
						Map.Entry entry = (Map.Entry) iter.next();   
						// Keys 0 to 2 match page positions, so on the fourth page no dot is
						// marked.
						int key = (Integer)entry.getKey();
						ImageView val = (ImageView) entry.getValue();   
						if(key==arg0){
							val.setBackgroundResource(R.drawable.p2);
						}
						else{
							val.setBackgroundResource(R.drawable.p1);
						}
					}
				}
				// gomain and bubble point at the buttons of the third page here, because the
				// adapter constructor assigned them there last.
				if(arg0==2){
					if(gomain!=null){
						 fadeoutAnimation = AnimationUtils.loadAnimation(MyApplication.context,
								R.anim.pilot_fade_out);
						gomain.setVisibility(View.VISIBLE);
						gomain.startAnimation(fadeoutAnimation);
												
					}
					if(bubble!=null){
						bubble.setVisibility(View.VISIBLE);
						fadeoutAnimation1 = AnimationUtils.loadAnimation(MyApplication.context,
								R.anim.pilot_fade_out1);
						bubble.startAnimation(fadeoutAnimation1);
					}
				}
				else  if(arg0 ==3){
					//删除该布局
					MyApplication.windows.removeView(PilotLayout.this);
					if(handler!=null){
						// Without a handler the view is still removed but the flag is not saved
						// and no message is sent.
						StoragePreference.ShareInstance().put("rca_piloted", "1");
						handler.sendEmptyMessage(123321);
					}
				}
			}
		});  
		PlointPagerAdapter   apd =new  PlointPagerAdapter();
		viewPager.setAdapter(apd);
	}
	//指引的ViewPageAdapter
	public class PlointPagerAdapter extends PagerAdapter {
		public List<View> mListViews = new ArrayList<View>(); 
		public int[] resid=new int[]
			{  R.drawable.pilot_img1,
			   R.drawable.pilot_img2,
			   R.drawable.pilot_img3
		    };
		/**
		 * One page per image in resid plus the welcome page, so 4 pages.
		 */
		int size = 0;
		public PlointPagerAdapter() {
			size = resid.length+1;
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			for(int i=0;i<size;i++){
				ImageView bg=null;
				View  v =null;
				if(i!=3){
					 // Each inflated page overwrites gomain and bubble, so after the loop they
					 // hold the third page's buttons.
					 v  =inflater.inflate(R.layout.pilot_item, null);
					 bg = (ImageView) v.findViewById(R.id.pilot_item_img);
					 gomain = (Button) 	v.findViewById(R.id.pilot_bubble);
					 bubble = (Button)  v.findViewById(R.id.pilot_bubble2);
				}
				if(i==2){
					
					bg.setBackgroundResource(R.drawable.pilot_img3);
					gomain.setVisibility(View.VISIBLE);
					bubble.setVisibility(View.VISIBLE);
					gomain.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//删除该布局
							MyApplication.windows.removeView(PilotLayout.this);
							if(handler!=null){
								StoragePreference.ShareInstance().put("rca_piloted", "1");
								handler.sendEmptyMessage(123321);
							}
						}
					});
				}
				else{
					// On the fourth pass no page is inflated, so this hides the third page's
					// buttons again; they stay hidden until onPageSelected(2) shows them with a
					// fade.
					gomain.setVisibility(View.INVISIBLE);
					bubble.setVisibility(View.INVISIBLE);
					if(i!=3)
						bg.setBackgroundResource(resid[i]);
				}
				
				if(i!=3)
					mListViews.add(v);
				else{
					ImageView iv =new ImageView(context);
					iv.setLayoutParams(mParams);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					// The screen size is written into Constants here; the welcome page uses
					// welcome above 960 pixels tall, so 1920 picks welcome and 800 picks welcome1.
					Constants.screen_width = getResources().getDisplayMetrics().widthPixels;
					Constants.screen_height = getResources().getDisplayMetrics().heightPixels;
					if(Constants.screen_height>960)
						iv.setBackgroundResource(R.drawable.welcome);
					else
						iv.setBackgroundResource(R.drawable.welcome1);
	
					mListViews.add(iv);
				}
			}
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position)); 
		}
		@Override
		public void finishUpdate(View container) {
			 
		}

		@Override
		public int getCount() {
			return size;
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view ==object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// The adapter keeps no state of its own to save or restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			 
		}
	}
}
