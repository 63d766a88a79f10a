/*
 * Runs ImageLoader inside an Android service. Callers start it with extras that describe one image
 * request, and bound clients register a RefreshInterface under an objectId through the Callback
 * binder. For each loaded image, the bytes are written to a file named by ImageCache.getFileName
 * and the drawable goes to the client registered for the entity's objectId. Requests can arrive
 * before any client binds, but a result reaches a client only if its objectId is registered when
 * the image finishes.
 */
package net.wellenia.m2tv.util.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Hashtable;

import net.wellenia.m2tv.util.Methods;
import net.wellenia.m2tv.util.service.ImageLoader.ImageCache;
import net.wellenia.m2tv.util.service.ImageLoader.ImageEntity;

public class ImageLoaderService extends Service {

	private static boolean								DBG				= true;
	
	public static final String					LIST_INDEX		= "_LIST_INDEX";

	public static final String					SCREEN_INDEX	= "_SCREEN_INDEX";

	public static final String					IMAGE_URL		= "_URL";

	private ImageLoader								mImageLoader	= null;
	
	/**
	 * One listener per objectId, so registering the same id again replaces the earlier one;
	 * Hashtable synchronizes each call, and loader threads read it while binder calls change it.
	 */
	private Hashtable<String, RefreshInterface>	mConnectList		= new Hashtable<String, RefreshInterface>();

	public IBinder onBind(Intent mIntent) {
		// Each bind gets a new Callback, but all of them write the same mConnectList.
		return new Callback();
	}
	
	public class Callback extends Binder {
		public void setRefreshInterface(String objectId, RefreshInterface refresh){
			mConnectList.put(objectId, refresh);
			if(DBG)System.out.println("ImageLoaderService 建立连接 ： " + objectId);
		}
		
		public void disConnect(String objectId){
			mConnectList.remove(objectId);
			if(DBG)System.out.println("ImageLoaderService 断开连接 ： " + objectId);
		}
	}

	public static interface RefreshInterface {
		public void refresh(ImageEntity entity, Drawable drawable);
	}

	public void onStart(Intent intent, int startId) {
		// The loader is built on the first start only, so repeated starts feed one queue and one
		// set of threads.
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(this);
			mImageLoader
					.setCallbackInterface(new ImageLoader.CallbackInterface() {

						public void loaded(ImageEntity entity,
								Drawable imageDrawable, byte[] imageData) {
							// Only decoded images are saved; the null-entity end signal carries no
							// drawable and saves nothing.
							if (imageDrawable != null) {
								Methods.saveByteToFile(getBaseContext(), ImageCache.getFileName(entity.imgUrl),
										 imageData);
							}
							if(entity != null){
								RefreshInterface refresh = mConnectList.get(entity.objectId);
								if(refresh != null){
									// This runs on a loader thread, not the main thread, so the
									// receiver has to move any view work itself.
									refresh.refresh(entity, imageDrawable);
								}
								if(DBG)System.out.println("ImageLoaderService 连接数 ： " + mConnectList.size() + " 当前： " + entity.objectId);
							}
						}
					});
		}

		// The system can restart the service with a null intent; then only the loader is set up.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				ImageEntity entity = new ImageEntity();
				entity.imgUrl = bundle.getString(IMAGE_URL);
				entity.objectId = bundle.getString(SCREEN_INDEX);
				entity.listIndex = bundle.getInt(LIST_INDEX);
				entity.processType = bundle.getInt(ImageEntity.PROCESS_TYPE_KEY);
				mImageLoader.loadDrawable(entity);
			}
		}
	}
	
	/**
	 * 不需要处理圆角资源
	 */
	public static void loadDrawable(Context context, String objectId,
			int listIndex, String imageUrl){
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(IMAGE_URL, imageUrl);
		mBundle.putString(SCREEN_INDEX, objectId);
		mBundle.putInt(LIST_INDEX, listIndex);
		mBundle.putInt(ImageEntity.PROCESS_TYPE_KEY, ImageEntity.PROCESS_TYPE_DEFAULT);
		startService(context, mBundle);
	}

	/**
	 * @param context		
	 * @param objectId		哪个页面，作为唯一标记用
	 * @param listIndex		这个URL是在列表里哪一行
	 * @param imageUrl		图片URL
	 * @param processType   图片处理类型
	 */
	public static void loadDrawable(Context context, String objectId,
			int listIndex, String imageUrl,int processType) {
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(IMAGE_URL, imageUrl);
		mBundle.putString(SCREEN_INDEX, objectId);
		mBundle.putInt(LIST_INDEX, listIndex);
		mBundle.putInt(ImageEntity.PROCESS_TYPE_KEY, processType);
		startService(context, mBundle);
	}

	public static void startService(Context context, Bundle bundle) {
		Intent mIntent = new Intent();
		if (bundle != null)
			mIntent.putExtras(bundle);
		mIntent.setClass(context, ImageLoaderService.class);
		context.startService(mIntent);
	}

	public static void connectService(Context context,
			ServiceConnection serviceConnection) {
		Intent intent = new Intent(context, ImageLoaderService.class);
		context.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	public static void disconnectService(Context context,
			ServiceConnection serviceConnection) {
		// unbindService does not call onServiceDisconnected, so it is called here by hand, with a
		// null component, to let the client clear its state first.
		serviceConnection.onServiceDisconnected(null);
		context.unbindService(serviceConnection);
	}
	
	public static void endService(Context context){
		// Clients that are still bound keep the service alive after this call until they unbind.
		context.stopService(new Intent(context, ImageLoaderService.class));
	}
}
