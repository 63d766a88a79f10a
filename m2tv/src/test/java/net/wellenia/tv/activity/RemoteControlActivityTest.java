package net.wellenia.tv.activity;

import static host.Backend.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorlavan.zhilinksdk.MainActivityTest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.Backend;
import net.wellenia.m2tv.M2TVSDK;
import net.wellenia.m2tvsdk.R;
import net.wellenia.tv.xmpp.XMPPClient;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The demo's remote sends keys, channel digits and volume over XMPP to the matched or connected TV (here a Smack session logged in as the TV). */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlActivityTest {
    private final List<String> received = new CopyOnWriteArrayList<>();
    private XMPPConnection tv;

    @After
    public void tearDown() {
        if (tv != null) {
            tv.disconnect();
        }
    }

    private boolean tvGot(String body) throws Exception {
        return until(() -> received.stream().anyMatch(b -> b.contains("opcode:\"remoteCtrl\"") && b.contains(body)), 10000);
    }

    /** The TV (a Smack session on the local server) logs in and keeps every message it gets. */
    private void tvLogsIn(String user, String domain) throws Exception {
        tv = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, domain));
        tv.connect();
        tv.login(user, "tv10624287-pass", "test");
        tv.addPacketListener(p -> received.add(((Message) p).getBody()), new PacketTypeFilter(Message.class));
    }

    @Test
    public void keysChannelDigitsAndVolumeReachTheTv() throws Exception {
        Backend.ensureRunning();
        Backend.ensureXmpp();
        Backend.freshSdk();
        tvLogsIn("tv10624287", "localhost");

        Activity demo = Robolectric.buildActivity(MainActivityTest.class).setup().get();
        assertTrue(until(() -> M2TVSDK.getInstance().isXmppConnected() && M2TVSDK.getInstance().getToken() != null, 10000));
        demo.findViewById(R.id.button6).performClick();
        assertTrue(until(() -> "tv10624287@localhost".equals(XMPPClient.getToUser(demo)), 10000));
        demo.findViewById(R.id.button2).performClick();
        Intent intent = shadowOf(demo).getNextStartedActivity();
        Activity remote = Robolectric.buildActivity(RemoteControlActivity.class, intent).setup().get();

        remote.findViewById(R.id.Add).performClick();
        assertTrue(tvGot("body:{key:\"VOLUMNUP\",param:\"\"}"));
        remote.findViewById(R.id.remote_playpause).performClick();
        assertTrue(tvGot("body:{key:\"PLAY\",param:\"\"}"));

        remote.findViewById(R.id.ChannelButton).performClick();
        remote.findViewById(R.drawable.remote_channel_keyboard).performClick(); // Home, whose id is its mode
        remote.findViewById(R.id.One).performClick();
        remote.findViewById(R.id.Two).performClick();
        assertTrue(tvGot("body:{key:\"CHANNEL\",param:\"12\"}"));

        // 连接电视 names the same TV by its number on domain 203.0.113.10, a virtual host of the local server
        tv.disconnect();
        received.clear();
        tvLogsIn("01110200409720003000017596", "203.0.113.10");
        demo.findViewById(R.id.button7).performClick();
        remote.findViewById(R.id.Add).performClick();
        assertTrue(tvGot("body:{key:\"VOLUMNUP\",param:\"\"}"));
    }
}
