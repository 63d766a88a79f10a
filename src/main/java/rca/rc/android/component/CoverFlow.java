package rca.rc.android.component;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery that turns and shrinks the posters beside the centre one, as in a cover flow.
 */
public class CoverFlow extends Gallery {

	private static final int MAX_ROTATION = 60;
	private static final int MAX_ZOOM = -120;
	private Camera camera = new Camera();

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int centre = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCentre = child.getLeft() + child.getWidth() / 2;
		int childWidth = child.getWidth();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		float offset = childWidth == 0 ? 0 : (float) (centre - childCentre) / childWidth;
		offset = Math.max(-1, Math.min(1, offset));
		camera.save();
		camera.translate(0, 0, -MAX_ZOOM * Math.abs(offset));
		camera.rotateY(offset * MAX_ROTATION);
		Matrix matrix = t.getMatrix();
		camera.getMatrix(matrix);
		camera.restore();
		int w = childWidth / 2;
		int h = child.getHeight() / 2;
		matrix.preTranslate(-w, -h);
		matrix.postTranslate(w, h);
		return true;
	}
}
