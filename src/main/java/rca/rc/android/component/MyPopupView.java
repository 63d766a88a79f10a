/*
 * Drop-down popup that lists categories, each with an icon, a name and a count, and tracks one
 * selected row. The constructor stores the name, icon and count arrays, which must line up by
 * index, and builds the window and the adapter once. togglePopupView shows the popup below an
 * anchor view or hides it, and refresh swaps in new counts. A row tap is accepted only when its
 * count is above zero: it closes the popup, moves the selection marker, remembers the position and
 * forwards the tap to the caller's listener.
 */
package rca.rc.android.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.util.Constants;
import rca.rc.android.util.Tools;

/**
 * 
 *这个是直播分类的弹出框
 *
 */

public class MyPopupView {
	private View popupView = null;
	private PopupWindow mPopupWindow = null;
	private ListView list;
	
	private Activity thisActivity;	
	/**
	 * Index of the selected row, starting at 0; the adapter shows the marker only on this
	 * position.
	 */
	private int tempPosition = 0;
	private String[]  array ;
	private String[]  numArray;
	private String[]  icons;
	
	
	
	private ImageMgr mImageMgr = null;
	
	/**
	 * Collects the marker image of every row view the adapter inflates, so a tap can hide all
	 * markers before showing the tapped one.
	 */
	public List<ImageView> imgList = null;
	
	private MyArrayAdapter adapter = null;
	
	/**
	 * Chooses which base address icons load from and whether the count label is shown.
	 */
	private boolean isLive = true;
	
	private AdapterView.OnItemClickListener itemClickListener;

	public MyPopupView(Activity thisActivity, String[]  icons , String[] array , 
			String[] numArray  ,AdapterView.OnItemClickListener itemClickListener ,
			ImageMgr imageMgr , boolean islive) {
		this.thisActivity = thisActivity;
		this.array = array;
		this.numArray = numArray;
		this.icons = icons;
		mImageMgr = imageMgr;
		isLive = islive;
		this.itemClickListener = itemClickListener;
		imgList = new ArrayList<ImageView>();
		initPopupView();
	}
	
	/**
	 * Replaces only the counts; the names and icons set at construction stay.
	 */
	public void refresh(String[] nArray) {
		numArray = nArray;
		if (adapter != null) {
			adapter.setData(numArray);
			adapter.notifyDataSetChanged();
		}
	}
	
