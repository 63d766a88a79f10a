/*
 * BitmapDrawable whose draw swallows exceptions, with a recycle method that frees its bitmap at
 * most once.
 */
package rca.rc.android.imagemanage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class MyDrawable extends BitmapDrawable
{

	public MyDrawable(Bitmap bp)
	{
		super(bp);
	}

	@Override
	public void draw(Canvas canvas)
	{
		try
		{
			super.draw(canvas);
		}
		catch (Exception e)
		{
			// drawing failures (e.g. a recycled bitmap) are ignored
		}
	}

	/**
	 * Returns false when there is no bitmap or it is already recycled, and true after recycling
	 * it.
	 */
	public boolean recycle()
	{
		boolean result = false;
		Bitmap bp = getBitmap();
		if (bp != null && !bp.isRecycled())
		{
			bp.recycle();
			result = true;
		}
		return result;
	}
}
