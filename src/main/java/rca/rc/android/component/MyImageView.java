package rca.rc.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that remembers the bitmap it shows so it can free it; a recycled bitmap is not drawn.
 */
public class MyImageView extends ImageView {

	public Bitmap bitmap = null;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
	}

	/** Clears the image and recycles the bitmap. */
	public void recycle() {
		Bitmap old = bitmap;
		setImageDrawable(null);
		bitmap = null;
		if (old != null && !old.isRecycled()) {
			old.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
				&& ((BitmapDrawable) d).getBitmap().isRecycled()) {
			return;
		}
		super.onDraw(canvas);
	}
}
