package localserver;

import com.sun.net.httpserver.HttpServer;

import java.io.UncheckedIOException;

/**
 * The local servers for the tests, started once on 8731: the port that
 * assets/grs_sdk_global_route_config_gamedevplayersdk.json names for the forum SDK.
 */
public final class TestServers {
    public static final HttpServer SERVER = start();

    private TestServers() {
    }

    public static ForumServer forum() {
        return ForumServer.of(SERVER);
    }

    /** Another test run on this machine may hold the port: wait up to five minutes for it. */
    private static HttpServer start() {
        for (int i = 0; ; i++) {
            try {
                return LocalServer.start(8731);
            } catch (UncheckedIOException e) {
                if (i == 300) {
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }
}
