/*
 * Turns flings and confirmed single taps into calls on an OnGestureResult. Buile makes a
 * GestureDetector bound to the inner listener, and the caller has to pass its touch events to that
 * detector. A null callback turns every report into a no-op.
 */
package rca.rc.android.component;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import rca.rc.android.util.Constants;

public class ControlGesture
{

  /*
    This class controls swipe gestures of remote control for phone.
    We add OnGestureResult interface to swipe.
    Every time when we get swipe event, we invoke the function onGestureResult of the interface.

    Param gesture is int to give the direction.
   */

  private Context mContext;
  private OnGestureResult onGestureResult;

  public ControlGesture(Context c, OnGestureResult onGestureResult)
  {
    mContext = c;
    this.onGestureResult = onGestureResult;
  }

  public interface OnGestureResult
  {
    public void onGestureResult(int gesture);

    public void doClick();
  }

  public static final int GESTURE_UP = 0;

  public static final int GESTURE_DOWN = 1;

  public static final int GESTURE_LEFT = 2;

  public static final int GESTURE_RIGHT = 3;

  private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener()
  {
    @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
      float x = e2.getX() - e1.getX();
      float y = e2.getY() - e1.getY();

      float x_limit = Constants.screen_width / 5;
      float y_limit = Constants.screen_height / 5;
      float x_abs = Math.abs(x);
      float y_abs = Math.abs(y);
      // The larger absolute delta picks the axis, and ties count as horizontal. The move must
      // exceed a fifth of the screen on that axis: with a 1080 pixel width the limit is 216, so
      // 300 right and 100 down gives GESTURE_RIGHT, while 200 right gives nothing.
      if (x_abs >= y_abs)
      {
        if (x > x_limit || x < -x_limit)
        {
          if (x > 0)
            doResult(GESTURE_RIGHT);
          else if (x <= 0)
            doResult(GESTURE_LEFT);
        }
      }
      else
      {
        if (y > y_limit || y < -y_limit)
        {
          if (y > 0)
            doResult(GESTURE_DOWN);
          else if (y <= 0) doResult(GESTURE_UP);
        }
      }
      // The fling is consumed even when it was too short to report.
      return true;
    }

    @Override public boolean onSingleTapConfirmed(MotionEvent e)
    {
      doClick();
      return super.onSingleTapConfirmed(e);
    }
  };

  public GestureDetector Buile()
  {
    return new GestureDetector(mContext, onGestureListener);
  }

  public void doResult(int i)
  {
    if (onGestureResult != null)
    {
      onGestureResult.onGestureResult(i);
    }
  }

  public void doClick()
  {
    if (onGestureResult != null)
    {
      onGestureResult.doClick();
    }
  }

}
