package rca.rc.andriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.App;
import host.Backend;
import rca.rc.android.model.VodDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.util.Constants;
import rca.rc.android.xmpp.XMPPMain;

/** The remote (panel 35) and the playback remote, for an HTTP box and for an XMPP box. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    private static final String API = "http://rc.remote-api.example/api/v1/";
    private MainActivity main;
    private XMPPConnection tv;

    @After
    public void tearDown() {
        XMPPMain.getInstance().disconnect();
        Constants.isPlaying = false;
        Constants.playVod = null;
        Constants.user_credentials = Constants.defaultStbId = Constants.connectStbPlatform = Constants.xmppToUser = "";
        if (tv != null) {
            tv.disconnect();
        }
    }

    @Test
    public void httpBoxKeysReachTheBackend() throws Exception {
        startWithBox("1001", "A1B2C3D4", "3");
        String before = backendLog();
        ControlActivity control = openControl();
        control.findViewById(R.id.control_c_home).performClick();
        control.findViewById(R.id.control_v_plus).performClick();
        swipeRight(control);
        Constants.isPlaying = true;
        Constants.playVod = new VodDO();
        stbTab().findViewById(R.id.mystb_plays).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.play_or_pause).performClick();
        for (String key : new String[] {"home", "louder", "right", "confirm"}) {
            String line = "key 1001 " + key + "\n";
            assertTrue(key, Backend.until(() -> count(backendLog(), line) > count(before, line), 5000));
        }
    }

    @Test
    public void xmppBoxKeysAndPlaysReachTheBox() throws Exception {
        List<String> received = boxListener();
        startWithBox("1004", "N6P7Q8R9", "2");
        assertTrue(Backend.until(() -> "stb1004@localhost".equals(Constants.xmppToUser), 10000));
        openControl().findViewById(R.id.control_back).performClick();
        assertTrue(Backend.until(() -> received.stream().anyMatch(b -> b.contains("opcode:\"remoteCtrl\"")
                && b.contains("body:{key:\"BACK\",param:\"\"}")), 10000));
        // a VOD pushed to the box from its detail page (opened as a push message opens it), then episode 3
        Bundle push = new Bundle();
        push.putInt("from_push", 1);
        push.putInt("from_push_id", 105);
        push.putString("from_push_platform", "2");
        PanelManage.getInstance().PushView(7, push);
        Activity detail = started(DibbleDetailActivity.class);
        TextView name = detail.findViewById(R.id.dibble_detail_show);
        assertTrue(Backend.until(() -> name.getText().toString().contains("城市故事"), 5000));
        detail.findViewById(R.id.dibble_detial_playontv).performClick();
        ListView bitrates = ShadowDialog.getLatestDialog().findViewById(R.id.bitrate_list);
        bitrates.performItemClick(null, 0, 0);
        String url = "http://play.wasu.example/common/auth_play.jsp?itemIndex=%s&c_bitrate=1500&contentID=C105&type=tv&folderID=F21&bbcv=1";
        assertTrue(Backend.until(() -> received.stream().anyMatch(b -> b.contains("opcode:\"pushToPlay\"")
                && b.contains("key:\"0\",param:\"" + String.format(url, 1) + "\"")), 10000));
        View[] episode3 = new View[1]; // on the playback remote (MyDialog) that the play opened
        assertTrue(Backend.until(() -> (episode3[0] = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(3)) != null, 3000));
        episode3[0].performClick();
        assertTrue(Backend.until(() -> received.stream().anyMatch(b -> b.contains(String.format(url, 3))), 10000));
    }

    @Test
    public void xmppFailuresReachTheHandler() throws Exception {
        startWithBox("1002", "E5F6G7H8", "3");
        List<Integer> what = new CopyOnWriteArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), m -> what.add(m.what));
        XMPPMain.getInstance().getStbInfoAndConnect(handler, "1002");
        assertTrue(Backend.until(() -> what.contains(XMPPMain.connxmppfail), 5000));
        Constants.user_credentials = "stale";
        XMPPMain.getInstance().getXmppInfoAndLogin(handler, "1002");
        assertTrue(Backend.until(() -> what.contains(XMPPMain.xmppfail), 5000));
        assertEquals("", Constants.xmppToUser);
    }

    /** Box 1004's TV, logged in to the XMPP server: the bodies of the messages it gets. */
    private List<String> boxListener() throws Exception {
        Backend.ensureXmpp();
        List<String> received = new CopyOnWriteArrayList<>();
        tv = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "localhost"));
        tv.connect();
        tv.login("stb1004", "stb1004-pass", "test" + UUID.randomUUID());
        tv.addPacketListener(p -> received.add(((Message) p).getBody()), new PacketTypeFilter(Message.class));
        return received;
    }

    /** A user who has bound the box and connected it before: the app starts on MainActivity. */
    private void startWithBox(String id, String code, String platform) throws Exception {
        Backend.ensureRunning();
        String token = new JSONObject(App.http("POST", API + "register", "login=" + UUID.randomUUID() + "&name=t&device=android"))
                .getJSONObject("data").getString("user_credentials");
        App.http("POST", API + "stb/bind?user_credentials=" + token, "stb_id=" + code + "&stb_name=box");
        main = App.start("user_token", token, "store_stbs", "[{\"name\":\"box\",\"id\":\"" + id + "\",\"platform\":\"" + platform + "\"}]",
                "store_default_stb_id", id, "connectStbName", "box", "connectStbPlatform", platform);
    }

    private Activity stbTab() {
        main.radio_button3.performClick();
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** The box tab's remote button pushes panel 35. */
    private ControlActivity openControl() throws Exception {
        Activity stb = stbTab();
        stb.findViewById(R.id.stb_go_control).performClick();
        return started(ControlActivity.class);
    }

    /** The screen the app has just started (PanelManage pushes a panel as an activity). */
    private static <T extends Activity> T started(Class<T> type) throws InterruptedException {
        Intent intent = App.nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void swipeRight(Activity activity) {
        long t = SystemClock.uptimeMillis();
        float y = 300 * activity.getResources().getDisplayMetrics().density;
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400, y, 0));
    }

    /** What a real box would have seen of the HTTP keys: the stand-in backend's log lines. */
    private static String backendLog() {
        try {
            return new String(new URL("http://rc.remote-api.example/_log").openStream().readAllBytes(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int count(String text, String line) {
        return text.split(line, -1).length - 1;
    }
}
