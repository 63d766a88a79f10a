/*
 * Full-screen dialog that shows cloud storage usage from a CloudSpaceDO: used and free amounts as
 * text, and a PieView split into used and free sectors. onCreate reads the CloudSpaceDO, so only
 * the three-argument constructor, which stores it, leaves the dialog ready to show. A touch below
 * the content layout, or within 20dp of either side edge, dismisses it.
 */
package rca.rc.android.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.model.CloudSpaceDO;
import rca.rc.android.util.Constants;
import rca.rc.android.util.Tools;

public class CloudSpaceDialog extends Dialog{

	
	private CloudSpaceDO space = null;
	private Context cont = null;
	
	private LinearLayout view = null;
	private int height = 0;
	
	public CloudSpaceDialog(Context context) {
		super(context);
		
	}
	
	public CloudSpaceDialog(Context context , int theme,CloudSpaceDO cs){
		super(context,theme);
		
		space = cs;
		cont = context;
	}
	
	
	protected void onCreate(Bundle savedInstanceState) {  
		
		super.onCreate(savedInstanceState);
		 
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		setContentView(R.layout.getvolume);
		
		Window win = this.getWindow();
		win.setLayout(Constants.screen_width, Constants.screen_height);
		
		FrameLayout pieLy = (FrameLayout)findViewById(R.id.getvolume_pie);
		TextView textUsed = (TextView)findViewById(R.id.getvolume_used);
		TextView textFree = (TextView)findViewById(R.id.getvolume_free);
		
		view = (LinearLayout)findViewById(R.id.cloud_vol_ly);
		
		// Both sizes must be integer strings; anything else throws NumberFormatException.
		int total = Integer.parseInt(space.totalSpace);
		
		int used = Integer.parseInt(space.usedSpace);
		double free = Double.parseDouble(space.totalSpace) - Double.parseDouble(space.usedSpace);
		
		// Integer division by 1024 truncates, so 1536 shows as 1.
		String us = "已使用: " + String.valueOf(used/1024) + "G";
		
		String fre = "可使用: " + (int)free/1024 + "G";
		
		textFree.setText(fre);
		textUsed.setText(us);
		
		int[] shade_colors = {Color.parseColor("#ff6600") , Color.parseColor("#e9eff4")};
		
		int[] colors = {Color.parseColor("#a3b3b9") , Color.parseColor("#e9eff4")};
		// Sector angles: total 1000 and used 250 give free 750, so i is 270 degrees for free and j
		// is 90 for used, in the same order as colors.
		int i = (int)(free/total * 360);
		int j = 360 -i;
		int[] percent = {j,i};
		
		
		PieView pieView = new PieView(cont , colors ,shade_colors, percent);
		pieLy.addView(pieView);
	}

	
	public boolean onTouchEvent(MotionEvent event){
		boolean b = false;
		
		// The content height is measured once, unconstrained, and cached for later touches.
		if(height == 0){
			
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			
			view.measure(widthSpec, heightSpec);
			
			
			height = view.getMeasuredHeight();
		}
		
		// True is returned only when the touch dismissed the dialog.
		if(event.getY() > height + Tools.dip2px(MyApplication.context, 20)){
			this.dismiss();
			
			b = true;
		}
		else if(event.getX() < Tools.dip2px(MyApplication.context, 20)){
			
			this.dismiss();
			b = true;
		}
		else if(event.getX() > Constants.screen_width - Tools.dip2px(MyApplication.context, 20)){
			this.dismiss();
			b = true;
		}
		
		
		return b;
		
	}
}
