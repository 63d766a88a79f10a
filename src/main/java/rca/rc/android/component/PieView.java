package rca.rc.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Pie chart: slice i spans degrees[i] degrees, clockwise from the top, filled with shadeColors[i].
 * If colors is given, each slice also gets an outline in colors[i].
 */
public class PieView extends View {

	private int[] colors;
	private int[] shadeColors;
	private int[] degrees;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public PieView(Context context, int[] colors, int[] shadeColors, int[] degrees) {
		super(context);
		this.colors = colors;
		this.shadeColors = shadeColors;
		this.degrees = degrees;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) - 4;
		if (size <= 0 || degrees == null) {
			return;
		}
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		oval.set(left, top, left + size, top + size);
		float start = -90;
		for (int i = 0; i < degrees.length; i++) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(shadeColors[i]);
			canvas.drawArc(oval, start, degrees[i], true, paint);
			if (colors != null) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2);
				paint.setColor(colors[i]);
				canvas.drawArc(oval, start, degrees[i], true, paint);
			}
			start += degrees[i];
		}
	}
}
