/*
 * Tracks the most recent indeterminate progress dialog in a static field, so callers can show,
 * query and dismiss it from anywhere. display(context) dismisses the current dialog and shows a
 * cancelable one with a fixed message. display(context, str) shows a non-cancelable one only when
 * none is showing. Dismiss clears the field, and a back press goes through it.
 */
package rca.rc.android.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;

public class MyProgressDialog extends ProgressDialog{

	private static MyProgressDialog dialog = null;
	
	public MyProgressDialog(Context context) {
		super(context);
	}
	
	public static void display(Context context){
		try{
			Dismiss();
		}catch (Exception e){
			
		}
		MyProgressDialog.show(context, "正在连接,请稍后");
	}
	
	public static void display(Context context , String str){
		try{
			// If a dialog is already showing, the call leaves it and its message unchanged.
			if(dialog == null || dialog.isShowing() == false){
				dialog = null;
				dialog = new MyProgressDialog(context);
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.setMessage(str);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.show();		
			}
		}catch (Exception e){
			
		}
		
	}
	
	public static void show(Context context, String text)
	{
		// Replaces the reference without dismissing any dialog it pointed to; display(context)
		// calls Dismiss first.
		dialog	= null;
		dialog = new MyProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setMessage(text);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
	}
	
	public static boolean isShow()
	{
		if ( null != dialog)
		{
			return dialog.isShowing();
		}
		else 
		{
			return false;
		}
	}
	
	public static void Dismiss()
	{
		if ( null != dialog  && dialog.isShowing())
		{
			dialog.dismiss();
			// Clearing the field makes isShow return false and lets the next display call build a
			// new dialog.
			dialog = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		// A back press goes through Dismiss, so the static field is cleared along with the dialog.
		Dismiss();
	}
}