	private AdapterView.OnItemClickListener popupItemCLickListener = new AdapterView.OnItemClickListener() {   
        @Override   
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   
            // Counts are parsed as integers, so a tap on a row whose count is zero or less is
            // ignored; a non-numeric count throws NumberFormatException.
            if(numArray != null && Integer.parseInt(numArray[position])>0){
            	if (mPopupWindow != null) {   
            		mPopupWindow.dismiss();
            	}
            	
            	ImageView imageView = (ImageView)view.findViewById(R.id.live_cate_selected);   
            	if (imgList != null) {
            		int len = imgList.size();
            		for (int i=0 ; i < len ; i++ ) {
            			// Hiding every marker also clears recycled rows that still show an earlier
            			// selection.
            			imgList.get(i).setVisibility(View.INVISIBLE);
            		}
            	}
            	imageView.setVisibility(View.VISIBLE);
            	tempPosition = position;

            	if(itemClickListener!=null){
            		itemClickListener.onItemClick(parent, view, position, id);
            	}
            }
        }
	}; 
	
	
	
	private void initPopupView() {   
        popupView = LayoutInflater.from(thisActivity).inflate(R.layout.live_category_list, null);
        list = (ListView)popupView.findViewById(R.id.info_more_list); 
        adapter = new MyArrayAdapter(array,icons,numArray);
       
        list.setAdapter(adapter); 
        // 添加事件监听器   
        list.setOnItemClickListener(popupItemCLickListener);   	
        LinearLayout.LayoutParams params;
        // The list gets 60 dp per row plus 20 dp when that fits within the screen height less 100
        // dp; otherwise its height is capped there. For example, at density 2 on a 1280 px screen,
        // 8 rows need 960+40=1000 px, which is under 1280-200=1080, so 1000 is used; 10 rows need
        // 1240 px and are capped to 1080.
        if(Constants.screen_height-Tools
        		.dip2px(MyApplication.context, 100)>=Tools.dip2px(MyApplication.context, 60)*array.length
        		+Tools.dip2px(MyApplication.context, 20)){

        	params = new LinearLayout.LayoutParams(Constants.screen_width
            		- Tools.dip2px(MyApplication.context, 50),Tools.dip2px(MyApplication.context, 60)*array.length
            		+Tools.dip2px(MyApplication.context, 20));
        }else{

        	params = new LinearLayout.LayoutParams(Constants.screen_width
            		- Tools.dip2px(MyApplication.context, 50), Constants.screen_height-Tools
                    		.dip2px(MyApplication.context, 100));
        }
        
        // The 25 dp left margin is half of the 50 dp taken from the width, which centres the list.
        params.leftMargin = Tools.dip2px(MyApplication.context, 25);
        list.setLayoutParams(params); 
        popupView.setVisibility(View.INVISIBLE);
        // The window fills its parent. Setting a background drawable together with outside touch
        // lets a tap outside the popup dismiss it.
        mPopupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);	
        mPopupWindow.setFocusable(true);   
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());   
        mPopupWindow.setOutsideTouchable(true);   
    }   
	
	
	public void togglePopupView(View parentView){
		 // The default offset draws the popup 10 dp higher, so it overlaps the anchor.
		 togglePopupView(parentView, 
				 0, Tools.dip2px(MyApplication.context, -10));
	}
	
	public void togglePopupView(View parentView,int xOff,int yOff){
		if (mPopupWindow != null) {
	        if (!mPopupWindow.isShowing()) {   
	        	// The content view's visibility is switched together with the window.
	        	popupView.setVisibility(View.VISIBLE);
	        	mPopupWindow.showAsDropDown(parentView,xOff,yOff); 
	        }else{
	        	popupView.setVisibility(View.INVISIBLE);
	        	mPopupWindow.dismiss(); 
	        }   
		}
	}
	
	
	
	
	class MyArrayAdapter extends BaseAdapter {
		private String[] array;
		private String[] numArray;
		private String[] icons;
		private LayoutInflater inflater = LayoutInflater
				.from(thisActivity);
		
		
		/**
		 * The adapter keeps its own references to the arrays, so new counts reach it only through
		 * setData.
		 */
		public MyArrayAdapter(String[] array ,String[] icons, String[] numArray) {
			this.array = array;
			this.icons = icons;
			this.numArray = numArray;
		}
		
		public void setData(String[] nArray){
			
			this.numArray = nArray;
			
		}
		
		@Override
		public int getCount() {
			// The row count comes from the names; the icon and count arrays must be at least as
			// long, or getView throws ArrayIndexOutOfBoundsException.
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.live_pop_item,
						null);
				
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.live_cate_name);
				
				
				
				viewHolder.num = (TextView) convertView
						.findViewById(R.id.live_cate_num);
				
				viewHolder.selected = (ImageView) convertView
						.findViewById(R.id.live_cate_selected);
				
				viewHolder.cateIcon = (ImageView) convertView
						.findViewById(R.id.live_cate_icon);
				
				
				convertView.setTag(viewHolder);
				// Each newly inflated row adds its marker once; recycled rows reuse the same
				// marker, so the list grows only when a row is inflated.
				imgList.add(viewHolder.selected);
				
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Setting the marker on every bind stops a recycled row from showing the marker of the
			// row it used to be.
			if(position != tempPosition){
				viewHolder.selected.setVisibility(View.INVISIBLE);
    		}else{	
    			viewHolder.selected.setVisibility(View.VISIBLE);
    		}
			
			viewHolder.cateIcon.setBackgroundColor(Color.parseColor("#e9eff4"));
			// the "ccc" marker uses the local column icon tinted black
			if( icons[position]!= null && icons[position].equals("ccc") ){
				BitmapDrawable d = (BitmapDrawable) MyApplication.context.getResources().getDrawable(R.drawable.wasu_column_icon);    
				d.mutate();
				d.setAntiAlias(true);
				d.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
				viewHolder.cateIcon.setBackgroundDrawable(d);
			}else{
				mImageMgr.setImageNode(
					    (isLive ? "http://media.example/" : "http://img.vod.example/")+icons[position], viewHolder.cateIcon);
					mImageMgr.downloadImage();
			}
			
			viewHolder.name.setText(array[position]);
			
			if(isLive){
				viewHolder.num.setVisibility(View.VISIBLE);
			}else{
				viewHolder.num.setVisibility(View.INVISIBLE);
			}
			
			// A count of exactly 1000 is shown as "(1000+)"; any other number is shown as it is,
			// for example "(12)".
			if(Integer.parseInt(numArray[position])==1000){
				viewHolder.num.setText("("+numArray[position]+"+)");
			}else{
				viewHolder.num.setText("("+numArray[position]+")");
			}
			
			// Rows with a count of zero get the muted grey name colour; the click handler also
			// ignores these rows.
			if (Integer.parseInt(numArray[position])==0){
				viewHolder.name.setTextColor(Color.parseColor("#9dabb4"));
			}else{
				viewHolder.name.setTextColor(Color.parseColor("#1d2328"));
			}
			
			return convertView;
		}
		
		class ViewHolder {
			TextView name;
			TextView num;
			ImageView selected;
			ImageView cateIcon;
			
		}
		
	}
}
