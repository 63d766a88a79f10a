package host;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** The stand-in backend (stubs/backend/server.py on 127.0.0.1:80), started once for the test JVM. */
public final class Backend {
    private static Process server;

    private Backend() {
    }

    public static synchronized void ensureRunning() throws Exception {
        if (listening(80)) {
            return;
        }
        server = new ProcessBuilder("python3", "stubs/backend/server.py")
                .redirectOutput(new File(System.getProperty("java.io.tmpdir"), "rc-backend.log")).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 50 && !listening(80); i++) {
            Thread.sleep(100);
        }
    }

    /** The XMPP server (prosody, started by stubs/xmpp/start.sh with the accounts of seed.json). */
    public static synchronized void ensureXmpp() throws Exception {
        if (!listening(5222)) {
            new ProcessBuilder("stubs/xmpp/start.sh").inheritIO().start().waitFor();
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds, as the app's replies arrive on it. */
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
