/*
 * Runs a loopback HTTP server for download tests and drives the Robolectric DownloadService by
 * hand. /app.apk serves a fixed 200 KiB byte pattern with Range support. A request that starts at
 * byte 0 blocks on the answer latch before sending headers, and on the rest latch after the first
 * SPLIT bytes, so each test releases one stage at a time by counting a latch down. runUntil hands
 * each started-service intent to the single service instance and idles the main looper until a
 * condition holds. close opens both latches before stopping the server, so no handler thread stays
 * parked.
 */
package cn.fenvonix.downloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.fenvonix.downloader.service.DownloadService;

/**
 * A server on 127.0.0.1 for download tests, and the loop that runs what the app sent to
 * DownloadService. /app.apk answers Range requests; from byte 0 it holds at two gates, before
 * answering and after SPLIT bytes, so each status can be seen before the download moves on.
 */
public class DownloadServer {
    /**
     * 200 * 1024 = 204800 bytes in all.
     */
    public static final int SIZE = 200 * 1024;
    /**
     * 81920 bytes go out before the second gate, leaving 122880 behind it.
     */
    static final int SPLIT = 80 * 1024;

    public final byte[] body = new byte[SIZE];
    /**
     * Holds every Range header in arrival order. The copy-on-write list lets handler threads
     * append while the test thread reads it.
     */
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    public final CountDownLatch answer = new CountDownLatch(1);
    public final CountDownLatch rest = new CountDownLatch(1);
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One service is created once and reused for every command, as a running service would be.
     */
    private final ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
    private final HttpServer server;

    public DownloadServer() throws IOException {
        for (int i = 0; i < SIZE; i++) {
            // The cast keeps the low 8 bits. For example, i = 1025 gives 31775 + 1 = 31776, which
            // becomes byte 32; the pattern makes a misplaced or skipped block show up as a byte
            // mismatch.
            body[i] = (byte) (i * 31 + i / 1024);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool runs each exchange on its own thread, so a resume request can be served
        // while the from-zero request is still parked on a latch.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/app.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Expects the open form bytes=N-, where removing every non-digit leaves N;
            // bytes=81920- gives 81920.
            int from = Integer.parseInt(range.replaceAll("\\D", ""));
            // The range always runs to the last byte, for example bytes 81920-204799/204800.
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (SIZE - 1) + "/" + SIZE);
            try (OutputStream out = exchange.getResponseBody()) {
                if (from == 0) {
                    // Waits at most 10 s; on timeout await returns false and the handler carries
                    // on anyway.
                    answer.await(10, TimeUnit.SECONDS);
                    exchange.sendResponseHeaders(206, SIZE);
                    out.write(body, 0, SPLIT);
                    // Flushing pushes the first 81920 bytes to the client, so it can report
                    // progress while the rest is held.
                    out.flush();
                    rest.await(10, TimeUnit.SECONDS);
                    out.write(body, SPLIT, SIZE - SPLIT);
                } else {
                    // A resume gets only the tail; from 81920 that is 122880 bytes.
                    exchange.sendResponseHeaders(206, SIZE - from);
                    out.write(body, from, SIZE - from);
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        server.createContext("/broken.bin", exchange -> {
            // A length of -1 means no body, so the client gets a bare 500 and the exchange is
            // closed right away.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
    }

    /** Serves data whole, without Range support. */
    public void serve(String path, byte[] data) {
        server.createContext(path, exchange -> {
            // Answers with 200, no Content-Range, and the whole array, whatever Range the client
            // asks for.
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the commands sent to DownloadService and delivers broadcasts until done holds. */
    public void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // The whole wait fails the test after 20 s instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Intent intent;
            // Robolectric only records startService intents, so each one is fed here, in the order
            // sent, to the service's onStartCommand with flags 0 and start id 1.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                service.withIntent(intent).startCommand(0, 1);
            }
            // Idling the main looper delivers the status callbacks that the service posts there.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public void close() {
        // Opening both gates first lets any parked handler finish writing or fail before the
        // service is destroyed and the server stops.
        answer.countDown();
        rest.countDown();
        service.destroy();
        server.stop(0);
    }
}
