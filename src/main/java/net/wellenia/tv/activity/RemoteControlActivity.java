/*
 * Drives a TV remote-control screen where each button sends a key name through XMPPClient.remote,
 * while the middle area (mBody) swaps between a direction pad, a channel pad and a channel
 * keyboard. The Home image view also holds state: its view id is overwritten with the drawable it
 * shows, and onClick branches on that id. A sound panel replaces mBody while it is open and closes
 * on any click handled in onClick, on the media buttons, or on a touch outside it. Volume keys
 * also fade a tip icon in and out, and a prompt line warns when XMPPClient has no target user.
 */
package net.wellenia.tv.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welderen.softclient.engine.util.view.ButtonCollectionPart;
import com.welderen.softclient.engine.util.view.MyButton;
import com.welderen.softclient.engine.util.view.Part;

import net.wellenia.m2tv.ui.part.ChannelControl;
import net.wellenia.m2tv.ui.part.ConnectStatus;
import net.wellenia.m2tv.ui.part.Control;
import net.wellenia.m2tv.ui.part.ControlKeyboard;
import net.wellenia.m2tvsdk.R;
import net.wellenia.tv.animation.HideAnimation;
import net.wellenia.tv.animation.ShowAnimation;
import net.wellenia.tv.xmpp.XMPPClient;

