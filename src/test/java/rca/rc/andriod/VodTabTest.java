package rca.rc.andriod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import host.App;
import host.Backend;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyImageView;
import rca.rc.android.util.Constants;

/** The VOD tab, its cover flow, category popup and "more" list with the filter bar. */
@RunWith(RobolectricTestRunner.class)
public class VodTabTest {
    @Test
    public void tabListsRowsCoverFlowAndMoreWithFilters() throws Exception {
        // no box: the tab's rows, a row's "more" page and that page's filters list platform 2's titles (and the web's)
        DibbleActivity tab = Vod.tab(Vod.start("", "", ""));
        assertEquals("点播 ▾|电影|更多 ›|午夜追踪|极速营救|错位人生|电视剧|更多 ›|城市故事|综艺|更多 ›|周末脱口秀|",
                App.shown(tab));
        ViewGroup cover = tab.findViewById(R.id.dibble_cover_new_ly);
        assertEquals(3, cover.getChildCount());
        // each poster of the cover flow gets its mirrored reflection under it
        assertTrue(Backend.until(() -> ((MyImageView) cover.getChildAt(2)).bitmap != null, 5000));
        assertTrue(((MyImageView) cover.getChildAt(2)).bitmap.getHeight() > 16);
        assertNotNull(Constants.vodFilterList.get("电影"));

        ((View) App.find(tab.getWindow().getDecorView(), "更多 ›").getParent()).performClick();
        DibbleDetailMoreActivity more = (DibbleDetailMoreActivity) App.next();
        assertTrue(Backend.until(() -> App.shown(more).contains("|午夜追踪|"), 5000));
        assertTrue(App.shown(more).contains("|错位人生|"));
        assertFalse("a platform-3 title with no box", App.shown(more).contains("笑声满堂|"));
        assertTrue(App.shown(more).contains("|最新|最热|"));
        more.findViewById(R.id.dibble_list_filter_more).performClick();
        App.find(more.getWindow().getDecorView(), "喜剧").performClick();
        assertTrue(Backend.until(() -> !App.shown(more).contains("午夜追踪|"), 5000));
        assertTrue(App.shown(more).contains("|错位人生|两个陌生人互换了身份。|"));
        assertFalse("a platform-3 title with no box", App.shown(more).contains("笑声满堂|"));
        App.find(more.getWindow().getDecorView(), "2012").performClick();
        assertTrue("no comedy of 2012", Backend.until(() -> App.shown(more).contains("暂无内容|"), 5000));
        assertFalse(App.shown(more).contains("错位人生|"));
        App.find(more.getWindow().getDecorView(), "2011").performClick();
        assertTrue(Backend.until(() -> App.shown(more).contains("|错位人生|"), 5000));
        assertFalse(App.shown(more).contains("暂无内容|"));
    }

    @Test
    public void aTitlePlayedOnTheTvFromAMoreListPlaysAgainFromTheNextOne() throws Exception {
        DibbleActivity tab = Vod.tab(Vod.start("[{\"name\":\"客厅\",\"id\":\"1001\",\"platform\":\"3\"}]", "1001", ""));
        for (int visit = 0; visit < 2; visit++) {
            ((View) App.find(tab.getWindow().getDecorView(), "更多 ›").getParent()).performClick();
            DibbleDetailMoreActivity more = (DibbleDetailMoreActivity) App.next();
            assertTrue(App.shown(more), Backend.until(() -> App.shown(more).contains("|笑声满堂|"), 5000));
            View row = (View) App.find(more.getWindow().getDecorView(), "笑声满堂").getParent();
            row.performClick();
            row.performClick(); // a double tap plays on the TV, and the play's remote opens
            assertTrue(Backend.until(() -> ShadowDialog.getLatestDialog() instanceof MyDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 5000));
            ShadowDialog.getLatestDialog().dismiss();
            more.finish();
        }
    }

    @Test
    public void categoryPopupSwitchesTheRows() throws Exception {
        DibbleActivity tab = Vod.tab(Vod.start("", "", ""));
        tab.findViewById(R.id.dibble_category_choose).performClick();
        assertTrue(Backend.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(App.texts(popup).startsWith("推荐|电影|电视剧|网络视频|"));
        ListView list = App.listIn(popup);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(App.shown(tab), Backend.until(() -> App.shown(tab).contains("森林探险队"), 8000));
        assertFalse(App.shown(tab).contains("周末脱口秀"));
    }
}
