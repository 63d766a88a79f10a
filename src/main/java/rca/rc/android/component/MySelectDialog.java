/*
 * Shows a choice dialog with an optional title, two option buttons and a cancel button; the
 * constructor only stores the texts and listeners, and onCreate applies them once the view is
 * built. Both option buttons get the same oklistener, so that listener has to tell them apart by
 * the clicked view. The window is sized from Constants.screen_width and Constants.screen_height,
 * which must hold real pixel sizes before the dialog is shown.
 */
package rca.rc.android.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.util.Constants;
import rca.rc.android.util.Tools;

public class MySelectDialog extends Dialog{
	private String title ="";
	private String bt1 ="";
	private String bt2 ="";
	private String cancelText ="";
	private Button ok = null;
	private Button ok2= null;
	private Button cancel= null;
	private  android.view.View.OnClickListener oklistener=null;
	private  android.view.View.OnClickListener cancellistener=null;
	/**
	 * Leaves every text empty and both listeners null, so the title is hidden and the three
	 * buttons show no text and react to no click.
	 */
	public MySelectDialog(Context context) {
		super(context);
	}
    public MySelectDialog(Context context, int theme,String tit,
    					String tx1,String tx2,String cancel,
    					android.view.View.OnClickListener oklisten,
    					android.view.View.OnClickListener cancellisten) {
    	super(context, theme);    	 
    	this.title =tit;
    	this.bt1 = tx1;
    	this.bt2 = tx2;
    	this.cancelText = cancel;
    	this.oklistener = oklisten;
    	this.cancellistener = cancellisten;
    }
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	      // This call must come before setContentView, since Android rejects window features
	      // requested after content has been added.
	      requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉title
	      this.setContentView(R.layout.myselectalert);//绑定myselectalert布局文件
	      
	      Window win = this.getWindow();	      
	      win.setLayout(Constants.screen_width, Constants.screen_height);
	      
	      TextView tit = (TextView)findViewById(R.id.selectdialog_title);
	      // A null or empty title removes the title view from the layout instead of leaving a
	      // blank line above the buttons.
	      if(title!=null && !title.equals("")){
	    	  tit.setText(title);
	      }
	      else{
	    	  tit.setVisibility(View.GONE);
	      }
	      ok = (Button)findViewById(R.id.selectdialog_bt1);	 
	      // Each button is the screen width less 100dp wide and 5/27 of that width tall; with a
	      // 1080 pixel screen and 100dp as 300 pixels, that is 780 wide and 3900/27 = 144 pixels
	      // tall after integer division.
	      LinearLayout.LayoutParams so = new LinearLayout.LayoutParams(
		    		  Constants.screen_width-	Tools.dip2px(MyApplication.context, 100),
		    		  (Constants.screen_width-Tools.dip2px(MyApplication.context, 100))*5/27);
	      so.gravity=Gravity.CENTER_HORIZONTAL;;
	      so.topMargin= Tools.dip2px(MyApplication.context, 20);
	      ok.setLayoutParams(so);
	      ok.setText(bt1);
	      ok.setOnClickListener(oklistener);
	      
	      ok2 = (Button)findViewById(R.id.selectdialog_bt2);	 
	      LinearLayout.LayoutParams so2 = new LinearLayout.LayoutParams(
		    		  Constants.screen_width-	Tools.dip2px(MyApplication.context, 100),
		    		  (Constants.screen_width-Tools.dip2px(MyApplication.context, 100))*5/27);
	      so2.gravity=Gravity.CENTER_HORIZONTAL;;
	      so2.topMargin= Tools.dip2px(MyApplication.context, 10);
	      ok2.setLayoutParams(so2);
	      ok2.setText(bt2);
	      ok2.setOnClickListener(oklistener);
	      
	      
	      
	      cancel =(Button)findViewById(R.id.selectdialog_cancel);	 
	      LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams(
		    		  Constants.screen_width-	Tools.dip2px(MyApplication.context, 100),
		    		  (Constants.screen_width-Tools.dip2px(MyApplication.context, 100))*5/27);
	      cl.gravity=Gravity.CENTER_HORIZONTAL;
	      cl.topMargin=Tools.dip2px(MyApplication.context, 10);
	      cl.bottomMargin=Tools.dip2px(MyApplication.context, 10);
	      cancel.setLayoutParams(cl);
	      // The cancel button alone uses cancellistener, and only it gets a bottom margin so the
	      // last button does not touch the dialog edge.
	      cancel.setText( cancelText);
	      cancel.setOnClickListener(cancellistener);
	}
}
