package rca.rc.andriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static rca.rc.andriod.Space.click;
import static rca.rc.andriod.Space.until;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import host.App;
import host.Backend;
import rca.rc.android.model.RecordingDO;
import rca.rc.android.util.Constants;

/** The live tab's recorder (cloud bound) lists channels; a channel's week; book and cancel a programme. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    @Test
    public void recordAndRemoveTomorrowsFirstProgramme() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // used by touch: no list keeps a selected row
        MainActivity main = Space.start("wasu_cloud_bind", "1");
        // The recorder shows once a box that records is connected: bind one, tap it on the box tab, back to live.
        BoxFlow.call("v1/stb/bind", "stb_id=A1B2C3D4&stb_name=box");
        Activity stb = App.tab(main, main.radio_button3);
        until(() -> ((ViewPager) stb.findViewById(R.id.stb_pageview)).getAdapter() != null);
        ((STBActivity) stb).stbAdapter.getViewList().get(0).findViewById(R.id.stb_selected).performClick();
        until(() -> "1001".equals(Constants.defaultStbId));
        Activity live = App.tab(main, main.radio_button0);
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_recorder).getVisibility());
        click(live, R.id.live_recorder);
        RecordingActivity channels = (RecordingActivity) App.next();
        ListView list = channels.findViewById(R.id.live_recorder_list);
        until(() -> list.getAdapter() != null);
        assertEquals(9, list.getCount()); // the 央视/卫视/本地 headers and all six seeded channels
        for (int i = 0; i < list.getCount(); i++) {
            if ("综合频道".equals(((RecordingDO) ((rca.rc.android.adapter.RecordingAdapter) list.getAdapter()).getData().get(i)).title)) {
                list.performItemClick(null, i, i);
            }
        }
        RecordingItemsActivity week = (RecordingItemsActivity) App.next();
        assertEquals("综合频道", ((TextView) week.findViewById(R.id.recorditems_top_name)).getText().toString());
        ListView progs = week.findViewById(R.id.recorditems_list);
        until(() -> progs.getAdapter() != null && progs.getChildCount() > 0);
        assertEquals("今天", ((TextView) week.findViewById(R.id.record_thursday_text)).getText().toString());

        click(week, R.id.record_friday); // tomorrow: its first programme has not begun, so it can be booked
        until(() -> progs.getFirstVisiblePosition() == 0 && progs.getChildCount() > 0
                && progs.getChildAt(0).findViewById(R.id.recorderitems_item_record).getVisibility() == View.VISIBLE);
        View row = progs.getChildAt(0);
        row.findViewById(R.id.recorderitems_item_record).performClick();
        // Before the reply, the list is scrolled on until the booked row's view comes back for a later programme.
        int steps = 0;
        do {
            progs.scrollListBy(row.getHeight());
        } while (++steps < 20 && (row.getParent() != progs || progs.getFirstVisiblePosition() == 0));
        assertEquals(progs, row.getParent());
        Backend.until(() -> false, 1000);
        assertFalse(App.texts(row).contains("已预约"));
        progs.setSelection(0);
        until(() -> progs.getFirstVisiblePosition() == 0 && App.texts(progs.getChildAt(0)).contains("已预约"));
        assertEquals(0, tomorrowsFirst().getInt("record_status"));

        View first = progs.getChildAt(0);
        first.findViewById(R.id.recorderitems_item_record).performClick();
        until(() -> !App.texts(first).contains("已预约"));
        assertEquals(-1, tomorrowsFirst().getInt("record_status"));
    }

    /** What the stand-in says of channel 1's first programme tomorrow, for this device. */
    static JSONObject tomorrowsFirst() throws Exception {
        String epg = App.http("GET", "http://media.example/api/v2/recording/epg?channel_id=1&user_credentials="
                + Constants.user_credentials, null);
        return new JSONObject(epg).getJSONObject("data").getJSONArray("programs").getJSONObject(4)
                .getJSONArray("programs").getJSONObject(0);
    }
}
