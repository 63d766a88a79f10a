package rca.rc.andriod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import rca.rc.android.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private WelcomeActivity startWith(String stbs) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("rca_zhipin", Context.MODE_PRIVATE).edit()
                .putString("rca_piloted", "1")
                .putString("store_stbs", stbs)
                .putString("store_default_stb_id", "1001")
                .putString("connectStbName", "客厅")
                .putString("connectStbPlatform", "3")
                .putString("connectStbAllowRecord", "1")
                .commit();
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    @Test
    public void startReachesMainActivityWithFiveTabs() throws Exception {
        WelcomeActivity welcome = startWith("");
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            next = shadowOf(welcome).getNextStartedActivity();
        }
        assertNotNull("WelcomeActivity goes on to MainActivity", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(LiveActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
        RadioButton[] labels = {main.radio_button00, main.radio_button1, main.radio_button2,
                main.radio_button3, main.radio_button4};
        String[] expected = {main.getString(R.string.main_live), main.getString(R.string.main_dibble),
                main.getString(R.string.main_mytv), "客厅", main.getString(R.string.menu_wangting)};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(expected[i], labels[i].getText().toString());
        }
        main.radio_button1.performClick();
        assertEquals(DibbleActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
        main.radio_button4.performClick();
        assertEquals(WangtingActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
    }

    @Test
    public void welcomeLoadsStoredBoxesIntoConstants() {
        startWith("[{\"name\":\"客厅\",\"id\":\"1001\",\"platform\":\"3\",\"openid\":\"o1\",\"stbRegionIds\":\"5\","
                + "\"allowAlbums\":1,\"allowRecords\":1,\"allowFavorites\":0},"
                + "{\"name\":\"卧室\",\"id\":\"1002\",\"platform\":\"2\",\"allowFavorites\":1}]");
        assertArrayEquals(new String[] {"客厅", "卧室"}, Constants.stbNames);
        assertArrayEquals(new String[] {"1001", "1002"}, Constants.stbIds);
        assertArrayEquals(new String[] {"3", "2"}, Constants.stbPlatforms);
        assertArrayEquals(new String[] {"5", ""}, Constants.stbRegionIds);
        assertArrayEquals(new int[] {1, 0}, Constants.allowAlbums);
        assertArrayEquals(new int[] {0, 1}, Constants.allowFavorites);
        assertEquals("1001", Constants.defaultStbId);
        assertEquals("客厅", Constants.connectStbName);
        assertEquals(1, Constants.connectStbAllowRecord);
    }
}
