package host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.wellenia.m2tv.M2TVSDK;
import net.wellenia.m2tv.XMPPManager;
import net.wellenia.m2tv.ui.TispToastFactory;
import net.wellenia.tv.activity.ClientApplation;
import net.wellenia.tv.service.RemoteService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The stand-in backend (../stubs/backend/server.py on 127.0.0.1:80), started once for the test JVM, and a fresh SDK per test. */
public final class Backend {
    private static Process server;
    private static boolean xmpp;

    private Backend() {
    }

    public static synchronized void ensureRunning() throws Exception {
        if (listening()) {
            return;
        }
        server = new ProcessBuilder("python3", "../stubs/backend/server.py")
                .redirectOutput(new File(System.getProperty("java.io.tmpdir"), "m2tv-backend.log")).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 50 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    /** The XMPP server (prosody) with the accounts of seed.json, made by ../stubs/xmpp/start.sh once per JVM (it keeps a running server). */
    public static synchronized void ensureXmpp() throws Exception {
        if (!xmpp) {
            xmpp = new ProcessBuilder("../stubs/xmpp/start.sh").inheritIO().start().waitFor() == 0;
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Drops the SDK's singletons (they hold the previous test's context and XMPP sessions) and, as
     * on a device, lets the SDK's RemoteService answer bindService (Robolectric hands out null).
     */
    public static void freshSdk() throws Exception {
        ClientApplation.getInstance().disconnectAllXmpp();
        for (Class<?> c : new Class<?>[] {M2TVSDK.class, ClientApplation.class, XMPPManager.class}) {
            clear(c, "instance");
        }
        clear(TispToastFactory.class, "myToast");
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, RemoteService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, RemoteService.class),
                Robolectric.buildService(RemoteService.class).create().get().onBind(bind));
    }

    private static void clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds, as the SDK's replies arrive on it. */
    public static boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return true;
    }
}
