/*
 * Remote-control screen that turns taps on the home, volume and back views, plus swipes and taps
 * inside a gesture band, into key commands for the currently selected set-top box. Every sending
 * callback first requires a non-empty Constants.defaultStbId, then chooses a transport from
 * Constants.connectStbPlatform: "2", "hz2" or "zj2" send a named key code through XMPPMain, while
 * "3", "hz3" or "zj3" post form data through an HttpRequest paired with a key-specific builder,
 * and any other value sends nothing. Requests and builders are created on first use and then
 * reused, and each builder receives the activity's MyHandler. onTouchEvent screens each initial
 * touch by its vertical position before passing events to the gesture detector built in onCreate.
 */
package rca.rc.andriod;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import rca.rc.android.component.ControlGesture;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.ControlBACKBuild;
import rca.rc.android.requestbuild.ControlDOWNBuild;
import rca.rc.android.requestbuild.ControlHOMEBuild;
import rca.rc.android.requestbuild.ControlLEFTBuild;
import rca.rc.android.requestbuild.ControlMENUBuild;
import rca.rc.android.requestbuild.ControlOKBuild;
import rca.rc.android.requestbuild.ControlRIGHTBuild;
import rca.rc.android.requestbuild.ControlUPBuild;
import rca.rc.android.requestbuild.ControlVolumeDOWNBuild;
import rca.rc.android.requestbuild.ControlVolumeUPBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;
import rca.rc.android.xmpp.XMPPMain;

public class ControlActivity extends RootActivity {

