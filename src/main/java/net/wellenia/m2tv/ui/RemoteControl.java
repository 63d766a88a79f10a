/*
 * Builds a TV remote-control screen as a custom ViewGroup that inflates one layout and then
 * measures, places and draws its parts itself: a header, a swappable body, a bottom bar, a media
 * row, a prompt text and a volume panel with its fading tip. Button clicks become string commands
 * sent through XMPPClient.remote. The two tabs swap the body between a Control window and a
 * ChannelControl window through openTheSameLevelWindow. The Home button's view id records which
 * icon mode it is in, and onClick branches on that id. Touches that reach this view hide the Two
 * menu and close the volume panel, and mIsControlView decides whether the media row comes back
 * when that menu hides.
 */
package net.wellenia.m2tv.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welderen.softclient.engine.util.view.ButtonCollectionPart;
import com.welderen.softclient.engine.util.view.MyButton;
import com.welderen.softclient.engine.util.view.Part;

import net.wellenia.m2tv.part.BodyWindow;
import net.wellenia.m2tv.ui.part.ChannelControl;
import net.wellenia.m2tv.ui.part.ConnectStatus;
import net.wellenia.m2tv.ui.part.Control;
import net.wellenia.m2tv.ui.part.ControlKeyboard;
import net.wellenia.m2tv.ui.part.Two;
import net.wellenia.m2tvsdk.R;
import net.wellenia.tv.animation.HideAnimation;
import net.wellenia.tv.animation.ShowAnimation;
import net.wellenia.tv.xmpp.XMPPClient;

