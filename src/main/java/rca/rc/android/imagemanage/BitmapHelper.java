package rca.rc.android.imagemanage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import rca.rc.andriod.MyApplication;

public class BitmapHelper {

	/** Decodes image bytes; null or empty input gives null. */
	public static Bitmap Bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/** Always a BitmapDrawable. */
	public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(MyApplication.context.getResources(), bitmap);
	}

	/** The image with a fading mirror of its lower half below it. */
	public static Bitmap createReflectedImage(Bitmap bitmap) {
		return reflect(bitmap, 4, 2);
	}

	/** Cover flow poster: the image with a fading mirror of its lower quarter. */
	public static Bitmap createCoverReflectedImage(Bitmap bitmap) {
		return reflect(bitmap, 2, 4);
	}

	private static Bitmap reflect(Bitmap src, int gap, int part) {
		int width = src.getWidth();
		int height = src.getHeight();
		int reflectHeight = height / part;
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		Bitmap mirror = Bitmap.createBitmap(src, 0, height - reflectHeight, width, reflectHeight, matrix, false);
		Bitmap out = Bitmap.createBitmap(width, height + gap + reflectHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(src, 0, 0, null);
		canvas.drawBitmap(mirror, 0, height + gap, null);
		mirror.recycle();
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, height + gap, 0, out.getHeight(), 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height + gap, width, out.getHeight(), paint);
		return out;
	}
}
