package rca.rc.andriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import host.App;
import host.Backend;
import rca.rc.android.component.MyListView;
import rca.rc.android.model.LiveListDO;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;

/** The live tab and the screens it leads to, and push messages, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabTest {
    private static final String BOX = "[{\"name\":\"客厅\",\"id\":\"1001\",\"platform\":\"3\",\"stbRegionIds\":\"330100\",\"allowRecords\":1}]";

    @Test
    public void liveTabRegistersListsNowOnFiltersByCategoryAndRefreshes() throws Exception {
        MyListView list = liveList(App.start(phone("", "")));
        assertTrue(Backend.until(() -> !Constants.user_credentials.isEmpty(), 10000));
        assertEquals(Constants.user_credentials, StoragePreference.ShareInstance().get("user_token"));
        assertTrue(Backend.until(() -> rows(list) == 6, 15000));
        App.shown((Activity) list.getContext());
        assertEquals("the pull-to-refresh header hides at rest", 0, list.getAdapter().getView(0, null, list).getHeight());
        JSONArray served = get("/api/v4/epg/now").getJSONObject("data").getJSONArray("data");
        for (int i = 0; i < 6; i++) {
            LiveListDO d = Constants.dataList.get(i);
            assertTrue("on now", d.showTime <= d.ts && d.ts < d.endTime && Math.abs(d.ts - d.now / 1000) < 2);
            assertTrue(App.texts(row(list, i)).startsWith(served.getJSONObject(i).getJSONObject("channel").getString("name")
                    + "|" + d.title + "|播出时段: " + hhmm(d.showTime) + "-" + hhmm(d.endTime)));
        }

        android.widget.ImageView logo = row(list, 0).findViewById(R.id.live_tv_icon);
        assertTrue("channel logo", Backend.until(() -> logo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 10000));

        ((Activity) list.getContext()).findViewById(R.id.live_category_choose_ly).performClick();
        assertTrue(Backend.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView cates = popup.getContentView().findViewById(R.id.info_more_list);
        assertEquals("新闻资讯|(2)|", App.texts(cates.getAdapter().getView(0, null, cates)));
        View shaoer = cates.getAdapter().getView(2, null, cates);
        assertEquals("少儿|(1)|", App.texts(shaoer));
        View icon = shaoer.findViewById(R.id.live_cate_icon);
        assertTrue("category icon, tinted", Backend.until(() -> icon.getBackground().getColorFilter() != null, 10000));
        cates.performItemClick(shaoer, 2, 2);
        assertTrue(Backend.until(() -> rows(list) == 1, 10000));
        assertTrue(App.texts(row(list, 0)).startsWith("少儿频道|"));

        View progress = list.getAdapter().getView(0, null, list).findViewById(R.id.head_progressBar);
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        assertEquals("pulled down: refreshing", View.VISIBLE, progress.getVisibility());
        assertTrue(Backend.until(() -> progress.getVisibility() == View.GONE, 10000));
        assertTrue("the refresh reloads the chosen category", App.texts(row(list, 0)).startsWith("少儿频道|") && rows(list) == 1);
    }

    @Test
    public void failedLiveListShowsMessageAndEmptyList() throws Exception {
        MyListView list = liveList(App.start(phone("token-of-an-earlier-server-run", "")));
        assertTrue(Backend.until(() -> "抱歉，没有直播信息".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertEquals(0, rows(list));
    }

    @Test
    public void recorderOffersCloudSpaceAndLivePageOpensInWebView() throws Exception {
        MyListView list = liveList(App.start(phone("", BOX)));
        Activity live = (Activity) list.getContext();
        View recorder = live.findViewById(R.id.live_recorder);
        assertEquals(View.VISIBLE, recorder.getVisibility());
        recorder.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(App.texts(dialog).startsWith("超大空间免费申请|"));
        dialog.findViewById(R.id.myalert_positive).performClick();
        assertEquals(MySpace2Activity.class.getName(), App.nextIntent().getComponent().getClassName());

        View livePage = live.findViewById(R.id.live_acr_button);
        assertTrue(Backend.until(() -> Constants.config != null && !Constants.user_credentials.isEmpty()
                && livePage.getVisibility() == View.VISIBLE, 10000));
        livePage.performClick();
        Activity web = App.next();
        assertEquals(LiveWebActivity.class, web.getClass());
        assertEquals("http://media.example/pages/live.html?user_credentials=" + Constants.user_credentials + "&from=app",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.web_liveweb_actvity)).getLastLoadedUrl());
    }

    @Test
    public void channelPageShowsProgrammePagedCommentsActorsAndPlaysOnTv() throws Exception {
        LivePlayActivity page = channelPage(2);
        ListView list = page.findViewById(R.id.live_play_list);
        LiveListDO d = Constants.dataList.get(2);
        JSONObject first = get("/api/v1/epg/" + d.scheduleId + "/weibo").getJSONObject("data");
        int count = first.getInt("count");
        assertTrue(Backend.until(() -> list.getAdapter().getCount() == 2 + Math.min(count, 20), 10000));
        BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        for (int pages = 1; pages * 20 < count; pages++) {
            int loaded = adapter.getCount();
            scroll.onScroll(list, 0, loaded + 1, loaded + 1);
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            assertTrue("page " + (pages + 1), Backend.until(() -> adapter.getCount() > loaded, 10000));
        }
        assertEquals(count + 1, adapter.getCount());
        TextView comment = adapter.getView(1, null, list).findViewById(R.id.live_play_weibo_content);
        String html = first.getJSONArray("data").getJSONObject(0).getString("text");
        assertEquals(android.text.Html.fromHtml(html).toString(), comment.getText().toString());
        assertEquals(html.contains("<a "), ((Spanned) comment.getText()).getSpans(0, comment.length(), URLSpan.class).length > 0);

        JSONArray actors = get("/api/v2/epg/" + d.scheduleId + "/3/actors.json").getJSONArray("data");
        View header = adapter.getView(0, null, list);
        assertTrue(App.texts(header).startsWith(d.name + "|"));
        assertTrue(App.texts(header).contains("|" + d.title + "|"));
        assertEquals(actors.length() == 0 ? "" : "演员表(" + actors.length() + ")|",
                App.texts(header.findViewById(R.id.live_play_actor_introd)));

        header.findViewById(R.id.live_play_playontv).performClick();
        assertTrue(Backend.until(() -> "已经播放，请记得打开电视机哦".equals(ShadowToast.getTextOfLatestToast()), 10000));
        Intent player = App.nextIntent();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(d.channelId, ((LiveListDO) player.getSerializableExtra("live_object")).channelId);
    }

    @Test
    public void playerShowsProgressAndSwitchesToNextAndPreviousChannel() throws Exception {
        Activity player = player(channelPage(0));
        LiveListDO d = Constants.dataList.get(0);
        assertEquals(d.name + d.title, text(player, R.id.player_name) + text(player, R.id.episode_name));
        assertEquals(hhmm(d.showTime) + hhmm(d.endTime), text(player, R.id.start_time) + text(player, R.id.end_time));
        int bar = player.findViewById(R.id.live_during_now).getLayoutParams().width;
        assertTrue(bar > 0 && bar < Constants.screen_width / 2);
        String last = Constants.dataList.get(5).name;
        assertEquals(last + Constants.dataList.get(1).name, text(player, R.id.previous_program_name) + text(player, R.id.next_program_name));

        ShadowToast.reset();
        LiveListDO n = Constants.dataList.get(1);
        n.ts = n.showTime + (n.endTime - n.showTime) * 31 / 200; // 15.5% of the next show is over
        player.findViewById(R.id.next_program_switch).performClick();
        assertEquals(Constants.dataList.get(1).name, text(player, R.id.player_name));
        int half = Constants.screen_width / 2 - rca.rc.android.util.Tools.dip2px(player, 20);
        assertEquals(half * 31 / 200, player.findViewById(R.id.live_during_now).getLayoutParams().width, 1);
        assertTrue("the box switched", Backend.until(() -> "已经播放，请记得打开电视机哦".equals(ShadowToast.getTextOfLatestToast()), 10000));
        player.findViewById(R.id.previous_program_switch).performClick();
        player.findViewById(R.id.previous_program_switch).performClick();
        assertEquals(last, text(player, R.id.player_name));
        assertEquals(5, Constants.LIVE_CHOOSEN_INDEX);
    }

    @Test
    public void pushPayloadNotificationOpensLiveOrVodDetail() throws Exception {
        App.reset(phone("", ""));
        Intent tapped = push("{\"act\":\"live_detail\",\"content\":\"影视频道正在热播\",\"channel_id\":\"3\"}");
        Robolectric.buildActivity(MainActivity.class, tapped).setup();
        assertTrue(Backend.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000));
        Activity page = App.next();
        assertEquals(LivePlayActivity.class, page.getClass());
        assertEquals(3, ((LiveListDO) page.getIntent().getSerializableExtra("live_object")).channelId);
        assertEquals("the pushed channel's row", 3, Constants.dataList.get(page.getIntent().getIntExtra("select_index", -1)).channelId);

        App.reset(phone("", ""));
        tapped = push("{\"act\":\"vod_detail\",\"content\":\"新片\",\"vods\":[{\"id\":102,\"platform\":\"2\"},{\"id\":103,\"platform\":\"3\"}]}");
        Robolectric.buildActivity(MainActivity.class, tapped).setup();
        Intent detail = App.nextIntent();
        assertEquals(DibbleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, detail.getIntExtra("from_push_id", 0));
        assertEquals("2", detail.getStringExtra("from_push_platform"));
        Activity vod = Robolectric.buildActivity(DibbleDetailActivity.class, detail).setup().get();
        assertTrue(Backend.until(() -> App.texts(vod.getWindow().getDecorView()).contains("极速营救"), 10000));
    }

    @Test
    public void filteredListStaysOnReturnAndItsControlGoesThroughIt() throws Exception {
        MyListView list = boundLiveList();
        ((Activity) list.getContext()).findViewById(R.id.live_category_choose_ly).performClick();
        assertTrue(Backend.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000));
        ListView cates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.info_more_list);
        cates.performItemClick(cates.getAdapter().getView(1, null, cates), 1, 1);
        assertTrue(Backend.until(() -> rows(list) == 2, 10000));
        assertTrue("elapsed bar", row(list, 1).findViewById(R.id.live_item_during).getLayoutParams().width > 1);
        row(list, 1).performClick();
        Activity player = player((LivePlayActivity) App.next());
        assertEquals("纪实频道", text(player, R.id.player_name));
        assertEquals("影视频道影视频道", text(player, R.id.previous_program_name) + text(player, R.id.next_program_name));
        App.resume(((Activity) list.getContext()).getParent());
        assertTrue("back on the live tab", App.texts(row(list, 0)).startsWith("影视频道|") && rows(list) == 2);
    }

    /** Delivers a payload as the push SDK does, checks the notification and returns the intent its tap starts. */
    private static Intent push(String payload) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.igexin.sdk.action.rca")
                .putExtra("action", 10001).putExtra("payload", payload.getBytes("UTF-8")));
        ShadowLooper.idleMainLooper();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals(new JSONObject(payload).getString("content"), shadowOf(notification).getContentText());
        notification.contentIntent.send();
        return App.nextIntent();
    }

    /** The stored prefs of a phone with the given token and stored boxes. */
    private static String[] phone(String token, String stbs) {
        boolean box = !stbs.isEmpty();
        return new String[] {"user_token", token, "store_stbs", stbs, "store_default_stb_id", box ? "1001" : "",
                "connectStbName", box ? "客厅" : "", "connectStbPlatform", box ? "3" : "", "connectStbAllowRecord", "1"};
    }

    /** With a box bound on the stand-in, taps channel row i of the live tab and returns the channel page it opens. */
    private LivePlayActivity channelPage(int i) throws Exception {
        MyListView list = boundLiveList();
        row(list, i).performClick();
        return (LivePlayActivity) App.next();
    }

    /** The live tab of a phone whose box is bound on the stand-in, once its six channels show. */
    private MyListView boundLiveList() throws Exception {
        String token = post("/api/v1/register", "login=" + UUID.randomUUID() + "&name=robolectric&device=android")
                .getJSONObject("data").getString("user_credentials");
        assertEquals(0, post("/api/v1/stb/bind", "user_credentials=" + token + "&stb_id=A1B2C3D4&stb_name=tv").getInt("status"));
        MyListView list = liveList(App.start(phone(token, BOX)));
        assertTrue(Backend.until(() -> rows(list) == 6, 15000));
        return list;
    }

    /** Plays the channel page's programme on the TV and returns the now-playing control it opens. */
    private static Activity player(LivePlayActivity page) throws Exception {
        ListView list = page.findViewById(R.id.live_play_list);
        ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list).findViewById(R.id.live_play_playontv).performClick();
        assertTrue(Backend.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        return App.next();
    }

    private static MyListView liveList(MainActivity main) {
        return main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.live_list_list);
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View row(ListView list, int i) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    private static String hhmm(long seconds) {
        return new SimpleDateFormat("HH:mm").format(new Date(seconds * 1000));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JSONObject get(String path) throws Exception {
        return new JSONObject(App.http("GET", "http://127.0.0.1" + path, null));
    }

    private static JSONObject post(String path, String body) throws Exception {
        return new JSONObject(App.http("POST", "http://127.0.0.1" + path, body));
    }
}
