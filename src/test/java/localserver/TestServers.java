package localserver;

import com.sun.net.httpserver.HttpServer;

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
}
