package rca.rc.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import rca.rc.andriod.R;

/**
 * Pull-to-refresh ListView. The header (layout head) is hidden above the list; pulling down while
 * the first row is at the top (firstItemIndex 0, kept up to date by the caller's scroll listener)
 * shows it, and releasing once it is fully shown calls onRefresh. onRefreshComplete hides it again.
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** Finger travel per pixel of header shown. */
	private static final int RATIO = 3;

	public int firstItemIndex = 0;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private RotateAnimation upAnimation;
	private RotateAnimation downAnimation;
	private int headHeight;
	private int state = DONE;
	private boolean recording = false;
	private int startY;
	private OnRefreshListener refreshListener = null;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);
		upAnimation = rotation(0, -180);
		downAnimation = rotation(-180, 0);
		setState(DONE);
	}

	private static RotateAnimation rotation(float from, float to) {
		RotateAnimation a = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(250);
		a.setFillAfter(true);
		return a;
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Ends a refresh; the text is not shown (the header has no text view). */
	public void onRefreshComplete(String text) {
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstItemIndex == 0) {
					recording = true;
					startY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!recording && firstItemIndex == 0) {
					recording = true;
					startY = y;
				}
				if (recording && state != REFRESHING) {
					int pull = (y - startY) / RATIO;
					if (pull <= 0) {
						if (state != DONE) {
							setState(DONE);
						}
						break;
					}
					setSelection(0);
					if (pull >= headHeight && state != RELEASE_TO_REFRESH) {
						setState(RELEASE_TO_REFRESH);
					} else if (pull < headHeight && state != PULL_TO_REFRESH) {
						setState(PULL_TO_REFRESH);
					}
					headView.setPadding(0, pull - headHeight, 0, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				recording = false;
				if (state == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					refreshListener.onRefresh();
				} else if (state == PULL_TO_REFRESH) {
					setState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void setState(int newState) {
		int old = state;
		state = newState;
		switch (newState) {
		case DONE:
			headView.setPadding(0, -headHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			if (old == RELEASE_TO_REFRESH) {
				arrowImageView.startAnimation(downAnimation);
			}
			break;
		case RELEASE_TO_REFRESH:
			arrowImageView.startAnimation(upAnimation);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			break;
		}
	}
}
