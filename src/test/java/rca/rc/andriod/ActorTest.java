package rca.rc.andriod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.App;
import host.Backend;
import rca.rc.android.component.FlowView;
import rca.rc.android.component.MyImageView;
import rca.rc.android.component.MyRelativeLayout;

/** An actor's page from the VOD detail, with works and photos, and the photo waterfall. */
@RunWith(RobolectricTestRunner.class)
public class ActorTest {
    @Test
    public void actorPageShowsWorksAndPhotosInAWaterfall() throws Exception {
        DibbleActivity tab = Vod.tab(Vod.start("", "", ""));
        ((ViewGroup) App.find(tab.getWindow().getDecorView(), "城市故事").getParent()).getChildAt(0).performClick();
        DibbleDetailActivity detail = (DibbleDetailActivity) App.next();
        ViewGroup actors = detail.findViewById(R.id.dibble_detail_actors);
        assertTrue(Backend.until(() -> actors.getChildCount() == 2, 5000));
        ((ViewGroup) actors.getChildAt(1)).getChildAt(0).performClick();
        ActorDetailActivity actor = (ActorDetailActivity) App.next();
        String shown = App.shown(actor);
        assertTrue(shown, shown.contains("苏晴|1988-09-03|演员|成都|"));
        assertTrue(shown, shown.contains("相关作品(3)|"));
        assertTrue(shown, shown.contains("城市故事|") && shown.contains("长安月|"));

        ViewGroup photos = actor.findViewById(R.id.actor_detail_actors);
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        WaterFallActivity waterfall = (WaterFallActivity) App.next();
        ViewGroup columns = waterfall.findViewById(R.id.waterfall_container);
        assertEquals(3, columns.getChildCount());
        assertTrue(Backend.until(() -> ((ViewGroup) columns.getChildAt(2)).getChildCount() == 1, 5000));
        FlowView tile = ((ViewGroup) columns.getChildAt(0)).getChildAt(0).findViewById(R.id.news_pic);
        assertNotNull(tile.bitmap);
        tile.performClick();
        PopupWindow viewer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(viewer.isShowing());
        ViewPager pager = viewer.getContentView().findViewById(R.id.big_picture);
        assertEquals(3, pager.getAdapter().getCount());
        View page = ((WaterFallActivity.ImagePageAdapter) pager.getAdapter()).getViewList().get(pager.getCurrentItem());
        assertTrue(Backend.until(() -> page.getParent() == pager, 5000));
        MyImageView big = (MyImageView) ((MyRelativeLayout) page).getChildAt(1);
        assertTrue(Backend.until(() -> big.bitmap != null, 5000));
        big.performClick();
        assertFalse(viewer.isShowing());
    }
}
