package rca.rc.andriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import host.App;
import host.Backend;
import rca.rc.android.util.Constants;

/** Binding a box by its QR code or its typed code, then naming it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StbBindTest {

    @After
    public void cameraOff() {
        System.clearProperty("camera.image");
    }

    @Test
    public void aScannedBoxIsNamedBoundAndShownOnTheTab() throws Exception {
        BoxFlow.cameraSees("RCASTB:E5F6G7H8:00-1A-2B-3C-4D-02");
        MainActivity main = App.start();
        Activity stb = App.tab(main, main.radio_button3);
        stb.findViewById(R.id.mystb_new_add).performClick();
        BoxFlow.startScan(App.next());
        Activity bind = App.next();
        assertEquals(StbBindActivity.class, bind.getClass());
        assertEquals("RCASTB:E5F6G7H8:00-1A-2B-3C-4D-02", Constants.qrcode);

        ((EditText) bind.findViewById(R.id.stb_bind_input)).setText("书房");
        bind.findViewById(R.id.stb_bind_submit).performClick();
        assertTrue(Backend.until(() -> bind.isFinishing(), 5000));
        assertTrue(BoxFlow.call("v3/user_stb/list", null).contains("\"name\": \"书房\""));
        assertEquals("1002", Constants.defaultStbId);
        assertEquals("书房", Constants.connectStbName);

        App.resume(stb.getParent());
        ViewPager pager = stb.findViewById(R.id.stb_pageview);
        assertTrue(Backend.until(() -> pager.getAdapter() != null, 5000));
        assertTrue(App.texts(((STBActivity) stb).stbAdapter.getViewList().get(0)).contains("书房"));
        assertEquals("书房", main.radio_button3.getText().toString());
    }

    @Test
    public void aTypedCodeIsCheckedBeforeTheBoxIsBound() throws Exception {
        BoxFlow.cameraSees(null);
        MainActivity main = App.start();
        Activity stb = App.tab(main, main.radio_button3);
        stb.findViewById(R.id.mystb_new_add).performClick();
        App.next().findViewById(R.id.camera_to_code).performClick();
        Activity code = App.next();
        EditText number = code.findViewById(R.id.stb_identify_stbNum);
        number.setText("ZZZZ9999");
        code.findViewById(R.id.stb_identify_submit).performClick();
        assertTrue(Backend.until(() -> "抱歉,认证失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        number.setText("a1b2c3d4");
        code.findViewById(R.id.stb_identify_submit).performClick();
        Activity bind = App.next();
        bind.findViewById(R.id.stb_bind_submit).performClick();
        assertTrue(Backend.until(() -> bind.isFinishing(), 5000));
        assertTrue(BoxFlow.call("v3/user_stb/list", null).contains("\"stb_id\": \"A1B2C3D4\""));
        assertEquals("1001", Constants.defaultStbId);
    }

    @Test
    public void theScannerKeepsLookingWhileNoKnownCodeIsInView() throws Exception {
        BoxFlow.cameraSees(null);
        MainActivity main = App.start();
        Activity stb = App.tab(main, main.radio_button3);
        stb.findViewById(R.id.mystb_new_add).performClick();
        Activity scanner = App.next();
        BoxFlow.startScan(scanner);
        Backend.until(() -> false, 1500);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        scanner.findViewById(R.id.camera_back).performClick();
        assertTrue(scanner.isFinishing());

        BoxFlow.cameraSees("RCASTB:Z9Z9Z9Z9:00-00-00-00-00-00");
        stb.findViewById(R.id.mystb_new_add).performClick();
        BoxFlow.startScan(App.next());
        assertTrue(Backend.until(() -> "二维码验证失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
