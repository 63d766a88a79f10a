package rca.rc.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose background bitmap is kept in bitmap so it can be freed.
 */
public class MyRelativeLayout extends RelativeLayout {

	public Bitmap bitmap = null;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	/** Drops the background and recycles the bitmap. */
	public void recycle() {
		Bitmap old = bitmap;
		setBackgroundDrawable(null);
		bitmap = null;
		if (old != null && !old.isRecycled()) {
			old.recycle();
		}
	}
}
