/*
 * Shows a focusable popup whose grid lists the titles of the ActionItems added to it, and reports
 * which one the user taps. addAction appends to the item list and marks the popup dirty, and show
 * rebuilds the grid's adapter only when it is dirty before placing the popup below the anchor. A
 * tap dismisses the popup first, then passes the tapped item and its position to the listener if
 * one is set.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import io.vov.vitamio.R;
import io.vov.vitamio.util.ActionItem;
import io.vov.vitamio.util.Util;

import java.util.ArrayList;

public class SetPopup extends PopupWindow {
	/**
	 * Set by addAction and cleared by populateActions, so the adapter is rebuilt only on the first
	 * show after new items arrive.
	 */
	private boolean mIsDirty;

	private GridView mGridView;

	private Context mContext;

	private int mScreenWidth;

	private int mScreenHeight;

	protected final int LIST_PADDING = 10;

	private Rect mRect = new Rect();

	private final int[] mLocation = new int[2];

	private int popupGravity = Gravity.NO_GRAVITY;

	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

	private GridViewOnItemOnClickListener mItemOnClickListener;

	public SetPopup(Context context) {
		this(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public SetPopup(Context context, int width, int height) {
		mContext = context;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		mScreenWidth = Util.getScreenWidth(context);
		mScreenHeight = Util.getScreenHeight(context);
		setWidth(width);
		setHeight(height);
		setBackgroundDrawable(new BitmapDrawable());

		setContentView(LayoutInflater.from(context).inflate(R.layout.set_popup, null));
		initUI();
	}

	private void initUI() {
		mGridView = (GridView) getContentView().findViewById(R.id.set_gridview);
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// The position indexes mActionItems directly; this works because the adapter's
				// titles were copied from this list in the same order, and the list only ever
				// grows.
				if (mItemOnClickListener != null)
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
			}
		});
	}

	public void show(View anchor) {
		anchor.getLocationOnScreen(mLocation);
		// Only mRect.bottom is read afterwards; it becomes the popup's y offset.
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1] + anchor.getHeight());
		if (mIsDirty) {
			populateActions();
		}
		// With NO_GRAVITY the offsets count from the window's top-left. For a 1080 px screen and a
		// 400 px popup, x = 1080 - 10 - 200 = 870; with the default WRAP_CONTENT width (-2), x =
		// 1080 - 10 + 1 = 1071.
		showAtLocation(anchor, popupGravity, mScreenWidth - LIST_PADDING - (this.getWidth() / 2), mRect.bottom);
	}

	private void populateActions() {
		// Cleared before the rebuild, so items added after this point mark the popup dirty again
		// for the next show.
		mIsDirty = false;
		ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
		for (ActionItem item : mActionItems) {
			titles.add(item.mTitle);
		}
		// A new ArrayAdapter over a fresh copy of the titles, so items added later appear only
		// after the next show rebuilds it.
		mGridView.setAdapter(new ArrayAdapter<CharSequence>(mContext, android.R.layout.simple_list_item_1, titles));
	}

	public void addAction(ActionItem action) {
		mActionItems.add(action);
		mIsDirty = true;
	}

	public void setItemOnClickListener(GridViewOnItemOnClickListener listener) {
		mItemOnClickListener = listener;
	}

	public interface GridViewOnItemOnClickListener {

		public void onItemClick(ActionItem item, int position);
	}

}
