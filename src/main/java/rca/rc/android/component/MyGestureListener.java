/*
 * Logs double taps and consumes them by returning true; every other gesture keeps the
 * SimpleOnGestureListener defaults.
 */
package rca.rc.android.component;

import android.view.GestureDetector;
import android.view.MotionEvent;

import rca.rc.android.util.MyLog;

public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	public boolean onDoubleTap(MotionEvent e)
	 {
	  MyLog.Loge("double tap", "double tap");
	  
	  return true;
	 }
	
	
}
