package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rca.rc.andriod.MainActivity;
import rca.rc.andriod.WelcomeActivity;
import rca.rc.android.util.Constants;

/** The phone app as a user meets it: started from its launcher, the screens it opens, what they show. */
public final class App {
    private App() {
    }

    /**
     * A new device past the first-run guide, with these stored prefs (key, value, ...). The app's singletons
     * outlive a test's application, and so do Constants: dropped, back to a first start.
     */
    public static void reset(String... prefs) throws Exception {
        Backend.ensureRunning();
        for (String singleton : new String[] {"rca.rc.android.storage.StoragePreference:storagePreference",
                "rca.rc.android.panel.PanelManage:panelmgr", "rca.rc.android.xmpp.XMPPMain:instance"}) {
            String[] p = singleton.split(":");
            Field f = Class.forName(p[0]).getDeclaredField(p[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        Constants.user_credentials = Constants.defaultStbId = Constants.connectStbName = Constants.connectStbPlatform = "";
        Constants.uapOpenId = Constants.isbindcloud = Constants.apiCollection = Constants.xmppToUser = "";
        Constants.qrcode = Constants.nickName = "";
        Constants.stbIds = Constants.stbNames = null;
        Constants.config = null;
        Constants.playVod = null;
        Constants.vodFilterList = null;
        Constants.livePlayAsset = null;
        Constants.dataList = null;
        Constants.stbUnbindAll = Constants.isStbConnected = Constants.isStbCanceled = false;
        Constants.isPush = Constants.isPlaying = Constants.isAppOpening = false;
        ShadowToast.reset();
        // A device of its own, so the stand-in gives the test a new user.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                UUID.randomUUID().toString());
        SharedPreferences.Editor edit = RuntimeEnvironment.getApplication().getSharedPreferences("rca_zhipin", 0).edit()
                .clear().putString("rca_piloted", "1");
        for (int i = 0; i < prefs.length; i += 2) {
            edit.putString(prefs[i], prefs[i + 1]);
        }
        edit.commit();
    }

    /** After {@link #reset}, the launcher goes on to MainActivity; waits for the user's token. */
    public static MainActivity start(String... prefs) throws Exception {
        reset(prefs);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Backend.until(() -> shadowOf(welcome).peekNextStartedActivity() != null, 5000);
        MainActivity main = (MainActivity) next();
        Backend.until(() -> !Constants.user_credentials.isEmpty(), 5000);
        return main;
    }

    /** Taps a tab button and returns the tab's activity. */
    public static Activity tab(MainActivity main, View button) throws InterruptedException {
        button.performClick();
        Backend.until(() -> false, 300);
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** The intent of the activity the app asked for last (PanelManage.PushView and the like), waiting for it. */
    public static Intent nextIntent() throws InterruptedException {
        Backend.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen was opened");
        }
        return intent;
    }

    /** Starts the activity the app asked for last, as the system would. */
    public static Activity next() throws Exception {
        Intent intent = nextIntent();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen comes back to the front, as when the screens above it close. */
    public static void resume(Activity activity) {
        new Instrumentation().callActivityOnPause(activity);
        new Instrumentation().callActivityOnResume(activity);
    }

    /** The system creates the preview surface once the screen shows. */
    public static void surfaceCreated(SurfaceView preview) {
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    /** The visible texts of the activity's screen (laid out on a 480x800 screen first), each followed by '|'. */
    public static String shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    public static String shown(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return texts(root);
    }

    /** The visible texts under the view, each followed by '|'. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The first TextView under the view showing this text. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first ListView under the view. */
    public static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A request of the test itself to the stand-in (what another device or the box would do); the reply body. */
    public static String http(String method, String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (form != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), "UTF-8");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
