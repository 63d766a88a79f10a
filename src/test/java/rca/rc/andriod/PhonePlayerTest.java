package rca.rc.andriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import host.App;
import host.Backend;
import io.vov.vitamio.widget.VideoView;
import rca.rc.android.model.VodDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.util.Constants;

/** "Play on phone", the portal lists and the phone player (panel 20), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PhonePlayerTest {

    /** A returning user past the first-run guide, on MainActivity with the portal columns read. */
    public static MainActivity startMain() throws Exception {
        MainActivity activity = App.start();
        assertTrue(Backend.until(() -> Constants.livePlayAsset != null, 10000));
        return activity;
    }

    /** Taps the view that shows the text (or its nearest clickable parent). */
    static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The view with this id in any window on screen (popups stand in windows of their own). */
    static View inWindows(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Class<?> type, Object owner, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    private static String playing(ViewGroup centerLayout) {
        assertEquals(1, centerLayout.getChildCount());
        return shadowOf((VideoView) centerLayout.getChildAt(0)).getVideoPath();
    }

    private static MyVideoPlayer playerOpened() throws Exception {
        Backend.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        return (MyVideoPlayer) App.next();
    }

    @Test
    public void playOnPhoneOpensThePlayerOnTheRedirectedStream() throws Exception {
        MainActivity main = startMain();
        Activity live = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(Backend.until(() -> tap(live.getWindow().getDecorView(), "综合频道"), 10000));
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        Activity channel = App.next();
        assertEquals(LivePlayActivity.class, channel.getClass());
        channel.findViewById(R.id.live_play_playonphone).performClick();
        assertEquals("http://video.example/live/zonghe.m3u8", playing(playerOpened().findViewById(R.id.CenterLayout)));
    }

    @Test
    public void vodTabListsThePortalColumnsPageByPageAndPlays() throws Exception {
        MainActivity main = startMain();
        main.radio_button1.performClick();
        DibbleActivity vod = (DibbleActivity) main.getLocalActivityManager().getCurrentActivity();
        List<?> lists = field(DibbleActivity.class, vod, "vodList");
        assertTrue(Backend.until(() -> lists.size() == 3, 20000)); // the tab's own lists have loaded
        vod.findViewById(R.id.dibble_category_choose_ly).performClick();
        assertTrue(Backend.until(() -> inWindows(R.id.info_more_list) != null, 20000));
        ListView cates = (ListView) inWindows(R.id.info_more_list);
        int last = cates.getAdapter().getCount() - 1;
        cates.performItemClick(cates.getAdapter().getView(last, null, cates), last, last);
        ListView list = vod.findViewById(R.id.wasu_column_list);
        assertTrue(Backend.until(() -> list.getVisibility() == View.VISIBLE, 10000));
        list.layout(0, 0, 480, 4000);
        String shown = App.texts(list);
        assertTrue(shown, shown.contains("电影|电视剧|综艺|动漫|") && shown.contains("午夜追踪|更新时间:2012|极速营救|"));
        assertTrue(shown, !shown.contains("错位人生"));
        AbsListView.OnScrollListener scroll = field(AbsListView.class, list, "mOnScrollListener");
        scroll.onScroll(list, 0, list.getChildCount(), list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Backend.until(() -> list.getAdapter().getCount() == 7, 10000));
        list.layout(0, 0, 480, 4001);
        list.getChildAt(list.getCount() - 2).findViewById(R.id.wasu_column_pic_ly).performClick();
        assertEquals("http://video.example/vod/C104.m3u8", playing(playerOpened().findViewById(R.id.CenterLayout)));
    }

    @Test
    public void playerChangesEpisodeAndDefinitionAndClosesOnItsBroadcasts() throws Exception {
        startMain();
        VodDO vod = new VodDO();
        vod.id = 107;
        vod.classId = "31";
        vod.name = "周末脱口秀";
        vod.episodes = new String[] {"P107_1", "P107_2", "P107_3"};
        vod.links = new String[] {"l1", "l2", "l3"};
        Bundle bundle = new Bundle();
        bundle.putString("play_url", "http://video.example/www/107/1_hd.m3u8");
        bundle.putSerializable("www_vod", vod);
        bundle.putStringArray("episodes", vod.episodes);
        PanelManage.getInstance().PushView(20, bundle);
        MyVideoPlayer player = (MyVideoPlayer) App.next();
        ViewGroup layout = player.findViewById(R.id.CenterLayout);
        Intent set = new Intent("rca.rc.andriod.SET_FROM_VITAMIO").setPackage(player.getPackageName());
        player.sendBroadcast(new Intent(set).putExtra("set", 2).putExtra("sharpness", 0));
        assertTrue(Backend.until(() -> "http://video.example/www/107/3_hd.m3u8".equals(playing(layout)), 10000));
        player.sendBroadcast(new Intent(set).putExtra("set", 1).putExtra("sharpness", 2));
        ShadowLooper.idleMainLooper();
        assertEquals("http://video.example/www/107/3_sd.m3u8", playing(layout));
        player.sendBroadcast(new Intent(set).putExtra("set", -1));
        ShadowLooper.idleMainLooper();
        assertTrue(player.isFinishing());
    }
}
