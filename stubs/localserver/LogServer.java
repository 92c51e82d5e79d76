/*
 * Stand-in for the event-log SDK's collector server (com.ew.commonlogsdk), under /eevent:
 * GET /eevent?init=1 answers init, GET /eevent/up?v=.. the SDK version check, and
 * POST /eevent?c=1&sign=.. takes a batch of events (a JSON array body) only when
 * sign = md5(md5(body) + app secret). Settings (system properties): logserver.appsec, the app's
 * secret (default: the demo's signKey), and logserver.latest, the newest SDK version. It keeps
 * what it receives in memory, for tests to read.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogServer implements HttpHandler {
    public static final String PATH = "/eevent";

    /** How long the SDK keeps unsent events, sent with the init answer: 7 days. */
    private static final long RETENTION_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private static final Map<HttpServer, LogServer> SERVERS = Collections.synchronizedMap(new WeakHashMap<>());

    private final String appsec;
    private final String latestVersion;

    /** The query params of each init. */
    public final List<Map<String, String>> inits = new CopyOnWriteArrayList<>();
    /** The SDK version of each version check. */
    public final List<String> versionChecks = new CopyOnWriteArrayList<>();
    /** The bodies of the accepted uploads. */
    public final List<String> uploads = new CopyOnWriteArrayList<>();
    /** The bodies of the uploads refused for a wrong sign. */
    public final List<String> rejected = new CopyOnWriteArrayList<>();

    private LogServer(String appsec, String latestVersion) {
        this.appsec = appsec;
        this.latestVersion = latestVersion;
    }

    static void register(HttpServer server) {
        LogServer log = new LogServer(System.getProperty("logserver.appsec", "demosignkey0001"),
            System.getProperty("logserver.latest", "1.0.0"));
        server.createContext(PATH, log);
        SERVERS.put(server, log);
    }

    /** The log server running in this HttpServer. */
    public static LogServer of(HttpServer server) {
        return SERVERS.get(server);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (exchange.getRequestURI().getPath().equals(PATH + "/up")) {
            versionChecks.add(String.valueOf(query.get("v")));
            int isLatest = latestVersion.equals(query.get("v")) ? 1 : 0;
            answer(exchange, 200, "{\"code\":0,\"msg\":\"ok\",\"is_latest\":" + isLatest
                + ",\"latest_version\":\"" + latestVersion + "\"}");
        } else if ("1".equals(query.get("init"))) {
            inits.add(query);
            answer(exchange, 200, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"outdated_millis\":" + RETENTION_MILLIS + "}}");
        } else if ("1".equals(query.get("c")) && "POST".equals(exchange.getRequestMethod())) {
            if (md5(md5(body) + appsec).equals(query.get("sign"))) {
                uploads.add(body);
                answer(exchange, 200, "{\"code\":0,\"msg\":\"ok\",\"data\":{}}");
            } else {
                rejected.add(body);
                answer(exchange, 403, "{\"code\":403,\"msg\":\"sign error\"}");
            }
        } else {
            answer(exchange, 404, "{\"code\":404,\"msg\":\"unknown request\"}");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
