/*
 * Abstract vertical LinearLayout base that holds a layout inflater, a default screen index and an
 * optional ObtainInterface. Subclasses call that interface to fetch data for an entity and an
 * ExpandWorkspace child screen, and they report their current screen index.
 */
package net.wellenia.m2tv.ui.part;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import net.wellenia.dazzle.data.EntityInterface;

public abstract class ContentLayout extends LinearLayout {
	
	protected LayoutInflater mInflater = null;
	/**
	 * Stays null after the two-argument constructor until setObtainInterface is called.
	 */
	protected ObtainInterface mObtainInterface = null;
	protected int mDefaultScreen = 0;

	public ContentLayout(Context context, int defaultScreen) {
		super(context);
		mDefaultScreen = defaultScreen;
		mInflater = LayoutInflater.from(context);		
		
		setOrientation(LinearLayout.VERTICAL);
	}

	public ContentLayout(Context context, int defaultScreen, ObtainInterface in) {
		super(context);
		mDefaultScreen = defaultScreen;
		mObtainInterface = in;
		
		mInflater = LayoutInflater.from(context);
		
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public void setObtainInterface(ObtainInterface in) {
		mObtainInterface = in;
	}
	
	public abstract int getCurrentScreen();
	
	public interface ObtainInterface {
		public Object getData(EntityInterface mData, ExpandWorkspace.ChildScreen screen);
	}
}
