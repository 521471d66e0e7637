/*
 * Exercises Downloader end to end against DownloadServer: start, pause and resume, resume after
 * the in-memory task list is cleared, cancel, a URL without a file extension, and a server error.
 * setUp registers one listener that records every status in order, keeps the last entity, and
 * notes whether any callback arrived off the main thread. Tests open the server's answer and rest
 * latches in step with runUntilStatus, so each status can be seen while the transfer is held.
 * downloaded() builds the file path from the last reported entity, so at least one callback must
 * have arrived first.
 */
package cn.fenvonix.downloader;

import static cn.fenvonix.downloader.DownloadServer.SIZE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.fenvonix.downloader.core.DownloadManager;
import cn.fenvonix.downloader.core.DownloadTask;
import cn.fenvonix.downloader.entity.DownloadEntity;
import cn.fenvonix.downloader.entity.DownloadStatus;
import cn.fenvonix.downloader.utils.CommonUtils;

/**
 * Downloads through Downloader and DownloadService as UpdateManager and DownloadFileManager use
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    /**
     * Status codes in arrival order, repeats kept; runUntilStatus only checks whether a code is
     * present.
     */
    final List<Integer> statuses = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();
    final Downloader downloader = new Downloader();
    /**
     * Combined with &= so it stays false once any callback has run off the main looper.
     */
    boolean onMainThread = true;
    DownloadEntity last;
    DownloadServer server;

    @Before
    public void setUp() throws Exception {
        server = new DownloadServer();
        downloader.register(app, "test", entity -> {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            statuses.add(entity.getDownloadStatus());
            last = entity;
        });
    }

    @After
    public void tearDown() {
        // Removes the listener registered in setUp, then releases and stops the server.
        downloader.deRegister(app, null);
        server.close();
    }

    void runUntilStatus(int status) throws InterruptedException {
        // Any earlier occurrence of the status satisfies the wait, so each call is only useful for
        // a status not yet seen.
        server.runUntil(() -> statuses.contains(status));
    }

    DownloadTask task(String url) {
        // Tasks are looked up with the URL as their id; the lookup gives null once the task is
        // removed.
        return DownloadManager.getInstance(app).getTaskById(url);
    }

    File downloaded() {
        // Directory and file name are joined with no separator in between.
        return new File(last.getSaveDirPath() + last.getFileName());
    }

    /**
     * Opens the first gate before starting, so the headers and the first 81920 bytes arrive. It
     * pauses while the rest gate still holds, and waits until the task itself reads PAUSE. Only
     * then does it open the rest gate, so the server thread can finish, and it waits for the PAUSE
     * broadcast.
     */
    void pauseMidway(String url) throws Exception {
        server.answer.countDown();
        downloader.start(app, url, null);
        runUntilStatus(DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING);
        assertTrue(downloader.pause(app, url, null));
        server.runUntil(() -> task(url).getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_PAUSE);
        server.rest.countDown();
        runUntilStatus(DownloadStatus.DOWNLOAD_STATUS_PAUSE);
    }

    @Test
    public void startDownloadsIntoItsFolderAndReportsOnMainThread() throws Exception {
        assertTrue(downloader.start(app, server.url("/app.apk"), null));
        // START has to be reported while the server still holds before sending any headers.
        runUntilStatus(DownloadStatus.DOWNLOAD_STATUS_START);
        server.answer.countDown();
        runUntilStatus(DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING);
        server.rest.countDown();
        runUntilStatus(DownloadStatus.DOWNLOAD_STATUS_COMPLETED);

        assertTrue(statuses.indexOf(1) < statuses.indexOf(2) && statuses.indexOf(2) < statuses.indexOf(5));
        assertTrue(onMainThread);
        // The completed size must equal all 204800 bytes.
        assertEquals(SIZE, last.getCompletedSize().longValue());
        assertEquals(CommonUtils.getSaveDirPath(app), last.getSaveDirPath());
        assertArrayEquals(server.body, Files.readAllBytes(downloaded().toPath()));
    }

    @Test
    public void pauseThenResumeAsksForTheRestWithRange() throws Exception {
        String url = server.url("/app.apk");
        pauseMidway(url);
        // The bytes on disk after the pause become the expected start of the resume range.
        long kept = downloaded().length();
        assertTrue(kept > 0 && kept < SIZE);

        assertTrue(downloader.resume(app, url, null));
        runUntilStatus(DownloadStatus.DOWNLOAD_STATUS_COMPLETED);

        // Entry 0 is the from-zero request and entry 1 the resume; for example, 81920 bytes kept
        // gives bytes=81920-.
        assertEquals("bytes=" + kept + "-", server.ranges.get(1));
        assertArrayEquals(server.body, Files.readAllBytes(downloaded().toPath()));
    }

    @Test
    public void resumeAfterARestartFinishesFromTheStoredRow() throws Exception {
        String url = server.url("/app.apk");
        pauseMidway(url);
        // the app restarts: only the database row is left
        DownloadManager.getInstance(app).getCurrentTaskList().clear();

        assertTrue(downloader.resume(app, url, null));
        // Waiting for either end state lets an error end the wait and fail on the next assert,
        // rather than running into the 20 s timeout.
        server.runUntil(() -> task(url).getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_COMPLETED
                || task(url).getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_ERROR);

        assertEquals(DownloadStatus.DOWNLOAD_STATUS_COMPLETED, task(url).getDownloadStatus());
        assertArrayEquals(server.body, Files.readAllBytes(downloaded().toPath()));
    }

    @Test
    public void cancelStopsAndRemovesTheDownload() throws Exception {
        String url = server.url("/app.apk");
        server.answer.countDown();
        downloader.start(app, url, null);
        runUntilStatus(DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING);
        assertTrue(downloader.cancel(app, url, null));
        // Waits until the task is removed before opening the rest gate, so the held transfer
        // cannot complete first.
        server.runUntil(() -> task(url) == null);
        server.rest.countDown();
        // The CANCEL broadcast is awaited only after the server thread is released.
        runUntilStatus(DownloadStatus.DOWNLOAD_STATUS_CANCEL);

        assertFalse(downloaded().exists());
    }

    @Test
    public void urlWithoutAFileExtensionDownloadsToo() throws Exception {
        // This path has no extension and is served whole, with status 200.
        server.serve("/files/latest", "hello".getBytes());
        downloader.start(app, server.url("/files/latest"), null);
        // Waits for either end state so the content check below decides the outcome.
        server.runUntil(() -> statuses.contains(DownloadStatus.DOWNLOAD_STATUS_COMPLETED)
                || statuses.contains(DownloadStatus.DOWNLOAD_STATUS_ERROR));

        assertArrayEquals("hello".getBytes(), Files.readAllBytes(downloaded().toPath()));
    }

    @Test
    public void serverErrorEndsInErrorStatus() throws Exception {
        downloader.start(app, server.url("/broken.bin"), null);
        runUntilStatus(DownloadStatus.DOWNLOAD_STATUS_ERROR);

        // A 500 must end in ERROR and never be reported as COMPLETED.
        assertFalse(statuses.contains(DownloadStatus.DOWNLOAD_STATUS_COMPLETED));
    }
}
