/*
 * Builds a content area under a parent Part. The constructor keeps the menu list, makes an empty
 * data container and a Cutover, picks the list-style Display, then opens the Cutover as a window
 * at the parent's level.
 */
package net.wellenia.tv.layout;

import android.content.Context;
import android.widget.LinearLayout;

import com.welderen.softclient.engine.util.container.DataEntity;
import com.welderen.softclient.engine.util.container.DataInterface;
import com.welderen.softclient.engine.util.view.Part;

import java.util.ArrayList;

import net.wellenia.dazzle.data.EntityInterface;
import net.wellenia.tv.layout.part.Cutover;
import net.wellenia.tv.layout.part.Display;

public class RotationBox {

	private Context mContext = null;
	private Cutover mCutover = null;
	private ArrayList<EntityInterface> mSecondMenu = null;
	private DataInterface mContentList = null;
	private Display mDisplay = null;
	
	public RotationBox(Part parent, ArrayList<EntityInterface> menuList){
		mContext = parent.getContext();
		mSecondMenu = menuList;
		mContentList = DataEntity.newInstance();
		mCutover = new Cutover(mContext);
		showContentWindow(1);
		parent.openTheSameLevelWindow(mCutover);
	}

	/**
	 * Drops any previous Display before making the new one; style 0 gives an icon view, 1 a list
	 * view, and any other value leaves mDisplay null.
	 */
	private void showContentWindow(int style){
		if(mDisplay != null){
			mDisplay.getCurrentScreen();
			
			mDisplay = null;
		}
		if(style == 0)
			mDisplay = new DisplayIcon(mContext);
		else if(1 == style)
			mDisplay = new DisplayList(mContext);
	}
	
	
	public class Content extends LinearLayout {

		public Content(Context context) {
			super(context);
		
		}

	}
}