public class RemoteControlActivity extends BaseActivity implements View.OnClickListener, ConnectStatus.PromptInterface {
    /**
     * Key names passed to XMPPClient.remote by the three volume buttons through show().
     */
    public static final String SOUND_VOLUMN_UP = "VOLUMNUP";
    public static final String SOUND_VOLUMN_MUTE = "MUTE";
    public static final String SOUND_VOLUMN_DOWN = "VOLUMNDOWN";
    /**
     * Points at the most recently created instance; it is set in onCreate and never cleared in
     * this class.
     */
    public static RemoteControlActivity INSTANCE;
    private MyButton mControlButton = null;
    private MyButton mChannelButton = null;
    private Part mBody = null;
    private Control mControl = null;
    private ImageView mSound = null;
    private ImageView mHome = null;
    private TextView mBottomTip = null;
    private ImageView mSoundTip = null;
    private LinearLayout mSoundLayout = null;
    private LinearLayout mHead = null;
    private LinearLayout mForwardLayout = null;
    private RelativeLayout mBottom = null;
    private TextView mChannelPrompt = null;
    /**
     * True while the direction pad fills mBody, false after switching to the channel pad.
     */
    private boolean mIsControlView = true;
    private Handler handler = new Handler();
    /**
     * Created once and reused, so a non-animated prompt can cancel a pending auto-hide with
     * removeCallbacks.
     */
    private HideRunnable hideRunnable = null;
    /**
     * Screen height, read when the sound button is tapped; show() uses one eighth of it as the tip
     * icon's top padding, and it stays 0 until that first tap.
     */
    private int heightPixels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.remote_control);
        INSTANCE = this;

        mHead = (LinearLayout) findViewById(R.id.Head);
        mSound = (ImageView) findViewById(R.id.Sound);
        mSound.setOnClickListener(this);

        ImageView backBtn = (ImageView) findViewById(R.id.remote_go_back);
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // onClick tells the direction and channel buttons apart by comparing the clicked view with
        // mControlButton and mChannelButton.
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

        // The direction button starts selected, which matches the direction pad opened below.
        collection.setSelect(mControlButton);

        mBody = (Part) findViewById(R.id.Body);

        mChannelPrompt = (TextView) findViewById(R.id.Prompt);

        mControl = new Control(this);
        // The first Control goes into mBody 300 ms after onCreate rather than at once; mControl is
        // built beforehand so the runnable has it ready.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mIsControlView = true;
                mBody.openTheSameLevelWindow(mControl);
            }
        }, 300);

        // Without a target user the connect tip is shown with no animation, so it stays visible
        // until another prompt replaces it.
        if (TextUtils.isEmpty(XMPPClient.getToUser(RemoteControlActivity.this))) {
            showChannelPrompt(R.string._Remote_connect_tip, false);
        }

        mForwardLayout = (LinearLayout) findViewById(R.id.ForwardLayout);
        initForwardLayout();

        mBottom = (RelativeLayout) findViewById(R.id.Bottom);
        // The label in mBottomTip picks the key: when it reads the back string a plain BACK is
        // sent, otherwise BACK goes with the CHANNEL prefix. mBottomTip is only assigned further
        // down in onCreate, hence the null check.
        mBottom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBottomTip != null) {
                    if (mBottomTip.getText().equals(getResources().getString(R.string.back))) {
                        XMPPClient.remote(RemoteControlActivity.this, "BACK");
                    } else {
                        XMPPClient.remote(RemoteControlActivity.this, "CHANNEL", "BACK");
                    }
                }
            }
        });

        mHome = (ImageView) findViewById(R.id.Home);
        mHome.setOnClickListener(this);
        mHome.setImageResource(R.drawable.remote_home_xml);
        // The view id is replaced by the drawable id so onClick can tell which mode the Home
        // button is in; HOME is sent only while this id is set.
        mHome.setId(R.drawable.remote_home_xml);

        mBottomTip = (TextView) findViewById(R.id.BottomTip);
        mSoundTip = (ImageView) findViewById(R.id.SoundTip);
        mSoundTip.setImageResource(R.drawable.remote_sound_add_show);
        mSoundTip.setVisibility(View.GONE);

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
    }

    /**
     * With isAnim true the prompt fades in over 300 ms and hides itself 2500 ms later through
     * hideRunnable. With false it appears with no animation and any pending auto-hide is
     * cancelled, so it stays up.
     */
    private void showChannelPrompt(int resid, boolean isAnim) {
        if (isAnim) {
            ShowAnimation show = new ShowAnimation();
            show.setDuration(300);
            mChannelPrompt.setText(resid);
            mChannelPrompt.startAnimation(show);
            mChannelPrompt.setVisibility(View.VISIBLE);
            if (hideRunnable == null) {
                hideRunnable = new HideRunnable();
            }
            mChannelPrompt.postDelayed(hideRunnable, 2500);
        } else {
            mChannelPrompt.setText(resid);
            if (hideRunnable != null) {
                mChannelPrompt.removeCallbacks(hideRunnable);
            }
            mChannelPrompt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades the sound tip out over 1000 ms; show() posts it one second after the fade-in ends.
     */
    class PostHide implements Runnable {

        @Override
        public void run() {
            Hide hide = new Hide();
            hide.setDuration(1000);
            mHead.startAnimation(hide);
        }
    }

    /**
     * Fades the prompt out over 300 ms and then sets it GONE.
     */
    class HideRunnable implements Runnable {

        @Override
        public void run() {
            HideAnimation hide = new HideAnimation();
            hide.setDuration(300);
            mChannelPrompt.startAnimation(hide);
            mChannelPrompt.setVisibility(View.GONE);
        }

    }

    /**
     * Each media button first closes an open sound panel, then sends its key.
     */
    private void initForwardLayout() {
        ImageView playPause = (ImageView) mForwardLayout.findViewById(R.id.remote_playpause);
        ImageView backward = (ImageView) mForwardLayout.findViewById(R.id.remote_backward);
        ImageView forward = (ImageView) mForwardLayout.findViewById(R.id.remote_forward);
        ImageView stop = (ImageView) mForwardLayout.findViewById(R.id.remote_stop);

        playPause.setImageResource(R.drawable.remote_controlplay_xml);
        backward.setImageResource(R.drawable.remote_controlbackward_xml);
        forward.setImageResource(R.drawable.remote_controlforward_xml);
        stop.setImageResource(R.drawable.remote_controlstop_xml);

        playPause.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSoundLayout.getVisibility() == View.VISIBLE) {
                    hideSoundLayout();
                }
                XMPPClient.remote(RemoteControlActivity.this, "PLAY");
            }
        });
        backward.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSoundLayout.getVisibility() == View.VISIBLE) {
                    hideSoundLayout();
                }
                XMPPClient.remote(RemoteControlActivity.this, "BACKWARD");
            }
        });
        forward.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSoundLayout.getVisibility() == View.VISIBLE) {
                    hideSoundLayout();
                }
                XMPPClient.remote(RemoteControlActivity.this, "FORWARD");
            }
        });
        stop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSoundLayout.getVisibility() == View.VISIBLE) {
                    hideSoundLayout();
                }
                XMPPClient.remote(RemoteControlActivity.this, "STOP");
            }
        });
    }

    /**
     * Sends the key, then starts an animation on mHead that serves only as a 1000 ms timer: Show
     * sets mSoundTip's alpha on each frame and leaves mHead's transformation untouched. On start
     * the icon is set and made visible; on end PostHide is posted after a further 1000 ms, so the
     * tip goes from fade-in to fully faded in about three seconds.
     */
    public void show(String key, final int iconId) {
        XMPPClient.remote(RemoteControlActivity.this, key);
        Animation animation = new Show();
        animation.setDuration(1000);
        animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // With heightPixels 1920 the top padding is 240; it is 0 if the sound button has
                // not been tapped yet.
                mSoundTip.setPadding(0, heightPixels / 8, 0, 0);
                mSoundTip.setImageResource(iconId);
                mSoundTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.postDelayed(new PostHide(), 1000);
            }
        });
        mHead.startAnimation(animation);
    }

    /**
     * Alpha rises linearly from 0 to 255 with interpolated time; at 0.5 the value 127.5 rounds to
     * 128.
     */
    class Show extends Animation {
        private float mAlpha = 255;

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float alpha = mAlpha * (interpolatedTime);
            mSoundTip.setAlpha(Math.round(alpha));
        }
    }

    /**
     * The mirror of Show: at 0.25 the alpha is 255 × 0.75 = 191.25, rounded to 191, and it reaches
     * 0 at the end.
     */
    class Hide extends Animation {
        private float mAlpha = 255;

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float alpha = mAlpha * (1 - interpolatedTime);
            mSoundTip.setAlpha(Math.round(alpha));
        }
    }

    public void refreshRight() {

    }

    /**
     * Swaps mBody out for the sound panel, both with 300 ms animations; hideSoundLayout does the
     * reverse.
     */
    private void showSoundLayout() {
        HideAnimation hide = new HideAnimation();
        hide.setDuration(300);
        mBody.startAnimation(hide);
        mBody.setVisibility(View.GONE);

        ShowAnimation show = new ShowAnimation();
        show.setDuration(300);
        mSoundLayout.startAnimation(show);
        mSoundLayout.setVisibility(View.VISIBLE);
    }

    private void hideSoundLayout() {
        HideAnimation hide = new HideAnimation();
        hide.setDuration(300);
        mSoundLayout.startAnimation(hide);
        mSoundLayout.setVisibility(View.GONE);

        ShowAnimation show = new ShowAnimation();
        show.setDuration(300);
        mBody.startAnimation(show);
        mBody.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the sound layout closes it. If the same touch lands on the body, it is
        // consumed so it does not also reach the newly shown body. The bounds and the raw touch
        // point both use screen coordinates.
        if (mSoundLayout.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            mSoundLayout.getLocationOnScreen(location);
            Rect rect = new Rect();
            rect.left = location[0];
            rect.top = location[1];
            rect.right = rect.left + mSoundLayout.getWidth();
            rect.bottom = rect.top + mSoundLayout.getHeight();
            if (!rect.contains(Math.round(event.getRawX()), Math.round(event.getRawY()))) {
                hideSoundLayout();
                mBody.getLocationOnScreen(location);
                rect.left = location[0];
                rect.top = location[1];
                rect.right = rect.left + mBody.getWidth();
                rect.bottom = rect.top + mBody.getHeight();
                if (rect.contains(Math.round(event.getRawX()), Math.round(event.getRawY()))) {
                    return true;
                }
            }
        }
        // Touches inside the open panel, touches that closed it but missed the body, and all
        // touches while it is closed go to the default handler.
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click handled here, so any of these buttons first closes the sound panel
        // and re-shows mBody.
        hideSoundLayout();
        // 频道话说与方向的按钮
        if (v.equals(mHome)) {
            // From the channel pad the id cycles: the keyboard id opens the keyboard and sets the
            // cut id, and the cut id reopens the channel pad and restores the keyboard id. The id
            // stays remote_channel_keyboard even while the _xml image is shown, because only the
            // id is compared; the home id sends HOME.
            int id = mHome.getId();
            if (id == R.drawable.remote_channel_keyboard) {
                mHome.setImageResource(R.drawable.remote_channel_cut);
                mHome.setId(R.drawable.remote_channel_cut);
                mBody.openTheSameLevelWindow(new ControlKeyboard(RemoteControlActivity.this));
            } else if (id == R.drawable.remote_channel_cut) {
                mHome.setImageResource(R.drawable.remote_channel_keyboard_xml);
                mHome.setId(R.drawable.remote_channel_keyboard);
                mBottomTip.setText(R.string._Remote_channel_cut);
                mBody.openTheSameLevelWindow(new ChannelControl(this));
            } else if (id == R.drawable.remote_home_xml) {
                XMPPClient.remote(RemoteControlActivity.this, "HOME");
            }
        } else if (v.equals(mControlButton)) {
            // Back to the direction pad: Home reverts to sending HOME, the bottom bar to plain
            // BACK, a fresh Control replaces whatever mBody held, and the media row reappears.
            mHome.setImageResource(R.drawable.remote_home_xml);
            mHome.setId(R.drawable.remote_home_xml);
            mBottomTip.setText(R.string.back);
            mControl = new Control(this);
            mBody.openTheSameLevelWindow(mControl);
            System.out.println("XMPPClient.getToUser(getContext()) " + XMPPClient.getToUser(RemoteControlActivity.this));
            if (TextUtils.isEmpty(XMPPClient.getToUser(RemoteControlActivity.this))) {
                showChannelPrompt(R.string._Remote_connect_tip, false);
            }
            mIsControlView = true;
            mForwardLayout.setVisibility(View.VISIBLE);
        } else if (v.equals(mChannelButton)) {
            // Switching to the channel pad sets the keyboard id on Home, shows the animated
            // channel prompt that hides after 2.5 s, and hides the media row.
            mHome.setImageResource(R.drawable.remote_channel_keyboard);
            mHome.setId(R.drawable.remote_channel_keyboard);
            mBottomTip.setText(R.string._Remote_channel_cut);
            ChannelControl channelControl = new ChannelControl(this);
            mBody.openTheSameLevelWindow(channelControl);
            showChannelPrompt(R.string._Remote_channel_act_prompt, true);
            mIsControlView = false;
            mForwardLayout.setVisibility(View.GONE);
        } else if (v.equals(mSound)) {
            heightPixels = this.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
            // The hide at the top of this method has already set the panel GONE, so this test
            // passes and the panel is shown on every tap.
            if (mSoundLayout.getVisibility() == View.GONE) {
                showSoundLayout();
            }
        }
    }

    /**
     * PromptInterface callback: re-shows the persistent connect tip while no target user is set.
     */
    @Override
    public void refershPrompt() {
        if (TextUtils.isEmpty(XMPPClient.getToUser(RemoteControlActivity.this))) {
            showChannelPrompt(R.string._Remote_connect_tip, false);
        }
    }
}
