package com.alteza.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;

import com.alteza.uitl.CreatePath;
import com.alteza.uitl.Url;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import host.App;
import host.Backend;
import rca.rc.andriod.LivePlayActivity;
import rca.rc.andriod.MainActivity;
import rca.rc.andriod.PhonePlayerTest;
import rca.rc.andriod.R;
import rca.rc.android.model.LiveListDO;

/** A shake on panel 31 (reached from the "my" tab) records the TV and finds its channel. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
    private SensorManager sensors;

    @Before
    public void reset() throws Exception {
        Url.MAX_TIME = 3;
        Url.MIX_TIME = 2;
        Url.STOP_TIME = 6;
        Url.SAMPLE_RATE_IN_HZ = 8000;
        Object[] statics = {"RECODE_STATE", 0, "ISFIREST", true, "fileName", CreatePath.sanitizePath()};
        for (int i = 0; i < statics.length; i += 2) { // kept by the class from an earlier test
            Field f = Main.class.getDeclaredField((String) statics[i]);
            f.setAccessible(true);
            f.set(null, statics[i + 1]);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** The TV in the room plays a tone of this pitch into the microphone, in real time. */
    private static void tvPlays(double hz) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long n;

            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, n++) {
                    short s = (short) (12000 * Math.sin(2 * Math.PI * hz * n / Url.SAMPLE_RATE_IN_HZ));
                    buf[i] = (byte) s;
                    buf[i + 1] = (byte) (s >> 8);
                }
                try {
                    Thread.sleep(1000L * size / 2 / Url.SAMPLE_RATE_IN_HZ);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }

    private ActivityController<Main> openShakePanel() throws Exception {
        MainActivity main = PhonePlayerTest.startMain();
        main.radio_button2.performClick();
        main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.live_acr_button).performClick();
        Intent intent = App.nextIntent();
        assertEquals(Main.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Main.class, intent).setup();
    }

    private void shake() {
        for (float x : new float[] {0f, 25f}) {
            Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(sensor, new float[] {x, 0f, 9.8f}).setTimestamp(1).build());
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        }
    }

    private static Intent started() throws InterruptedException {
        Backend.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shakeFindsTheTreasureOrOpensTheChannelPage() throws Exception {
        Main panel = openShakePanel().get();
        tvPlays(660);
        shake();
        SlidingDrawer drawer = panel.findViewById(R.id.acr_slidingdrawer);
        assertTrue(Backend.until(drawer::isOpened, 15000));
        assertEquals("新闻知识问答", ((TextView) panel.findViewById(R.id.acr_re_name)).getText().toString());
        panel.findViewById(R.id.acr_goto_webview).performClick();
        Intent web = started();
        WebView page = Robolectric.buildActivity(WebActivity.class, web).setup().get().findViewById(R.id.web_liveweb_actvity);
        assertEquals("http://media.example/pages/activity.html?channel=2", shadowOf(page).getLastLoadedUrl());

        Backend.until(() -> false, 1500); // the listener listens again after a second
        tvPlays(440);
        shake();
        Intent live = started();
        assertEquals(LivePlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(1, ((LiveListDO) live.getSerializableExtra("live_object")).channelId);
    }

    @Test
    public void noMatchFromTheRecordButtonEndsWithTheTryAgainMessage() throws Exception {
        ActivityController<Main> controller = openShakePanel();
        Main panel = controller.get();
        panel.findViewById(R.id.button_setting).performClick();
        SettingActivity settings = (SettingActivity) App.next();
        ((Spinner) settings.findViewById(R.id.spinner_format)).setSelection(1);
        ((EditText) settings.findViewById(R.id.text_time)).setText("9");
        ((EditText) settings.findViewById(R.id.text_time1)).setText("1");
        ((EditText) settings.findViewById(R.id.text_time2)).setText("1");
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.button_suer).performClick();
        assertTrue(settings.isFinishing());
        controller.pause().resume();
        tvPlays(3000);
        long start = System.currentTimeMillis();
        panel.findViewById(R.id.RecordButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Url.URL, ((EditText) dialog.findViewById(R.id.acr_edit)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Backend.until(() -> "臣妾听不到啊!\n 调大音量试试.".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertTrue("1 s segments, as set", System.currentTimeMillis() - start < 11000);
        assertTrue(((TextView) panel.findViewById(R.id.text_acr)).getText().toString().endsWith("-----" + "-1000000"));
    }
}
