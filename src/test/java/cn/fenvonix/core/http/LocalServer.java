/*
 * Test helpers for driving the HTTP client over a real socket. start binds a JDK HttpServer to
 * loopback on a free port with one handler for every path, url gives its base address, and read
 * and reply move the request and response bodies. into and await work as a pair: into makes a
 * callback that stores either the response or the failure in a shared AtomicReference, and await
 * pumps the Robolectric main looper until that reference is filled.
 */
package cn.fenvonix.core.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.fenvonix.core.ErrorException;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Test helper: an HTTP server on 127.0.0.1 and a wait for callbacks posted to the main looper.
 */
public final class LocalServer {

    /**
     * Replies a JSON echo of the request (method, type, body, token = x-test header) with the
     * header X-Reply: yes.
     */
    public static final HttpHandler ECHO = exchange -> {
        Map<String, String> echo = new HashMap<>();
        echo.put("method", exchange.getRequestMethod());
        echo.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
        echo.put("body", new String(read(exchange), StandardCharsets.UTF_8));
        echo.put("token", exchange.getRequestHeaders().getFirst("x-test"));
        // This header has to be added before reply runs, because reply sends the response headers
        // and they cannot change afterwards.
        exchange.getResponseHeaders().add("X-Reply", "yes");
        reply(exchange, 200, new Gson().toJson(echo).getBytes(StandardCharsets.UTF_8));
    };

    public static HttpServer start(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, so servers in different tests never clash; the
        // second 0 asks for the default backlog.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every request path, so the single handler answers any URL on
        // this server.
        server.createContext("/", handler);
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static byte[] read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at the end of the body, appending only the len bytes
        // actually filled in each pass.
        for (int len; (len = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    public static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        // The JDK server treats a length of 0 as chunked encoding, so an empty array is sent
        // chunked; any longer body is sent with a fixed Content-Length.
        exchange.sendResponseHeaders(status, body.length);
        // Closing the response stream completes the exchange; until then the client keeps waiting
        // for the body.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A callback that stores the response or the failure.
     */
    public static <C extends HttpRequest, T> HttpCallback<C, T> into(AtomicReference<Object> result) {
        return new HttpCallback<C, T>() {
            @Override
            public void onFailure(C request, ErrorException exception) {
                // The same reference holds either an ErrorException or an HttpResponse, and
                // callers tell which by its type.
                result.set(exception);
            }

            @Override
            public void onResponse(C request, HttpResponse<T> response) {
                result.set(response);
            }
        };
    }

    /**
     * Runs the main looper until the value is set, for at most 10 s.
     */
    public static <T> T await(AtomicReference<T> value) throws InterruptedException {
        // Gives up after 10000 ms and returns whatever is stored, which is null if no callback
        // ran.
        long end = System.currentTimeMillis() + 10000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            // idle runs the tasks already queued on the paused main looper, which is where the
            // callbacks are posted, so without it the value would never be set.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the client's network thread time to progress between passes.
            Thread.sleep(10);
        }
        return value.get();
    }
}
