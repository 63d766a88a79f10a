package com.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.cyrarex.kakalib.KakaLibProductResultActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import host.App;
import host.Backend;
import rca.rc.andriod.MainActivity;
import rca.rc.andriod.R;
import rca.rc.android.panel.PanelInfo;
import rca.rc.android.panel.PanelManage;

/** Panel 3 (CaptureActivity hosting the scanner library) scans an image the camera stand-in shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        Backend.ensureRunning();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Writes the code as a PNG and names it as the camera stand-in's image. */
    static void showToCamera(String text, BarcodeFormat format) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, 400, 400);
        Bitmap image = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File png = File.createTempFile("code", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("camera.image", png.getPath());
    }

    /** Nothing in the app pushes panel 3, so the test pushes it the way the app pushes any panel. */
    private FragmentActivity scan(String text, BarcodeFormat format) throws Exception {
        showToCamera(text, format);
        PanelManage.getInstance().PushView(PanelInfo.ID_Capture, null);
        Intent intent = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        App.surfaceCreated((SurfaceView) capture.findViewById(R.id.preview_view));
        return capture;
    }

    private static String text(View root, String name) {
        return ((TextView) root.findViewById(root.getResources().getIdentifier(name, "id", "rca.rc.andriod"))).getText().toString();
    }

    @Test
    public void barcodeLeadsToProductPageWithPrices() throws Exception {
        FragmentActivity capture = scan("6901234567892", BarcodeFormat.EAN_13);
        assertTrue(Backend.until(() -> shadowOf(capture).peekNextStartedActivity() != null, 20000));
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(KakaLibProductResultActivity.class.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(KakaLibProductResultActivity.class, next).setup().get();
        View root = page.getWindow().getDecorView();
        assertEquals("清风抽纸三层", text(root, "dialog_product_title"));
        assertEquals("￥12.5", text(root, "product_offline_price"));
        assertEquals("￥9.9", text(root, "product_online_price"));
        assertEquals("网上购买可省2.60元", text(root, "product_online_price_hint"));
    }

    private static View dialog(FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    @Test
    public void urlQrCodeLeadsToSafetyDialog() throws Exception {
        FragmentActivity capture = scan("http://www.malware.example/win", BarcodeFormat.QR_CODE);
        assertTrue(Backend.until(() -> dialog(capture, "requestProduct") != null
                && !text(dialog(capture, "requestProduct"), "dailog_qr_url_status").startsWith("正在检测"), 20000));
        View view = dialog(capture, "requestProduct");
        assertEquals("http://www.malware.example/win", text(view, "dailog_qr_content"));
        assertEquals("该网址是恶意网址，会带来安全风险，请不要访问。", text(view, "dailog_qr_url_status"));
    }

    @Test
    public void unknownBarcodeLeadsToNotFound() throws Exception {
        FragmentActivity capture = scan("6930000000004", BarcodeFormat.EAN_13);
        assertTrue(Backend.until(() -> dialog(capture, "CODE_RESULT_FRAGMENT") != null, 20000));
        View view = dialog(capture, "CODE_RESULT_FRAGMENT");
        assertEquals("发现未知商品条码，我们会尽快收录 ", text(view, "textViewProductErrorTitle"));
        assertEquals("6930000000004", text(view, "textViewProductErrorBarcode"));
    }

    @Test
    public void barcodeNotYetCollectedShowsWillUpdate() throws Exception {
        FragmentActivity capture = scan("6920000000005", BarcodeFormat.EAN_13);
        assertTrue(Backend.until(() -> dialog(capture, "CODE_RESULT_FRAGMENT") != null, 20000));
        assertEquals("条形码: 6920000000005", text(dialog(capture, "CODE_RESULT_FRAGMENT"), "barCode"));
    }

    @Test
    public void failedLookupToastsNetworkError() throws Exception {
        String base = System.getProperty("kakalib.api.base");
        System.setProperty("kakalib.api.base", "http://api.example/gone");
        try {
            scan("6901234567892", BarcodeFormat.EAN_13);
            assertTrue(Backend.until(() -> "网络不可用，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()), 20000));
        } finally {
            if (base == null) {
                System.clearProperty("kakalib.api.base");
            } else {
                System.setProperty("kakalib.api.base", base);
            }
        }
    }
}
