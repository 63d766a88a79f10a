package rca.rc.andriod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.App;
import host.Backend;
import rca.rc.android.util.Constants;

/** The box manager (list, rename, delete) and a box's users (unbind all). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StbManagerTest {

    @After
    public void cameraOff() {
        System.clearProperty("camera.image");
    }

    /** My space tab, its manage button (settings), then the box manager row; waits for the list. */
    private static Activity openManager(MainActivity main) throws Exception {
        App.tab(main, main.radio_button2).findViewById(R.id.myspace_manage_bt).performClick();
        App.next().findViewById(R.id.stb_setting_stbmanage_ly).performClick();
        Activity manager = App.next();
        ListView list = manager.findViewById(R.id.stb_manager_list);
        assertTrue(Backend.until(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount(), 5000));
        return manager;
    }

    private static Dialog longPress(ListView list, int position) throws Exception {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void renameAndDeleteChangeTheList() throws Exception {
        MainActivity main = App.start();
        BoxFlow.call("v1/stb/bind", "stb_id=A1B2C3D4&stb_name=living");
        BoxFlow.call("v1/stb/bind", "stb_id=E5F6G7H8&stb_name=bedroom");
        Activity manager = openManager(main);
        ListView list = manager.findViewById(R.id.stb_manager_list);
        assertEquals("您已连接的机顶盒|living|bedroom|", App.texts(list));

        longPress(list, 2).findViewById(R.id.selectdialog_bt2).performClick();
        Activity rename = App.next();
        ((EditText) rename.findViewById(R.id.stb_bind_input)).setText("study");
        rename.findViewById(R.id.stb_bind_submit).performClick();
        assertTrue(Backend.until(() -> rename.isFinishing(), 5000));
        shadowOf(manager).callOnActivityResult(0, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        Backend.until(() -> false, 200);
        assertEquals("您已连接的机顶盒|living|study|", App.texts(list));
        assertTrue(BoxFlow.call("v3/user_stb/list", null).contains("\"name\": \"study\""));

        longPress(list, 1).findViewById(R.id.selectdialog_bt1).performClick();
        assertTrue(Backend.until(() -> App.texts(list).equals("您已连接的机顶盒|study|"), 5000));
        assertFalse(BoxFlow.call("v3/user_stb/list", null).contains("living"));
        assertArrayEquals(new String[] {"1002"}, Constants.stbIds);
    }

    @Test
    public void unbindAllAsksForTheBoxQrCodeFirst() throws Exception {
        BoxFlow.cameraSees("RCASTB:E5F6G7H8:00-1A-2B-3C-4D-02");
        MainActivity main = App.start();
        BoxFlow.call("v1/stb/bind", "stb_id=E5F6G7H8&stb_name=bedroom");
        ListView list = openManager(main).findViewById(R.id.stb_manager_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity users = App.next();
        ListView userList = users.findViewById(R.id.stb_user_list);
        assertTrue(Backend.until(() -> userList.getAdapter() != null, 5000));
        assertTrue(App.texts(userList).startsWith("连接到这台机顶盒的设备|用户"));

        // The last row, below the box's users (other tests' users of the box too).
        int last = userList.getAdapter().getCount() - 1;
        userList.getAdapter().getView(last, null, userList).findViewById(R.id.bt_unbind_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.myalert_positive).performClick();
        Activity scanner = App.next();
        assertEquals(View.INVISIBLE, scanner.findViewById(R.id.camera_back).getVisibility());
        BoxFlow.startScan(scanner);
        assertTrue(Backend.until(() -> scanner.isFinishing(), 5000));

        App.resume(users);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(confirm.getWindow().getDecorView()).contains("您确定要解绑所有设备吗?"));
        confirm.findViewById(R.id.myalert_positive).performClick();
        assertTrue(Backend.until(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(users.isFinishing());
        assertFalse(BoxFlow.call("v3/user_stb/list", null).contains("E5F6G7H8"));
    }
}
