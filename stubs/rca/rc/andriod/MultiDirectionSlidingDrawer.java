/*
 * Stand-in for the open-source MultiDirectionSlidingDrawer widget, which is not served by any
 * registry: written from its callers, with only what they use.
 * XML attributes (R.styleable.MultiDirectionSlidingDrawer): handle and content name the two child
 * views by id; direction is 0 top-to-bottom, 1 bottom-to-top, 2 left-to-right, 3 right-to-left
 * (the way the drawer opens); animateOnClick (default true) makes a tap on the handle slide the
 * drawer, otherwise the tap snaps it.
 * The drawer starts closed: only the handle shows at the edge it opens from.
 */
package rca.rc.andriod;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MultiDirectionSlidingDrawer extends ViewGroup {

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	private static final int TOP_TO_BOTTOM = 0;
	private static final int BOTTOM_TO_TOP = 1;
	private static final int LEFT_TO_RIGHT = 2;
	private static final int ANIMATION_MS = 300;

	private int handleId;
	private int contentId;
	private int direction;
	private boolean animateOnClick;
	private View handle;
	private View content;
	private boolean vertical;
	private boolean expanded = false;
	/** How far the handle and content are moved from their open place: 0 open, content size closed. */
	private float slide = -1;
	private ValueAnimator animator = null;
	private OnDrawerOpenListener openListener = null;
	private OnDrawerCloseListener closeListener = null;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, BOTTOM_TO_TOP);
		handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		contentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		animateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
		a.recycle();
		vertical = direction == TOP_TO_BOTTOM || direction == BOTTOM_TO_TOP;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (animateOnClick) {
					if (expanded) animateClose(); else animateOpen();
				} else {
					moveTo(!expanded, false);
				}
			}
		});
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		openListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		closeListener = listener;
	}

	public void animateOpen() {
		moveTo(true, true);
	}

	public void animateClose() {
		moveTo(false, true);
	}

	private int contentSize() {
		return vertical ? content.getMeasuredHeight() : content.getMeasuredWidth();
	}

	private void moveTo(final boolean open, boolean animate) {
		if (animator != null) {
			animator.cancel();
		}
		float target = open ? 0 : contentSize();
		if (!animate || slide < 0) {
			slide = target;
			applySlide();
			finish(open);
			return;
		}
		animator = ValueAnimator.ofFloat(slide, target);
		animator.setDuration(ANIMATION_MS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				slide = (Float) animation.getAnimatedValue();
				applySlide();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled = false;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					finish(open);
				}
			}
		});
		animator.start();
	}

	private void finish(boolean open) {
		expanded = open;
		if (open && openListener != null) {
			openListener.onDrawerOpened();
		} else if (!open && closeListener != null) {
			closeListener.onDrawerClosed();
		}
	}

	/** Content moves away from the handle side; top-to-bottom and left-to-right slide back. */
	private void applySlide() {
		float s = (direction == TOP_TO_BOTTOM || direction == LEFT_TO_RIGHT) ? -slide : slide;
		if (vertical) {
			handle.setTranslationY(s);
			content.setTranslationY(s);
		} else {
			handle.setTranslationX(s);
			content.setTranslationX(s);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		if (vertical) {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, height - handle.getMeasuredHeight()), MeasureSpec.EXACTLY));
		} else {
			content.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - handle.getMeasuredWidth()), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	/** Lays both children out in their open places, then moves them by the current slide. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		int hw = handle.getMeasuredWidth();
		int hh = handle.getMeasuredHeight();
		int cw = content.getMeasuredWidth();
		int ch = content.getMeasuredHeight();
		if (direction == TOP_TO_BOTTOM) {
			content.layout(0, 0, cw, ch);
			handle.layout((w - hw) / 2, ch, (w + hw) / 2, ch + hh);
		} else if (direction == BOTTOM_TO_TOP) {
			handle.layout((w - hw) / 2, h - ch - hh, (w + hw) / 2, h - ch);
			content.layout(0, h - ch, cw, h);
		} else if (direction == LEFT_TO_RIGHT) {
			content.layout(0, 0, cw, ch);
			handle.layout(cw, (h - hh) / 2, cw + hw, (h + hh) / 2);
		} else {
			handle.layout(w - cw - hw, (h - hh) / 2, w - cw, (h + hh) / 2);
			content.layout(w - cw, 0, w, h);
		}
		if (animator == null || !animator.isRunning()) {
			slide = expanded ? 0 : contentSize();
		}
		applySlide();
	}
}
