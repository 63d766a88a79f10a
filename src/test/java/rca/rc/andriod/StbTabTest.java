package rca.rc.andriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.App;
import host.Backend;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.xmpp.XMPPMain;

/** The box tab. */
@RunWith(RobolectricTestRunner.class)
public class StbTabTest {

    @Test
    public void boundBoxesShowAsCardsAndATapConnectsAndDisconnects() throws Exception {
        MainActivity main = App.start();
        BoxFlow.call("v1/stb/bind", "stb_id=A1B2C3D4&stb_name=%E5%AE%A2%E5%8E%85");
        Activity stb = App.tab(main, main.radio_button3);
        ViewPager pager = stb.findViewById(R.id.stb_pageview);
        assertTrue(Backend.until(() -> pager.getAdapter() != null, 5000));
        assertEquals(2, pager.getAdapter().getCount()); // the box and the "add" page
        View card = ((STBActivity) stb).stbAdapter.getViewList().get(0);
        assertEquals("客厅", ((TextView) card.findViewById(R.id.stb_selected_name)).getText().toString());
        assertTrue(StoragePreference.ShareInstance().get("store_stbs").contains("\"id\":\"1001\""));

        card.findViewById(R.id.stb_selected).performClick();
        Backend.until(() -> false, 1000);
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1001", Constants.defaultStbId);
        assertEquals("客厅", main.radio_button3.getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.stb_selected_connicon).getVisibility());
        assertEquals("http://stbimg.example/stb/hd-3.png", ((STBActivity) stb).chosenStb.imgUrl);

        card.findViewById(R.id.stb_selected).performClick();
        Backend.until(() -> false, 300);
        assertEquals("已断开", ShadowToast.getTextOfLatestToast());
        assertEquals("", StoragePreference.ShareInstance().get("store_default_stb_id"));
        assertEquals("机顶盒", main.radio_button3.getText().toString());
    }

    @Test
    public void tappingAnXmppBoxLogsInConnectsItAndFetchesItsPlayUrl() throws Exception {
        Backend.ensureXmpp();
        MainActivity main = App.start();
        Constants.vodPlayUrl2 = "";
        Constants.isXmppConnected = false;
        BoxFlow.call("v1/stb/bind", "stb_id=J2K3L4M5&stb_name=study");
        Activity stb = App.tab(main, main.radio_button3);
        ViewPager pager = stb.findViewById(R.id.stb_pageview);
        assertTrue(Backend.until(() -> pager.getAdapter() != null, 5000));
        java.util.List<View> cards = ((STBActivity) stb).stbAdapter.getViewList();
        assertEquals("the add page keeps its events drawer", View.VISIBLE, cards.get(cards.size() - 1).findViewById(R.id.drawer0).getVisibility());
        View card = cards.get(0);
        try {
            card.findViewById(R.id.stb_selected).performClick();
            assertTrue(Backend.until(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertTrue(Constants.isXmppConnected); // 12131415, then 12131417
            assertEquals("stb1003@localhost", Constants.xmppToUser);
            assertEquals("1003", Constants.defaultStbId);
            assertEquals("study", main.radio_button3.getText().toString());
            assertEquals(View.VISIBLE, card.findViewById(R.id.stb_selected_connicon).getVisibility());
            assertEquals(View.INVISIBLE, card.findViewById(R.id.stb_conn_progress).getVisibility());
            assertTrue(Backend.until(() -> !Constants.vodPlayUrl2.isEmpty(), 5000));
            assertEquals("http://play.wasu.example/common/auth_play.jsp?itemIndex={#}&c_bitrate={#}&contentID={#}&type={#}&folderID={#}&bbcv=1",
                    Constants.vodPlayUrl2);
        } finally {
            XMPPMain.getInstance().disconnect();
        }
    }

    @Test
    public void withoutBoxTheEventsPageSlidesOutAndTheButtonsOpenScannerAndRemote() throws Exception {
        MainActivity main = App.start();
        Backend.until(() -> Constants.config != null, 3000);
        Activity stb = App.tab(main, main.radio_button3);
        View drawer = stb.findViewById(R.id.drawer);
        assertTrue(Backend.until(() -> drawer.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.INVISIBLE, stb.findViewById(R.id.stb_pageview).getVisibility());
        String page = shadowOf((WebView) stb.findViewById(R.id.mystb_webview)).getLastLoadedUrl();
        assertEquals("http://media.example/pages/events.html?user_credentials=" + Constants.user_credentials + "&from=app", page);

        stb.findViewById(R.id.mystb_new_expand_down).performClick();
        Backend.until(() -> false, 500);
        assertEquals(View.VISIBLE, stb.findViewById(R.id.mystb_new_expand_up).getVisibility());

        stb.findViewById(R.id.mystb_new_add).performClick();
        assertEquals(com.zxing.activity.MainActivity.class, App.next().getClass());
        stb.findViewById(R.id.stb_go_control).performClick();
        assertEquals(ControlActivity.class, App.next().getClass());
    }

    @Test
    public void aFailedListOffersToFetchItAgain() throws Exception {
        MainActivity main = App.start();
        String user = Constants.user_credentials;
        Constants.user_credentials = "expired";
        Activity stb = App.tab(main, main.radio_button3);
        assertTrue(Backend.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertEquals("获取机顶盒列表出错,请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否重新获取?"));

        Constants.user_credentials = user;
        BoxFlow.call("v1/stb/bind", "stb_id=E5F6G7H8&stb_name=bedroom");
        ShadowDialog.getLatestDialog().findViewById(R.id.myalert_positive).performClick();
        ViewPager pager = stb.findViewById(R.id.stb_pageview);
        assertTrue(Backend.until(() -> pager.getAdapter() != null && pager.getVisibility() == View.VISIBLE, 5000));
    }
}
