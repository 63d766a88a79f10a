/*
 * Shows short toasts through one shared Toast built on the application context, so it is not tied
 * to any single activity; getInstance creates the single instance lazily under a lock.
 */
package net.wellenia.m2tv.ui;

import android.content.Context;
import android.widget.Toast;

import net.wellenia.tv.activity.ClientApplation;

public class TispToastFactory {
	/**
	 * 锁处理
	 */
	private static Object lock = new Object();
	
	private static TispToastFactory myToast = null;
	
	private ClientApplation applation = null;
	
	private Context mContext = null;
	
	
	  
     private TispToastFactory(){
		applation = ClientApplation.getInstance();
		mContext = applation.getApplicationContext();
		toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
	}
    
    public static TispToastFactory getInstance() {  
        synchronized (lock) {  
        if (myToast == null) {  
        	myToast = new TispToastFactory();  
        }  
        }  
        return myToast;  
    }  
    
    private Toast toast = null;
    
    public void toastShow(final String arg){
    	if ( toast == null ) {
			toast = Toast.makeText(mContext, arg, Toast.LENGTH_SHORT);
		}else{
			// Cancelling and reusing the same Toast makes a new message replace the one on screen
			// instead of queuing behind it.
			toast.cancel();
			toast.setText(arg);
		}
		toast.show();
    	
    }
    
    public void toastShow(int resId){
    	// Throws Resources.NotFoundException if resId is not a string resource.
    	String string = mContext.getString(resId);
    	toastShow(string);
    	
    }
    
}
