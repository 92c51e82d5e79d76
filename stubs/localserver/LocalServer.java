/*
 * Stand-in for the remote servers the app talks to: one small program that serves them all on
 * 127.0.0.1 (so far the event-log SDK's collector, LogServer). Tests start it in-process on port 0;
 * main takes the port as args[0]. Each server adds its contexts in start().
 */
package localserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class LocalServer {
    private LocalServer() {
    }

    public static HttpServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            LogServer.register(server);
            ForumServer.register(server);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("local servers on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
