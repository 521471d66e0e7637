package cn.fenvonix.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.fenvonix.downloader.core.DownloadManager;
import cn.fenvonix.downloader.core.DownloadTask;
import cn.fenvonix.downloader.entity.DownloadEntity;
import cn.fenvonix.downloader.entity.DownloadStatus;
import cn.fenvonix.downloader.service.DownloadService;
import cn.fenvonix.downloader.utils.CommonUtils;

/**
 * Downloads through Downloader and DownloadService as UpdateManager and DownloadFileManager use
 * them, from a server on 127.0.0.1. The server holds its answer at two gates, so each status can
 * be seen before the download moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    static final int SIZE = 200 * 1024;
    static final int SPLIT = 80 * 1024;

    final List<Integer> statuses = new ArrayList<>();
    final List<String> ranges = new CopyOnWriteArrayList<>();
    final CountDownLatch answer = new CountDownLatch(1);
    final CountDownLatch rest = new CountDownLatch(1);
    final byte[] body = new byte[SIZE];
    boolean onMainThread = true;
    DownloadEntity last;
    Application app;
    HttpServer server;
    ServiceController<DownloadService> service;
    Downloader downloader = new Downloader();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < SIZE; i++) {
            body[i] = (byte) (i * 31 + i / 1024);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/file.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            int from = Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (SIZE - 1) + "/" + SIZE);
            try (OutputStream out = exchange.getResponseBody()) {
                if (from == 0) {
                    answer.await(10, TimeUnit.SECONDS);
                    exchange.sendResponseHeaders(206, SIZE);
                    out.write(body, 0, SPLIT);
                    out.flush();
                    rest.await(10, TimeUnit.SECONDS);
                    out.write(body, SPLIT, SIZE - SPLIT);
                } else {
                    exchange.sendResponseHeaders(206, SIZE - from);
                    out.write(body, from, SIZE - from);
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        server.createContext("/broken.bin", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        service = Robolectric.buildService(DownloadService.class).create();
        downloader.register(app, "test", entity -> {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            statuses.add(entity.getDownloadStatus());
            last = entity;
        });
    }

    @After
    public void tearDown() {
        answer.countDown();
        rest.countDown();
        downloader.deRegister(app, null);
        service.destroy();
        server.stop(0);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the commands sent to DownloadService and delivers broadcasts until done holds. */
    void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out, statuses " + statuses, System.currentTimeMillis() < end);
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                service.withIntent(intent).startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    void runUntilStatus(int status) throws InterruptedException {
        runUntil(() -> statuses.contains(status));
    }

    DownloadTask task(String url) {
        return DownloadManager.getInstance(app).getTaskById(url);
    }

    File downloaded() {
        return new File(last.getSaveDirPath() + last.getFileName());
    }

    @Test
    public void startDownloadsIntoItsFolderAndReportsOnMainThread() throws Exception {
        String url = url("/file.bin");
        assertTrue(downloader.start(app, url, null));
        runUntilStatus(DownloadStatus.DOWNLOAD_STATUS_START);
        answer.countDown();
        runUntilStatus(DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING);
        rest.countDown();
        runUntilStatus(DownloadStatus.DOWNLOAD_STATUS_COMPLETED);

        assertTrue(statuses.indexOf(1) < statuses.indexOf(2) && statuses.indexOf(2) < statuses.indexOf(5));
        assertTrue(onMainThread);
        assertEquals(SIZE, last.getCompletedSize().longValue());
        assertEquals(CommonUtils.getSaveDirPath(app), last.getSaveDirPath());
        assertArrayEquals(body, Files.readAllBytes(downloaded().toPath()));
    }

    @Test
    public void pauseThenResumeAsksForTheRestWithRange() throws Exception {
        String url = url("/file.bin");
        answer.countDown();
        downloader.start(app, url, null);
        runUntilStatus(DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING);
        assertTrue(downloader.pause(app, url, null));
        runUntil(() -> task(url).getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_PAUSE);
        rest.countDown();
        runUntilStatus(DownloadStatus.DOWNLOAD_STATUS_PAUSE);
        long kept = downloaded().length();
        assertTrue(kept > 0 && kept < SIZE);

        assertTrue(downloader.resume(app, url, null));
        runUntilStatus(DownloadStatus.DOWNLOAD_STATUS_COMPLETED);

        assertEquals("bytes=" + kept + "-", ranges.get(1));
        assertArrayEquals(body, Files.readAllBytes(downloaded().toPath()));
    }

    @Test
    public void cancelStopsAndRemovesTheDownload() throws Exception {
        String url = url("/file.bin");
        answer.countDown();
        downloader.start(app, url, null);
        runUntilStatus(DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING);
        assertTrue(downloader.cancel(app, url, null));
        runUntil(() -> task(url) == null);
        rest.countDown();
        runUntilStatus(DownloadStatus.DOWNLOAD_STATUS_CANCEL);

        assertFalse(downloaded().exists());
    }

    @Test
    public void serverErrorEndsInErrorStatus() throws Exception {
        downloader.start(app, url("/broken.bin"), null);
        runUntilStatus(DownloadStatus.DOWNLOAD_STATUS_ERROR);

        assertFalse(statuses.contains(DownloadStatus.DOWNLOAD_STATUS_COMPLETED));
    }
}