    private static String tag = ControlActivity.class.getName();
    /**
     * Built at the end of onCreate from a ControlGesture; onTouchEvent forwards events to it, so
     * it must exist before touches arrive.
     */
    private GestureDetector gestureDetector;
    /**
     * Shared scratch buffer that is replaced with a new one on every HTTP send, so it only ever
     * holds the body of the most recent command.
     */
    private StringBuffer sb = null;
    /**
     * One request object per key, created lazily on the first press of that key and reused for
     * later presses.
     */
    private HttpRequest okRequest = null;
    private HttpRequest homeRequest = null;
    private HttpRequest menuRequest = null;
    private HttpRequest backRequest = null;
    private HttpRequest upRequest = null;
    private HttpRequest downRequest = null;
    private HttpRequest leftRequest = null;
    private HttpRequest rightRequest = null;
    private HttpRequest lowerRequest = null;
    private HttpRequest louderRequest = null;
    /**
     * One builder per key, also created lazily; its handler is set only once, when it is created.
     */
    private ControlBACKBuild backBuild = null;
    private ControlOKBuild okBuild = null;
    private ControlMENUBuild menuBuild = null;
    private ControlHOMEBuild homeBuild = null;
    private ControlLEFTBuild leftBuild = null;
    private ControlRIGHTBuild rightBuild = null;
    private ControlUPBuild upBuild = null;
    private ControlDOWNBuild downBuild = null;
    private ControlVolumeDOWNBuild lowerBuild = null;
    private ControlVolumeUPBuild louderBuild = null;
    /**
     * Created in onCreate and passed to each builder when that builder is first made.
     */
    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.control);

        // Assigned before any listener is registered, so a builder created by a later click always
        // receives a non-null handler.
        handler = new MyHandler(this);

        FrameLayout home = (FrameLayout) findViewById(R.id.control_c_home);
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without a selected box there is no target, so the click is ignored on both
                // transports.
                if (Constants.defaultStbId == null
                        || Constants.defaultStbId.equals("")) {
                    return;
                }
                // XMPP-style platforms take a plain key name addressed to Constants.xmppToUser and
                // the box id; no request object or builder is involved.
                if (Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("2") || Constants.connectStbPlatform.equals("hz2") || Constants.connectStbPlatform.equals("zj2"))) {
                    XMPPMain.getInstance().sendXmppRemoteCode("HOME", "", Constants.xmppToUser, Constants.defaultStbId);
                    MyLog.Loge("Key_Channel", "---HOME");
                } else if (Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("3") || Constants.connectStbPlatform.equals("hz3") || Constants.connectStbPlatform.equals("zj3"))) {
                    // The post body starts from Tools.getCommonParam(); when that is blank the
                    // body is only stb_id, otherwise its first character is dropped and stb_id is
                    // appended, e.g. "&a=1" with id "X" gives "a=1&stb_id=X".
                    sb = new StringBuffer();
                    if (Tools.getCommonParam().trim().equals("")) {
                        sb.append("stb_id=" + Constants.defaultStbId);
                    } else {
                        sb.append(Tools.getCommonParam().substring(1));
                        sb.append("&stb_id=" + Constants.defaultStbId);
                    }
                    // Reusing the same request keeps one HttpRequest per key instead of allocating
                    // one per click.
                    if (homeRequest == null) {
                        homeRequest = new HttpRequest();
                    }

                    if (homeBuild == null) {
                        homeBuild = new ControlHOMEBuild();
                        homeBuild.handler = handler;
                    }
                    // curBuild is reassigned on every send before the body is set and the request
                    // is fired, so the request always uses this key's builder.
                    homeRequest.curBuild = homeBuild;

                    homeRequest.setPostData(sb.toString());
                    homeRequest.RequestData(null);
                }

            }
        });

        // Volume-down button; it follows the same guard, platform choice and body format as the
        // home view, with its own request and builder pair.
        Button minus = (Button) findViewById(R.id.control_v_minus);
        minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Constants.defaultStbId == null
                        || Constants.defaultStbId.equals("")) {
                    return;
                }
                if (Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("2") || Constants.connectStbPlatform.equals("hz2") || Constants.connectStbPlatform.equals("zj2"))) {
                    // The key name is sent exactly as spelled here, "VOLUMNDOWN".
                    XMPPMain.getInstance().sendXmppRemoteCode("VOLUMNDOWN", "", Constants.xmppToUser, Constants.defaultStbId);
                    MyLog.Loge("Key_Channel", "---VOLUMNDOWN");
                } else if (Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("3") || Constants.connectStbPlatform.equals("hz3") || Constants.connectStbPlatform.equals("zj3"))) {
                    sb = new StringBuffer();
                    if (Tools.getCommonParam().trim().equals("")) {
                        sb.append("stb_id=" + Constants.defaultStbId);
                    } else {
                        sb.append(Tools.getCommonParam().substring(1));
                        sb.append("&stb_id=" + Constants.defaultStbId);
                    }
                    if (lowerRequest == null) {
                        lowerRequest = new HttpRequest();
                    }

                    if (lowerBuild == null) {
                        lowerBuild = new ControlVolumeDOWNBuild();
                        lowerBuild.handler = handler;
                    }
                    lowerRequest.curBuild = lowerBuild;

                    lowerRequest.setPostData(sb.toString());
                    lowerRequest.RequestData(null);
                }

            }
        });

        // Volume-up button, mirroring volume-down with the "VOLUMNUP" key name and the louder
        // request and builder pair.
        Button plus = (Button) findViewById(R.id.control_v_plus);
        plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Constants.defaultStbId == null
                        || Constants.defaultStbId.equals("")) {
                    return;
                }
                if (Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("2") || Constants.connectStbPlatform.equals("hz2") || Constants.connectStbPlatform.equals("zj2"))) {
                    XMPPMain.getInstance().sendXmppRemoteCode("VOLUMNUP", "", Constants.xmppToUser, Constants.defaultStbId);
                    MyLog.Loge("Key_Channel", "---VOLUMNUP");
                } else if (Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("3") || Constants.connectStbPlatform.equals("hz3") || Constants.connectStbPlatform.equals("zj3"))) {
                    sb = new StringBuffer();
                    if (Tools.getCommonParam().trim().equals("")) {
                        sb.append("stb_id=" + Constants.defaultStbId);
                    } else {
                        sb.append(Tools.getCommonParam().substring(1));
                        sb.append("&stb_id=" + Constants.defaultStbId);
                    }
                    if (louderRequest == null) {
                        louderRequest = new HttpRequest();
                    }

                    if (louderBuild == null) {
                        louderBuild = new ControlVolumeUPBuild();
                        louderBuild.handler = handler;
                    }
                    louderRequest.curBuild = louderBuild;

                    louderRequest.setPostData(sb.toString());
                    louderRequest.RequestData(null);
                }

            }
        });

        // Back view, using the same pattern with the "BACK" key name and the back request and
        // builder pair.
        FrameLayout back = (FrameLayout) findViewById(R.id.control_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Constants.defaultStbId == null
                        || Constants.defaultStbId.equals("")) {
                    return;
                }
                if (Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("2") || Constants.connectStbPlatform.equals("hz2") || Constants.connectStbPlatform.equals("zj2"))) {
                    XMPPMain.getInstance().sendXmppRemoteCode("BACK", "", Constants.xmppToUser, Constants.defaultStbId);
                    MyLog.Loge("Key_Channel", "---BACK");
                } else if (Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("3") || Constants.connectStbPlatform.equals("hz3") || Constants.connectStbPlatform.equals("zj3"))) {
                    sb = new StringBuffer();
                    if (Tools.getCommonParam().trim().equals("")) {
                        sb.append("stb_id=" + Constants.defaultStbId);
                    } else {
                        sb.append(Tools.getCommonParam().substring(1));
                        sb.append("&stb_id=" + Constants.defaultStbId);
                    }
                    if (backRequest == null) {
                        backRequest = new HttpRequest();
                    }

                    if (backBuild == null) {
                        backBuild = new ControlBACKBuild();
                        backBuild.handler = handler;
                    }
                    backRequest.curBuild = backBuild;

                    backRequest.setPostData(sb.toString());
                    backRequest.RequestData(null);
                }

            }
        });

        // Closes this screen through PanelManage rather than by sending any command to the box.
        TextView cancel = (TextView) findViewById(R.id.control_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PopView(null);
            }
        });

        // Buile() yields the detector stored in gestureDetector; the callback receives a swipe
        // direction in onGestureResult and a plain tap in doClick.
        gestureDetector = new ControlGesture(this, new ControlGesture.OnGestureResult() {

            @Override
            public void onGestureResult(int direction) {
                if (Constants.defaultStbId == null
                        || Constants.defaultStbId.equals("")) {
                    return;
                }
                // Directions map 0 to UP, 1 to DOWN, 2 to LEFT and 3 to RIGHT; for any other value
                // code stays "" and is passed on unchanged.
                if (Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("2") || Constants.connectStbPlatform.equals("hz2") || Constants.connectStbPlatform.equals("zj2"))) {
                    String code = "";
                    switch (direction) {
                        case 0:
                            code = "UP";
                            break;
                        case 1:
                            code = "DOWN";
                            break;
                        case 2:
                            code = "LEFT";
                            break;
                        case 3:
                            code = "RIGHT";
                            break;
                    }
                    XMPPMain.getInstance().sendXmppRemoteCode(code, "", Constants.xmppToUser, Constants.defaultStbId);
                } else if (Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("3") || Constants.connectStbPlatform.equals("hz3") || Constants.connectStbPlatform.equals("zj3"))) {
                    // The body is built once before the switch and shared by all four directions;
                    // only the request and builder differ per case.
                    sb = new StringBuffer();
                    if (Tools.getCommonParam().trim().equals("")) {
                        sb.append("stb_id=" + Constants.defaultStbId);
                    } else {
                        sb.append(Tools.getCommonParam().substring(1));
                        sb.append("&stb_id=" + Constants.defaultStbId);
                    }
                    // No default case exists, so on HTTP platforms a direction outside 0 to 3
                    // builds a body but sends nothing.
                    switch (direction) {
                        case 0:
                            // Each direction keeps its own lazily created request and builder,
                            // following the same steps as the button handlers.
                            if (upRequest == null) {
                                upRequest = new HttpRequest();
                            }

                            if (upBuild == null) {
                                upBuild = new ControlUPBuild();
                                upBuild.handler = handler;
                            }
                            upRequest.curBuild = upBuild;

                            upRequest.setPostData(sb.toString());
                            upRequest.RequestData(null);
                            break;
                        case 1:
                            if (downRequest == null) {
                                downRequest = new HttpRequest();
                            }

                            if (downBuild == null) {
                                downBuild = new ControlDOWNBuild();
                                downBuild.handler = handler;
                            }
                            downRequest.curBuild = downBuild;

                            downRequest.setPostData(sb.toString());
                            downRequest.RequestData(null);
                            break;
                        case 2:
                            if (leftRequest == null) {
                                leftRequest = new HttpRequest();
                            }

                            if (leftBuild == null) {
                                leftBuild = new ControlLEFTBuild();
                                leftBuild.handler = handler;
                            }
                            leftRequest.curBuild = leftBuild;

                            leftRequest.setPostData(sb.toString());
                            leftRequest.RequestData(null);

                            break;
                        case 3:
                            if (rightRequest == null) {
                                rightRequest = new HttpRequest();
                            }

                            if (rightBuild == null) {
                                rightBuild = new ControlRIGHTBuild();
                                rightBuild.handler = handler;
                            }
                            rightRequest.curBuild = rightBuild;

                            rightRequest.setPostData(sb.toString());
                            rightRequest.RequestData(null);

                            break;
                    }
                }
            }

            // A tap inside the gesture band acts as the OK key, reusing the same guard and body
            // format as the other commands.
            @Override
            public void doClick() {
                if (Constants.defaultStbId == null
                        || Constants.defaultStbId.equals("")) {
                    return;
                }
                if (Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("2") || Constants.connectStbPlatform.equals("hz2") || Constants.connectStbPlatform.equals("zj2"))) {
                    XMPPMain.getInstance().sendXmppRemoteCode("OK", "", Constants.xmppToUser, Constants.defaultStbId);
                    MyLog.Loge("Key_Channel", "---OK");
                } else if (Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("3") || Constants.connectStbPlatform.equals("hz3") || Constants.connectStbPlatform.equals("zj3"))) {
                    sb = new StringBuffer();
                    if (Tools.getCommonParam().trim().equals("")) {
                        sb.append("stb_id=" + Constants.defaultStbId);
                    } else {
                        sb.append(Tools.getCommonParam().substring(1));
                        sb.append("&stb_id=" + Constants.defaultStbId);
                    }
                    // The OK request and builder are created here on first use and reused for
                    // later taps.
                    if (okRequest == null) {
                        okRequest = new HttpRequest();
                    }

                    if (okBuild == null) {
                        okBuild = new ControlOKBuild();
                        okBuild.handler = handler;
                    }
                    okRequest.curBuild = okBuild;

                    okRequest.setPostData(sb.toString());
                    okRequest.RequestData(null);
                }
            }
        }).Buile();
    }

    /**
     * Only the first finger's ACTION_DOWN is screened here; because getAction() is compared
     * without masking, later pointer-down events and all move and up events go straight to the
     * detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touches that start outside the gesture area are consumed without gesture handling
                float down = event.getY();
                // The band runs from 200 to 490 dp, converted through Tools.dip2px; a down outside
                // it returns true, so the event counts as handled but the detector never sees that
                // touch start.
                if (down < Tools.dip2px(MyApplication.context, 200.0F)
                        || down > Tools.dip2px(MyApplication.context, 490.0F)) {
                    return true;
                }
        }
        // A down inside the band falls through the switch and, like every non-down event, is
        // handled by the gesture detector, whose result is returned.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Fixed identifier this screen reports to the RootActivity panel framework.
     */
    @Override
    public int getPanelID() {
        return 35;
    }

    /**
     * Returns false for every key, so this panel consumes no key presses itself.
     */
    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Static nested class holding the activity only through a WeakReference, so queued messages do
     * not keep the activity strongly reachable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // After this reachability check the method does nothing further, so messages sent by
            // the builders cause no change on this screen.
            if (mActivity.get() == null) {
                return;
            }
        }
    }
}
