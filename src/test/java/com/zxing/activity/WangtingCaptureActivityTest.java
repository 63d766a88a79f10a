package com.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import host.App;
import host.Backend;
import rca.rc.andriod.MainActivity;
import rca.rc.andriod.R;
import rca.rc.android.panel.PanelInfo;
import rca.rc.android.panel.PanelManage;

/** Panel 36 scans a QR code and hands its text back as extra "result". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WangtingCaptureActivityTest {

    @Test
    public void scannedTextReturnsAsResult() throws Exception {
        Backend.ensureRunning();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CaptureActivityTest.showToCamera("WT-KEY-20240518", BarcodeFormat.QR_CODE);
        // Nothing in the app pushes panel 36: pushed for a result as PanelManage offers it.
        PanelManage.getInstance().PushViewForResult(PanelInfo.ID_WangtingCapture, null);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WangtingCaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(WangtingCaptureActivity.class, started.intent).setup().get();
        App.surfaceCreated((SurfaceView) capture.findViewById(R.id.wangting_preview_view));
        assertTrue(Backend.until(capture::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals("WT-KEY-20240518", result.getStringExtra("result"));
    }
}