public class RemoteControl extends ViewGroup implements View.OnClickListener,
		ConnectStatus.PromptInterface, TopBar.ControlInterface {

	/**
	 * Command keys passed to show(), which forwards them unchanged to XMPPClient.remote.
	 */
	public static final String SOUND_VOLUMN_DOWN = "VOLUMNDOWN";
	public static final String SOUND_VOLUMN_UP = "VOLUMNUP";
	public static final String SOUND_VOLUMN_MUTE = "MUTE";

	private ImageView mSound;
	private ImageView mHome;

	private TextView mBottomTip;

	private MyButton mControlButton;
	private MyButton mChannelButton;

	private Part mBody;

	private Control mControl;
	private Two mTwo;

	private ImageView mSoundTip;

	private ImageView mHideMenu;

	private LinearLayout mSoundLayout;

	private LinearLayout mHead;

	private LinearLayout mForwardLayout;

	private RelativeLayout mBottom;

	/**
	 * Height of the Two menu, read once in the constructor; onLayout adds it to the bottom edge
	 * while that menu is visible.
	 */
	private int mMainMenuH;

	private TextView mChannelPrompt;

	/**
	 * True while the direction tab is active; the listener in hideBottomMenu reads it to decide
	 * whether the media row reappears with the bottom bar.
	 */
	private boolean mIsControlView;

	private ConnectStatus mConnectStatus;

	public RemoteControl(Context context, Two two) {
		super(context);
		mControlButton = null;
		mChannelButton = null;
		mBody = null;
		mConnectStatus = null;
		mControl = null;
		mTwo = null;

		mSound = null;
		mHome = null;

		mBottomTip = null;

		mSoundTip = null;
		mHideMenu = null;
		mSoundLayout = null;

		mHead = null;
		mForwardLayout = null;
		mBottom = null;

		mMainMenuH = 0;

		mChannelPrompt = null;

		this.mIsControlView = true;

		mTwo = two;
		mMainMenuH = mTwo.getHeight();
		// The static BodyWindow height is set to the fixed 288 from getBodyHeight before the
		// layout is inflated.
		BodyWindow.mHeight = getBodyHeight();
		// Inflation attaches the layout's children to this view, and every findViewById call below
		// depends on it.
		LayoutInflater.from(getContext()).inflate(R.layout.remote_control, this);

		mHead = (LinearLayout) findViewById(R.id.Head);
		mSound = (ImageView) findViewById(R.id.Sound);
		mSound.setOnClickListener(this);
		ButtonCollectionPart collection = (ButtonCollectionPart) findViewById(R.id.Collection);
		collection.initialize();
		collection.openRepeatedlyClick(true);
		collection.setOnClickListener(this);
		mControlButton = (MyButton) findViewById(R.id.ControlButton);
		mControlButton.setText("方向");
		mControlButton.setSelectBg(R.drawable.remote_button_control);
		mControlButton.setSelectBgXml(R.drawable.remote_button_control_xml);

		mChannelButton = (MyButton) findViewById(R.id.ChannelButton);
		mChannelButton.setText("频道");
		mChannelButton.setSelectBg(R.drawable.remote_button_channel);
		mChannelButton.setSelectBgXml(R.drawable.remote_button_channel_xml);

		// The direction tab starts selected, which matches the Control window opened below.
		collection.setSelect(mControlButton);

		mConnectStatus = (ConnectStatus) findViewById(R.id.RightIcon);
		mConnectStatus.setChildVisibility(VISIBLE);

		mConnectStatus.setmPrompt(this);
		// When ConnectStatus asks for a refresh, the given top bar is hidden and the Control's tip
		// is removed; the null check matters because mControl is only assigned further down in
		// this constructor.
		mConnectStatus.setWindowInterface(new ConnectStatus.WindowInterface() {

			@Override
			public void refresh(TopBar window) {
				window.setVisibility(View.GONE);
				if (mControl != null) {
					mControl.hideControlTip();
				}

			}
		});

		mBody = (Part) findViewById(R.id.Body);
		mChannelPrompt = (TextView) findViewById(R.id.Prompt);

		// mControl is created now, so the ConnectStatus callback already has it, but the body
		// opens it only 300 ms later through a posted runnable.
		mControl = new Control(getContext());
		postDelayed(new Runnable() {

			@Override
			public void run() {
				mIsControlView = true;
				mBody.openTheSameLevelWindow(mControl);
			}
		}, 300);

		System.out.println("XMPPClient.getToUser(getContext()) "
				+ XMPPClient.getToUser(getContext()));
		// With no stored target user, the connect prompt is shown without the timed hide, so it
		// stays up until hideRemote_connect_tip or a tab switch changes it.
		if (TextUtils.isEmpty(XMPPClient.getToUser(getContext()))) {
			showChannelPrompt(R.string._Remote_connect_tip, false);
		}

		mForwardLayout = (LinearLayout) findViewById(R.id.ForwardLayout);
		initForwardLayout();

		mBottom = (RelativeLayout) findViewById(R.id.Bottom);
		// The label text picks the command: if it equals the back string, BACK is sent, and any
		// other text, such as the channel-cut label set by the channel tab, sends CHANNEL with
		// BACK.
		mBottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBottomTip != null) {
					if (mBottomTip.getText().equals(
							getContext().getResources().getString(R.string.back))) {
						XMPPClient.remote(getContext(), "BACK");
					} else {
						XMPPClient.remote(getContext(), "CHANNEL", "BACK");
					}
				}
			}
		});

		mHome = (ImageView) findViewById(R.id.Home);
		mHome.setOnClickListener(this);
		mHome.setImageResource(R.drawable.remote_home_xml);
		// The Home button's id records which mode its icon currently represents
		mHome.setId(R.drawable.remote_home_xml);

		mBottomTip = (TextView) findViewById(R.id.BottomTip);

		mHideMenu = (ImageView) findViewById(R.id.HideMenu);

		mHideMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		mSoundTip = (ImageView) findViewById(R.id.SoundTip);
		mSoundTip.setImageResource(R.drawable.remote_sound_add_show);
		mSoundTip.setVisibility(View.GONE);

		// The volume panel starts hidden but is made focusable and takes focus.
		mSoundLayout = (LinearLayout) findViewById(R.id.SoundLayout);
		mSoundLayout.setVisibility(View.GONE);
		mSoundLayout.setFocusable(true);
		mSoundLayout.setFocusableInTouchMode(true);
		mSoundLayout.requestFocus();
		ImageView add = (ImageView) findViewById(R.id.Add);
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				show(SOUND_VOLUMN_UP, R.drawable.remote_sound_add_show);
			}
		});
		ImageView mute = (ImageView) findViewById(R.id.Mute);
		mute.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				show(SOUND_VOLUMN_MUTE, R.drawable.remote_sound_mute_show);
			}
		});
		ImageView reduce = (ImageView) findViewById(R.id.Reduce);
		reduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				show(SOUND_VOLUMN_DOWN, R.drawable.remote_sound_reduce_show);
			}
		});

		mBottom.postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, 500);
	}

	/**
	 * A fixed height that does not depend on the screen size.
	 */
	private int getBodyHeight() {
		return 288;
	}

	private void initForwardLayout() {
		ImageView playpause = (ImageView) mForwardLayout
				.findViewById(R.id.remote_playpause);
		ImageView backward = (ImageView) mForwardLayout
				.findViewById(R.id.remote_backward);
		ImageView forward = (ImageView) mForwardLayout
				.findViewById(R.id.remote_forward);
		ImageView stop = (ImageView) mForwardLayout
				.findViewById(R.id.remote_stop);

		playpause.setImageResource(R.drawable.remote_controlplay_xml);
		backward.setImageResource(R.drawable.remote_controlbackward_xml);
		forward.setImageResource(R.drawable.remote_controlforward_xml);
		stop.setImageResource(R.drawable.remote_controlstop_xml);

		playpause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				XMPPClient.remote(getContext(), "PLAY");

			}
		});

		backward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				XMPPClient.remote(getContext(), "BACKWARD");
			}
		});

		forward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				XMPPClient.remote(getContext(), "FORWARD");

			}
		});

		stop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				XMPPClient.remote(getContext(), "STOP");
			}
		});

	}

	public void refreshRight() {
		mConnectStatus.refresh();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mHead.measure(widthMeasureSpec, mHead.getMeasuredHeight());
		mChannelPrompt.measure(mChannelPrompt.getMeasuredWidth(),
				mChannelPrompt.getMeasuredHeight());
		mForwardLayout.measure(widthMeasureSpec,
				mForwardLayout.getMeasuredHeight());
		// The bottom bar is measured at the height in its layout params, using the parent's height
		// mode.
		LayoutParams params = mBottom.getLayoutParams();
		int bottomM = MeasureSpec.getMode(heightMeasureSpec);
		mBottom.measure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(params.height, bottomM));

		// The body gets the parent height minus header and bottom bar, e.g. 800 - 100 - 120 = 580;
		// the media row is not subtracted, so it overlaps the lower part of the body.
		int bodyH = MeasureSpec.getSize(heightMeasureSpec);
		int bodyM = MeasureSpec.getMode(heightMeasureSpec);
		bodyH = bodyH - mHead.getMeasuredHeight() - mBottom.getMeasuredHeight();

		mBody.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(bodyH,
				bodyM));

		mSoundTip.measure(mSoundTip.getMeasuredWidth(),
				mSoundTip.getMeasuredHeight());

		// The volume panel is 60 px narrower than the parent and at least half as tall as it is
		// wide, e.g. parent 720 gives width 660 and height max(330, previous measured height).
		int width = MeasureSpec.getSize(widthMeasureSpec) - 60;
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int height = Math.max(width / 2, mSoundLayout.getMeasuredHeight());
		mSoundLayout.measure(MeasureSpec.makeMeasureSpec(width, mode),
				MeasureSpec.makeMeasureSpec(height, mode));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The right and bottom edges become the width and height, so the children are placed from
		// (0, 0).
		r -= l;
		b -= t;

		// While the Two menu is visible, the bottom edge moves down by its height, so the bottom
		// bar and the media row are placed mMainMenuH lower, past the view's own bottom.
		if (mTwo.getVisibility() == VISIBLE) {
			b += mMainMenuH;
		}

		int left = 0;
		int top = 0;
		int right = r;
		int bottom = mHead.getMeasuredHeight();

		mHead.layout(left, top, right, bottom);

		if (mChannelPrompt.getVisibility() == VISIBLE) {
			// The prompt is centred horizontally, 15 px below the header.
			int cl = (r - mChannelPrompt.getMeasuredWidth()) / 2;
			int ct = bottom + 15;
			int cr = cl + mChannelPrompt.getMeasuredWidth();
			int cb = ct + mChannelPrompt.getMeasuredHeight();
			mChannelPrompt.layout(cl, ct, cr, cb);
		}

		// The bottom bar is anchored to the bottom edge, and the media row is stacked directly on
		// top of it.
		top = b - mBottom.getMeasuredHeight();
		mBottom.layout(left, top, r, b);

		if (mForwardLayout.getVisibility() == VISIBLE) {
			int topF = top - mForwardLayout.getMeasuredHeight();
			mForwardLayout.layout(left, topF, right, top);
		}

		// The body fills the space from the header down to the top of the bottom bar, and its
		// public height and width fields are set to match that box.
		mBody.layout(left, mHead.getMeasuredHeight(), r, top);
		mBody.height = top - mHead.getMeasuredHeight();
		mBody.width = r;

		left = (r - mSoundLayout.getMeasuredWidth()) / 2;
		// The panel top is the smaller of its vertical centre and the header height plus the tip
		// height plus 120, e.g. b=1000 with a 400 px panel gives 300, and a 100 px header with an
		// 80 px tip also gives 300. These two heights come from the last layout pass, not from
		// measuring.
		top = Math.min((b - mSoundLayout.getMeasuredHeight()) / 2,
				mHead.getHeight() + mSoundTip.getHeight() + 120);
		mSoundLayout.layout(left, top, left + mSoundLayout.getMeasuredWidth(),
				top + mSoundLayout.getMeasuredHeight());
		left = (r - mSoundTip.getMeasuredWidth()) / 2;
		// The tip is centred vertically in the gap between the body top and the panel top, e.g.
		// body top 100, panel top 300 and tip 80 give 100 + (300-80-100)/2 = 160.
		top = mBody.getTop()
				+ (top - mSoundTip.getMeasuredHeight() - mBody.getTop()) / 2;
		mSoundTip.layout(left, top,
				left + mSoundTip.getMeasuredWidth(),
				top + mSoundTip.getMeasuredHeight());

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// These three children are drawn a second time after super, so they paint over the body
		// and the other children.
		if (View.GONE != mSoundTip.getVisibility()) {
			long drawingTime = getDrawingTime();
			drawChild(canvas, mSoundTip, drawingTime);
		}
		if (View.GONE != mSoundLayout.getVisibility()) {
			long drawingTime = getDrawingTime();
			drawChild(canvas, mSoundLayout, drawingTime);
		}

		if (View.GONE != mChannelPrompt.getVisibility()) {
			long drawingTime = getDrawingTime();
			drawChild(canvas, mChannelPrompt, drawingTime);
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Any touch while the Two menu is visible starts hiding it; the touch itself is not
		// consumed by this step.
		if (mTwo.getVisibility() == VISIBLE) {
			hideBottomMenu();
		}

		if (mSoundLayout.getVisibility() == VISIBLE) {
			int[] location = new int[2];
			mSoundLayout.getLocationOnScreen(location);
			Rect rect = new Rect();
			rect.left = location[0];
			rect.top = location[1];
			rect.right = rect.left + mSoundLayout.getWidth();
			rect.bottom = rect.top + mSoundLayout.getHeight();
			// A touch outside the volume panel closes it. If the touch lands on the body, it is
			// swallowed so the now hidden body does not react to it. The rectangles and the raw
			// touch point both use screen coordinates.
			if (!rect.contains(Math.round(ev.getRawX()), Math.round(ev.getRawY()))) {
				hideSoundLayout();
				mBody.getLocationOnScreen(location);
				rect.left = location[0];
				rect.top = location[1];
				rect.right = rect.left + mBody.getWidth();
				rect.bottom = rect.top + mBody.getHeight();
				if (rect.contains(Math.round(ev.getRawX()), Math.round(ev.getRawY()))) {
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		// Only the Home id decides the branch, not its image: after the second branch the image is
		// the _xml variant but the id is remote_channel_keyboard, so the next click takes the
		// first branch. HOME is sent only in the home mode set by the direction tab.
		if (v.equals(mHome)) {
			int id = mHome.getId();
			if (id == R.drawable.remote_channel_keyboard) {
				mHome.setImageResource(R.drawable.remote_channel_cut);
				mHome.setId(R.drawable.remote_channel_cut);
				mBody.openTheSameLevelWindow(new ControlKeyboard(getContext()));
			} else if (id == R.drawable.remote_channel_cut) {
				mHome.setImageResource(R.drawable.remote_channel_keyboard_xml);
				mHome.setId(R.drawable.remote_channel_keyboard);
				mBottomTip.setText(R.string._Remote_channel_cut);
				mBody.openTheSameLevelWindow(new ChannelControl(getContext()));
			} else if (id == R.drawable.remote_home_xml) {
				XMPPClient.remote(getContext(), "HOME");
			}
		} else if (v.equals(mControlButton)) {
			// The direction tab resets Home to its home mode, labels the bottom bar as back and
			// opens a new Control on each click; the media row is shown only if the bottom bar is
			// currently visible.
			mHome.setImageResource(R.drawable.remote_home_xml);
			mHome.setId(R.drawable.remote_home_xml);
			mBottomTip.setText(R.string.back);
			mControl = new Control(getContext());
			mBody.openTheSameLevelWindow(mControl);

			System.out.println("XMPPClient.getToUser(getContext()) "
					+ XMPPClient.getToUser(getContext()));

			if (TextUtils.isEmpty(XMPPClient.getToUser(getContext()))) {
				showChannelPrompt(R.string._Remote_connect_tip, false);
			}
			mIsControlView = true;

			if (mBottom.getVisibility() == View.VISIBLE) {
				mForwardLayout.setVisibility(View.VISIBLE);
			} else {
				mForwardLayout.setVisibility(View.GONE);
			}
		} else if (v.equals(mChannelButton)) {
			// The channel tab shows a timed prompt, clears mIsControlView and hides the media row.
			mHome.setImageResource(R.drawable.remote_channel_keyboard);
			mHome.setId(R.drawable.remote_channel_keyboard);
			mBottomTip.setText(R.string._Remote_channel_cut);
			ChannelControl channelControl = new ChannelControl(getContext());
			mBody.openTheSameLevelWindow(channelControl);
			showChannelPrompt(R.string._Remote_channel_act_prompt, true);
			mIsControlView = false;
			mForwardLayout.setVisibility(View.GONE);
		} else if (v.equals(mSound)) {
			// This button only opens the panel; onInterceptTouchEvent closes it when a touch lands
			// outside it.
			if (mSoundLayout.getVisibility() == View.GONE) {
				showSoundLayout();
			}
		}
	}

	public void hideRemote_connect_tip() {
		System.out.println("XMPPClient.getToUser(getContext()) "
				+ XMPPClient.getToUser(getContext()));
		// The prompt is hidden only once a target user exists, so the connect prompt stays up
		// while none is set.
		if (!TextUtils.isEmpty(XMPPClient.getToUser(getContext()))) {
			mChannelPrompt.setVisibility(GONE);
		}
	}

	/**
	 * With b true, the text fades in and the shared HideRunnable is posted to hide it after 2500
	 * ms; with b false, any pending hide is removed so the prompt stays visible.
	 */
	private void showChannelPrompt(int resid, boolean b) {
		if (b) {
			ShowAnimation showAnimation = new ShowAnimation();
			showAnimation.setDuration(300);
			mChannelPrompt.setText(resid);
			mChannelPrompt.startAnimation(showAnimation);
			mChannelPrompt.setVisibility(VISIBLE);
			if (hideRunnable == null) {
				hideRunnable = new HideRunnable();
			}
			mChannelPrompt.postDelayed(hideRunnable, 2500);
		} else {
			mChannelPrompt.setText(resid);
			if (hideRunnable != null) {
				mChannelPrompt.removeCallbacks(hideRunnable);
			}
			mChannelPrompt.setVisibility(VISIBLE);
		}

	}

	/**
	 * Created on first use and reused, so removeCallbacks in showChannelPrompt matches the
	 * runnable that was posted earlier.
	 */
	private HideRunnable hideRunnable = null;

	class HideRunnable implements Runnable {

		@Override
		public void run() {
			HideAnimation hideAnimation = new HideAnimation();
			hideAnimation.setDuration(300);
			mChannelPrompt.startAnimation(hideAnimation);
			mChannelPrompt.setVisibility(GONE);
		}
	}

	/**
	 * The body fades out while the volume panel fades in, both over 300 ms; hideSoundLayout does
	 * the reverse.
	 */
	private void showSoundLayout() {
		HideAnimation hide = new HideAnimation();
		hide.setDuration(300);
		mBody.startAnimation(hide);
		mBody.setVisibility(GONE);
		ShowAnimation show = new ShowAnimation();
		show.setDuration(300);
		mSoundLayout.startAnimation(show);
		mSoundLayout.setVisibility(VISIBLE);
	}

	private void hideSoundLayout() {
		HideAnimation hide = new HideAnimation();
		hide.setDuration(300);
		mSoundLayout.startAnimation(hide);
		mSoundLayout.setVisibility(GONE);
		ShowAnimation show = new ShowAnimation();
		show.setDuration(300);
		mBody.startAnimation(show);
		mBody.setVisibility(VISIBLE);
	}

	private void hideBottomMenu() {
		// Locks the Two menu and slides it down by its own height. When the slide ends, the bottom
		// bar is shown if it was gone, together with the media row only on the direction tab, and
		// the hide-menu icon slides up 75 px into place.
		mTwo.setLock(true);
		TranslateAnimation menuAnimation = new TranslateAnimation(0, 0, 0,
				mTwo.getHeight());
		menuAnimation.setDuration(300);
		menuAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (View.GONE == mBottom.getVisibility()) {
					ShowAnimation showAnimation = new ShowAnimation();
					showAnimation.setDuration(300);
					mBottom.startAnimation(showAnimation);
					mBottom.setVisibility(VISIBLE);
	
					if (mIsControlView) {
						// The bottom bar and the media row share one ShowAnimation instance.
						mForwardLayout.startAnimation(showAnimation);
						mForwardLayout.setVisibility(VISIBLE);	
					}else{
						mForwardLayout.setVisibility(View.GONE);
					}
				}

				TranslateAnimation menuAnimation = new TranslateAnimation(0, 0,
						75, 0);
				menuAnimation.setDuration(300);
				mHideMenu.startAnimation(menuAnimation);
				mHideMenu.setVisibility(VISIBLE);
			}
		});
		mTwo.startAnimation(menuAnimation);
		mTwo.setVisibility(GONE);
	}

	/**
	 * Sends the key at once, then runs Show on this whole view for 1000 ms to fade the tip in. The
	 * end listener waits another 1000 ms and PostHide fades it out over 1000 ms, after which the
	 * tip stays VISIBLE at alpha 0.
	 */
	public void show(final String key, final int iconId) {
		XMPPClient.remote(getContext(), key);
		Show animation = new Show();
		animation.setDuration(1000);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				mSoundTip.setImageResource(iconId);
				mSoundTip.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				postDelayed(new PostHide(), 1000);
			}
		});
		// The Transformation is never changed in Show or Hide, so the view itself does not move or
		// fade; only the tip's alpha changes.
		this.startAnimation(animation);
	}

	class PostHide implements Runnable {

		@Override
		public void run() {
			Hide hide = new Hide();
			hide.setDuration(1000);
			startAnimation(hide);
		}
	}

	class Show extends Animation {
		private float mAlpha = 255;

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// Alpha rises linearly from 0 to 255, e.g. interpolatedTime 0.5 gives 127.5, rounded
			// to 128.
			float defend = mAlpha * interpolatedTime;
			mSoundTip.setAlpha(Math.round(defend));
		}
	}

	class Hide extends Animation {
		private float mAlpha = 255;

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// Alpha falls linearly from 255 to 0, e.g. interpolatedTime 0.25 gives 191.25, rounded
			// to 191.
			float defend = mAlpha * (1 - interpolatedTime);
			mSoundTip.setAlpha(Math.round(defend));
		}
	}

	@Override
	public void refershPrompt() {
		// Shows the connect prompt again, without a timed hide, whenever no target user is stored.
		if (TextUtils.isEmpty(XMPPClient.getToUser(getContext()))) {
			showChannelPrompt(R.string._Remote_connect_tip, false);
		}
	}

	@Override
	public int getIconId() {
		return 0;
	}

	@Override
	public boolean leftIconOnClick(int mConnectId, TopBar mTopBar) {
		// Ignores both arguments and always returns false.
		return false;

	}

}
