package rca.rc.andriod;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import host.App;
import host.Backend;
import rca.rc.android.util.Constants;

/** The VOD detail panel: info, price, favourite, play on the TV or on the phone. */
@RunWith(RobolectricTestRunner.class)
public class VodDetailTest {
    private static final String BOXES = "[{\"name\":\"客厅\",\"id\":\"1001\",\"platform\":\"3\"},"
            + "{\"name\":\"卧室\",\"id\":\"1002\",\"platform\":\"3\"}]";

    /** Opens the detail panel of a title the VOD tab lists. */
    private static DibbleDetailActivity open(MainActivity main, String title) throws Exception {
        DibbleActivity tab = Vod.tab(main);
        ((ViewGroup) App.find(tab.getWindow().getDecorView(), title).getParent()).getChildAt(0).performClick();
        return (DibbleDetailActivity) App.next();
    }

    private static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = App.listIn(dialog.getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void detailShowsInfoPriceAndFavouriteToggles() throws Exception {
        String openId = "oid" + String.format("%040x", new BigInteger(1,
                MessageDigest.getInstance("SHA-1").digest("13800000001".getBytes("UTF-8")))).substring(0, 16);
        String favourites = "http://wasu.cloud.example/partner/favorites?open_id=" + openId;
        Backend.ensureRunning();
        Matcher left = Pattern.compile("\"id\": (\\d+), \"vodId\": \"C103\"").matcher(App.http("GET", favourites, null));
        while (left.find()) { // left by an earlier run on a stand-in that kept running
            App.http("DELETE", "http://wasu.cloud.example/partner/favorites/" + left.group(1) + "?open_id=" + openId, null);
        }
        DibbleDetailActivity detail = open(Vod.start(BOXES, "1001", openId), "笑声满堂");
        assertTrue(Backend.until(() -> App.shown(detail).contains("价格:3元"), 5000));
        String shown = App.shown(detail);
        assertTrue(shown, shown.contains("笑声满堂|类型:电影|集数:1|年份:2013|导演:马乐|主演:苏晴,马乐|"));
        assertTrue(shown, Backend.until(() -> App.shown(detail).contains("|苏晴|马乐|"), 5000));

        detail.findViewById(R.id.dibble_detail_fav).performClick();
        assertTrue(Backend.until(() -> App.http("GET", favourites, null).contains("\"vodId\": \"C103\""), 5000));
        Backend.until(() -> false, 300);
        detail.findViewById(R.id.dibble_detail_fav).performClick();
        assertTrue(Backend.until(() -> !App.http("GET", favourites, null).contains("\"vodId\": \"C103\""), 5000));
    }

    @Test
    public void favouriteRefusedByTheCloudSaysSoAndCanBeRetried() throws Exception {
        // a stored cloud account the cloud doesn't know: it answers success false
        DibbleDetailActivity detail = open(Vod.start(BOXES, "1001", "oid-of-a-closed-account"), "笑声满堂");
        assertTrue(Backend.until(() -> App.shown(detail).contains("价格:3元"), 5000));
        for (int tap = 0; tap < 2; tap++) {
            ShadowToast.reset();
            detail.findViewById(R.id.dibble_detail_fav).performClick();
            assertTrue(Backend.until(() -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        }
    }

    @Test
    public void playOnTvPicksABoxThenABitrate() throws Exception {
        DibbleDetailActivity detail = open(Vod.start(BOXES, "", "oid-of-a-closed-account"), "笑声满堂");
        // the favourite's box choice, left unused, does not stand in for the player's
        detail.findViewById(R.id.dibble_detail_fav).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.listdialog_cancel).performClick();
        detail.findViewById(R.id.dibble_detial_playontv).performClick();
        assertEquals("选择一个机顶盒|客厅|卧室|暂不连接|", App.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        pick(1);
        assertEquals("1002", Constants.defaultStbId);
        assertTrue(App.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("标清|高清|"));
        pick(1);
        assertTrue(Backend.until(() -> Constants.isPlaying, 5000));
        assertTrue(App.http("GET", "http://rc.remote-api.example/_log", null).contains("switch 1002 vod 103 1 2500\n"));
        assertEquals("笑声满堂", Constants.playVod.name);
    }

    @Test
    public void unpricedTitleHidesThePrice() throws Exception {
        DibbleDetailActivity detail = open(Vod.start(BOXES, "1001", ""), "长安月");
        assertTrue(Backend.until(() -> !ShadowLog.getLogsForTag("GetVodPriceBuild pareseData").isEmpty(), 5000));
        Backend.until(() -> false, 200);
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.dibble_detail_price).getVisibility());
        assertTrue(App.shown(detail).contains("长安月|类型:电视剧|集数:30|"));
    }

    @Test
    public void favouriteWithoutACloudAccountOffersOne() throws Exception {
        DibbleDetailActivity detail = open(Vod.start(BOXES, "1001", ""), "笑声满堂");
        detail.findViewById(R.id.dibble_detail_fav).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(App.shown(dialog.getWindow().getDecorView()).contains("超大空间免费申请"));
        dialog.findViewById(R.id.myalert_positive).performClick();
        assertEquals(MySpace2Activity.class.getName(),
                App.nextIntent().getComponent().getClassName());
    }

    @Test
    public void withoutABoxPlayOnTvOffersBinding() throws Exception {
        DibbleDetailActivity detail = open(Vod.start("", "", ""), "午夜追踪");
        detail.findViewById(R.id.dibble_detial_playontv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(App.shown(dialog.getWindow().getDecorView()).contains("没有可用的机顶盒"));
        dialog.findViewById(R.id.myalert_positive).performClick();
        assertEquals("com.zxing.activity.MainActivity",
                App.nextIntent().getComponent().getClassName());
    }

    @Test
    public void webTitlePlaysOnThePhone() throws Exception {
        DibbleDetailActivity detail = open(Vod.start("", "", ""), "周末脱口秀");
        assertEquals(View.GONE, detail.findViewById(R.id.dibble_detial_playontv).getVisibility());
        assertTrue(Backend.until(() -> App.shown(detail).contains("集数:3|"), 5000));
        detail.findViewById(R.id.dibble_detial_playonphone).performClick();
        Intent player = App.nextIntent();
        assertEquals(MyVideoPlayer.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra("play_url").startsWith("http://video.example/www/107/1"));
    }
}
