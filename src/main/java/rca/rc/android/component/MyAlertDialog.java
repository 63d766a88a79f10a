/*
 * Full-screen alert with an optional title and message and two buttons whose labels and click
 * listeners come from the constructor. onCreate inflates the layout, hides whichever text is null
 * or empty, and sizes both buttons from the screen width, with cancel on the left and ok on the
 * right. The shown code never calls dismiss, so closing the dialog is left to the listeners.
 */
package rca.rc.android.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.util.Constants;
import rca.rc.android.util.Tools;

public class MyAlertDialog extends Dialog{

	private String title = "";
	private String message = "";
	private String okText = "";
	private String cancelText = "";
	
	private Button ok = null;
	private Button cancel = null;
	
	private View.OnClickListener oklistener = null;
	private View.OnClickListener cancellistener = null;
	
	/**
	 * Leaves the texts empty and the listeners null, so onCreate hides the title and message and
	 * shows unlabeled buttons.
	 */
	public MyAlertDialog(Context context) {
		super(context);
	}
	
	
	public MyAlertDialog(Context context ,int theme,String tit,String msg,String ok,String cancel,
			View.OnClickListener oklisten,View.OnClickListener cancellisten){
		
		super(context,theme);
		
		title = tit;
		message = msg;
		
		okText = ok;
		cancelText = cancel;
		
		oklistener = oklisten;
		cancellistener = cancellisten;
		
	}

	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		 
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		setContentView(R.layout.myalert);
		
		Window win = this.getWindow();
		win.setLayout(Constants.screen_width, Constants.screen_height);
		
		TextView tit = (TextView)findViewById(R.id.myalert_title);
		
		if(title != null && !title.equals("")){
			
			tit.setText(title);
		}
		else{
			
			tit.setVisibility(View.GONE);
		}
		
		
		TextView mssg = (TextView)findViewById(R.id.myalert_message);
		
		if(message != null && !message.equals("")){
			
			// Without a title, the message is left-aligned instead of keeping the layout's
			// gravity.
			if(tit.getVisibility() == View.GONE){
				
				mssg.setGravity(Gravity.LEFT);
			}
			
			mssg.setText(message);
		}
		else{
			
			mssg.setVisibility(View.GONE);
		}
		
		
		ok = (Button)findViewById(R.id.myalert_positive);
		
		// Each button is half of the screen width less 100dp, with a height of 5/26 of that span.
		// A 1080 pixel screen at density 2 gives a span of 880, so each button is 440 by 169.
		RelativeLayout.LayoutParams okParam = new RelativeLayout.LayoutParams((Constants.screen_width - Tools.dip2px(MyApplication.context, 100))/2, ((Constants.screen_width - Tools.dip2px(MyApplication.context, 100))*5/26));
		
		okParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ok.setLayoutParams(okParam);
		
		ok.setText(okText);
		
		ok.setOnClickListener(oklistener);
		
		
		cancel = (Button)findViewById(R.id.myalert_negative);
		
		RelativeLayout.LayoutParams cancelParam = new RelativeLayout.LayoutParams((Constants.screen_width - Tools.dip2px(MyApplication.context, 100))/2, ((Constants.screen_width - Tools.dip2px(MyApplication.context, 100))*5/26));
		
		cancelParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		cancel.setLayoutParams(cancelParam);
		cancel.setText(cancelText);
		
		cancel.setOnClickListener(cancellistener);
	}
	
}
