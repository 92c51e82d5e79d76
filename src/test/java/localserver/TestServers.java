package localserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The local servers for the tests, started once on 8731: the port that
 * assets/grs_sdk_global_route_config_gamedevplayersdk.json names for the forum SDK.
 */
public final class TestServers {
    public static final HttpServer SERVER = LocalServer.start(8731);

    private TestServers() {
    }

    public static ForumServer forum() {
        return ForumServer.of(SERVER);
    }

    /** Waits for the servers' answers, letting the main looper's clock follow. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
