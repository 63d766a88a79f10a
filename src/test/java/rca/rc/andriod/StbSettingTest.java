package rca.rc.andriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.App;
import host.Backend;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;

/** The settings panel reached from the my-space tab. */
@RunWith(RobolectricTestRunner.class)
public class StbSettingTest {

    private static Activity openSettings(MainActivity main) throws Exception {
        App.tab(main, main.radio_button2).findViewById(R.id.myspace_manage_bt).performClick();
        return App.next();
    }

    @Test
    public void theNicknameComesFromTheServerAndIsChangedThere() throws Exception {
        MainActivity main = App.start();
        Activity settings = openSettings(main);
        TextView nick = settings.findViewById(R.id.stb_setting_nickname);
        assertTrue(Backend.until(() -> nick.getText().toString().startsWith("用户"), 5000));
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.stb_setting_version_name)).getText().toString());

        settings.findViewById(R.id.stb_setting_nick_ly).performClick();
        Activity change = App.next();
        EditText edit = change.findViewById(R.id.change_nick_edit);
        assertEquals(nick.getText().toString(), edit.getText().toString());
        edit.setText("  ");
        change.findViewById(R.id.change_nick_submit).performClick();
        Backend.until(() -> false, 100);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        edit.setText("小王 & 小李");
        change.findViewById(R.id.change_nick_submit).performClick();
        assertTrue(change.isFinishing());
        assertTrue(Backend.until(() -> {
            try {
                return BoxFlow.call("v1/user", null).contains("\"name\": \"小王 & 小李\"");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        App.resume(settings);
        assertEquals("小王 & 小李", nick.getText().toString());
    }

    @Test
    public void aCityIsChosenOnceLocationIsOffAndTheSwitchesAreKept() throws Exception {
        MainActivity main = App.start();
        Activity settings = openSettings(main);
        View cityRow = settings.findViewById(R.id.setting_loc_layout);
        assertEquals(View.GONE, cityRow.getVisibility()); // located automatically at first
        settings.findViewById(R.id.stb_setting_locswitch).performClick();
        assertEquals(View.VISIBLE, cityRow.getVisibility());
        assertEquals("", StoragePreference.ShareInstance().get("openAutoLocation"));
        settings.findViewById(R.id.stb_setting_wifiswitch).performClick();
        assertEquals("1", StoragePreference.ShareInstance().get("is_wifi"));
        settings.findViewById(R.id.stb_setting_feedback).performClick();

        settings.findViewById(R.id.stb_setting_choosecity_ly).performClick();
        Activity cities = App.next();
        ListView cityList = cities.findViewById(R.id.choose_city_list);
        assertTrue(Backend.until(() -> cityList.getChildCount() > 1, 5000));
        assertTrue(App.texts(cityList).startsWith("杭州|宁波|"));
        cityList.performItemClick(cityList.getChildAt(0), 0, 0);
        Activity districts = App.next();
        assertEquals("杭州", ((TextView) districts.findViewById(R.id.choose_district_cityname)).getText().toString());
        ListView districtList = districts.findViewById(R.id.choose_district_list);
        assertTrue(Backend.until(() -> districtList.getChildCount() > 2, 2000));
        districtList.getChildAt(2).findViewById(R.id.choose_district_item_radio).performClick();
        districts.findViewById(R.id.choose_district_submit).performClick();
        assertTrue(districts.isFinishing() && cities.isFinishing());
        assertEquals("西湖区", StoragePreference.ShareInstance().get("default_city"));
        assertEquals("330106", StoragePreference.ShareInstance().get("ad_code"));

        App.resume(settings);
        assertEquals("杭州西湖区", ((TextView) settings.findViewById(R.id.stb_setting_defaultcity)).getText().toString());
        assertEquals(false, Constants.openAutoLocation);
    }
}
