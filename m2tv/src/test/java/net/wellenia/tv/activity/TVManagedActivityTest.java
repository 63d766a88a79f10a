package net.wellenia.tv.activity;

import static host.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavan.zhilinksdk.MainActivityTest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import host.Backend;
import net.wellenia.m2tv.M2TVSDK;
import net.wellenia.m2tvsdk.R;
import net.wellenia.tv.xmpp.XMPPClient;
import net.wellenia.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The demo's TV manager pairs a TV by its QR code, names, renames, connects (UAP check) and deletes it on the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TVManagedActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity demo;

    @Before
    public void setUp() throws Exception {
        Backend.ensureRunning();
        Backend.freshSdk();
        demo = Robolectric.buildActivity(MainActivityTest.class).setup().get();
        assertTrue(until(() -> M2TVSDK.getInstance().getToken() != null, 10000));
    }

    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The TV's QR code as the camera sees it. */
    private void camera(String resourceNo) throws Exception {
        BitMatrix m = new QRCodeWriter().encode("{\"open_id\":\"502880\",\"resource_no\":\"" + resourceNo
                + "\",\"other_param\":\"site_id:\",\"qrcode_id\":\"1700000081\"}", BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        File png = tmp.newFile("qr.png");
        ImageIO.write(image, "png", png);
        System.setProperty(CaptureActivity.CAMERA_IMAGE, png.getPath());
    }

    private static View find(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the TV manager from the demo and waits for the row showing the name (null if none shows). */
    private View row(String name) throws Exception {
        demo.findViewById(R.id.button1).performClick();
        ListView list = next(demo).findViewById(R.id.list);
        until(() -> find(list, name) != null, 5000);
        return find(list, name);
    }

    /** Taps the row's icon to open its action box (the box takes one tap a second) and returns what switch_btn offers. */
    private static String openBox(View row) throws Exception {
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // list refreshes still queued rebind the row first
        row.findViewById(R.id.img).performClick();
        return ((TextView) row.findViewById(R.id.switch_btn)).getText().toString();
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.tv_connection_status_text)).getText().toString();
    }

    @Test
    public void pairByQrThenRenameConnectAndDelete() throws Exception {
        camera("01110200409720003000017596");
        demo.findViewById(R.id.button1).performClick();
        Activity manager = next(demo);
        manager.findViewById(R.id.clickCreateBtn).performClick();
        Activity capture = next(manager);
        assertTrue(until(() -> shadowOf(capture).peekNextStartedActivity() != null, 10000));
        Activity save = next(capture);
        String name = "书房" + System.nanoTime() % 100000;
        ((EditText) save.findViewById(R.id.edit_name)).setText(name);
        save.findViewById(R.id.save_bnt).performClick();
        assertTrue(until(save::isFinishing, 10000));

        View tv = row(name);
        assertEquals("已连接", status(tv));
        openBox(tv);
        tv.findViewById(R.id.rename_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, tv.findViewById(R.id.rename_layout).getVisibility());
        ((EditText) tv.findViewById(R.id.re_name)).setText(name + "A");
        tv.findViewById(R.id.save).performClick();

        assertEquals("断开", openBox(tv));
        tv.findViewById(R.id.switch_layout).performClick();
        assertEquals("未连接", status(tv));
        assertEquals("连接", openBox(tv));
        tv.findViewById(R.id.switch_layout).performClick();
        assertTrue(until(() -> "您已连接成功!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("tv10624287@localhost", XMPPClient.getToUser(demo));

        tv = row(name + "A");
        assertEquals("已连接", status(tv));
        openBox(tv);
        tv.findViewById(R.id.dele_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ListView list = (ListView) tv.getParent();
        assertTrue(until(() -> !list.isShown() || find(list, name + "A") == null, 10000)); // the last TV gone, the "no TV" prompt shows
        assertNull(row(name + "A"));
    }

    @Test
    public void unknownQrCodeShowsTheServersReasonAndPairsNothing() throws Exception {
        camera("09999999999999999999999999");
        demo.findViewById(R.id.button1).performClick();
        Activity manager = next(demo);
        manager.findViewById(R.id.clickCreateBtn).performClick();
        Activity capture = next(manager);
        assertTrue(until(capture::isFinishing, 10000));
        assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(capture).getNextStartedActivity());
    }
}
