package rca.rc.andriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static rca.rc.andriod.Space.click;
import static rca.rc.andriod.Space.until;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.App;
import rca.rc.android.model.VodDO;
import rca.rc.android.util.Constants;

/** Favourites (paged, long-press delete) and cloud recordings (long-press delete). */
@RunWith(RobolectricTestRunner.class)
public class MyTVTest {

    @Test
    public void favouritesPageAndDelete() throws Exception {
        MySpaceActivity space = Space.open();
        Space.signUp(space);
        String favs = Constants.apiCollection + "/partner/favorites";
        // 8 programmes still offered, then 13 since withdrawn: 21 favourites, newest first in pages of 20.
        for (int i = 101; i <= 121; i++) {
            App.http("POST", favs, "open_id=" + Constants.uapOpenId + "&src_type=0&vod_id=C" + (i <= 108 ? i : i * 10));
        }
        click(space, R.id.myspace_go_fav);
        MyTVActivity tv = (MyTVActivity) App.next();
        ListView list = tv.findViewById(R.id.mytv_fav_list);
        until(() -> App.texts(list).contains("山河之间"));
        assertEquals(7, items(list));

        scrollToEnd(list);
        until(() -> items(list) == 8);
        list.setSelection(7);
        until(() -> App.texts(list).contains("午夜追踪"));

        list.setSelection(0);
        list.performItemClick(null, 0, 0);
        Intent detail = App.nextIntent();
        assertEquals(DibbleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("山河之间", ((VodDO) detail.getSerializableExtra("dibble_detail")).name);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.myalert_positive).performClick();
        until(() -> items(list) == 7);
        assertFalse(App.texts(list).contains("山河之间"));
        assertTrue(App.http("GET", favs + "?open_id=" + Constants.uapOpenId, null).startsWith("{\"total_number\": 20"));
    }

    /** A programme booked for tomorrow has been recorded (the stand-in's clock for this device runs ahead). */
    @Test
    public void recordingsListAndDelete() throws Exception {
        MySpaceActivity space = Space.open("uap_open_id", "oid1", "wasu_cloud_bind", "1", "myspace_guide_open", "1",
                "store_default_stb_id", "1001", "connectStbPlatform", "3", "connectStbAllowRecord", "1");
        String name = RecordingTest.tomorrowsFirst().getString("name");
        String asset = "asset_id=" + RecordingTest.tomorrowsFirst().getString("asset_id");
        String me = "user_credentials=" + Constants.user_credentials;
        App.http("POST", "http://media.example/api/v1/recording/record", me + "&" + asset);
        App.http("POST", "http://media.example/_later", me + "&seconds=" + 3 * 86400);
        click(space, R.id.myspace_go_rec);
        MyTVActivity tv = (MyTVActivity) App.next();
        ListView list = tv.findViewById(R.id.mytv_Live_recorder_list);
        until(() -> App.texts(list).contains(name));
        assertEquals(1, list.getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.myalert_positive).performClick();
        until(() -> list.getCount() == 0);
        assertFalse(App.http("GET", "http://media.example/api/v1/yun_media/index?" + me, null).contains(name));
    }

    private static int items(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
    }

    /** The user flings the list to its end: the list reports the last row shown and comes to rest. */
    private static void scrollToEnd(ListView list) throws Exception {
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(list);
        l.onScroll(list, 0, list.getCount(), list.getCount());
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
