package com.dorlavan.zhilinksdk;

import static host.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import host.Backend;
import net.wellenia.m2tv.M2TVSDK;
import net.wellenia.m2tv.util.json.DataHandler;
import net.wellenia.m2tvsdk.R;
import net.wellenia.tv.xmpp.XMPPClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The demo logs in at start and its buttons' SDK calls reach the stand-in backend; the demo prints what its listeners get. */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;
    private String server;

    @Before
    public void setUp() throws Exception {
        Backend.ensureRunning();
        Backend.freshSdk();
        server = System.getProperty(DataHandler.SERVER);
        stdout = System.out;
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
        if (server == null) {
            System.clearProperty(DataHandler.SERVER);
        } else {
            System.setProperty(DataHandler.SERVER, server);
        }
    }

    private String printedFrom(int mark) {
        return printed.toString(StandardCharsets.UTF_8).substring(mark);
    }

    /** Clicks the button and waits for the demo's print of the reply to reqType. */
    private String click(Activity demo, int button, int reqType) throws Exception {
        int mark = printedFrom(0).length();
        demo.findViewById(button).performClick();
        assertTrue(until(() -> printedFrom(mark).contains("ReqType:" + reqType), 10000));
        return printedFrom(mark);
    }

    @Test
    public void loginThenListUpdateMatchAndConnect() throws Exception {
        Activity demo = Robolectric.buildActivity(MainActivityTest.class).setup().get();
        assertTrue(until(() -> printedFrom(0).contains("ret:0 message:登录成功！"), 10000));
        assertTrue(M2TVSDK.getInstance().getToken() != null);

        click(demo, R.id.button5, M2TVSDK.REQ_UPDATE_MATCH);
        String list = click(demo, R.id.button4, M2TVSDK.REQ_MATCH_LIST);
        assertTrue(list, list.contains("\"userid\":\"10624241\",\"nick_name\":\"ChangedName\""));

        String match = click(demo, R.id.button6, M2TVSDK.REQ_MATCH_TV);
        assertTrue(match, match.contains("\"im_user\":\"tv10624287@localhost\""));
        assertEquals("10624287", M2TVSDK.getInstance().getFriendId());
        assertEquals("tv10624287@localhost", XMPPClient.getToUser(demo));

        demo.findViewById(R.id.button7).performClick();
        assertEquals("01110200409720003000017596@203.0.113.10/502880", XMPPClient.getToUser(demo));
        assertTrue(M2TVSDK.getInstance().isDeviceConnected());
    }

    @Test
    public void loginWithBackendDownShowsFaultAndKeepsButtonsOff() throws Exception {
        System.setProperty(DataHandler.SERVER, "http://m2tv.example:1");
        Activity demo = Robolectric.buildActivity(MainActivityTest.class).setup().get();
        assertTrue(until(() -> "网络故障,请检查网络".equals(ShadowToast.getTextOfLatestToast()), 10000));
        demo.findViewById(R.id.button2).performClick();
        assertTrue(printedFrom(0).contains("not login!"));
        assertFalse(printedFrom(0).contains(" message:"));
    }
}
