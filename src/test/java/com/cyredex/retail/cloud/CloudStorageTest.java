package com.cyredex.retail.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {

    private static final String BUCKET = "shop-1250000000";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() throws Exception {
        System.setProperty("cos.local.dir", tmp.newFolder("cos").getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("cos.local.dir");
    }

    @Test
    public void uploadDownloadAndPresignedUrlMoveRealBytes() throws Exception {
        byte[] bytes = new byte[150 * 1024];
        new Random(7).nextBytes(bytes);
        File photo = tmp.newFile("photo.jpg");
        Files.write(photo.toPath(), bytes);
        CloudStorage storage = new CloudStorage();
        storage.init(context, "ap-guangzhou", "tmpId", "tmpKey", "token", now - 60, now + 600);

        Status upload = new Status();
        storage.upload(context, BUCKET, "goods/photo.jpg", photo.getPath(), upload);
        assertTrue(upload.await().startsWith("success 200 http://127.0.0.1:"));
        assertTrue(upload.result.endsWith("/" + BUCKET + "/goods/photo.jpg OK"));
        assertTrue(upload.finished);

        File folder = tmp.newFolder("downloadFile");
        Status download = new Status();
        storage.download(context, BUCKET, "goods/photo.jpg", folder.getPath(), "copy.jpg", download);
        assertTrue(download.await().startsWith("success 200 "));
        assertArrayEquals(bytes, Files.readAllBytes(new File(folder, "copy.jpg").toPath()));

        HttpURLConnection get = (HttpURLConnection) new URL(storage.getPreSignUrl(context, BUCKET, "goods/photo.jpg")).openConnection();
        try (InputStream in = get.getInputStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void expiredCredentialsAndMissingKeysFail() throws Exception {
        File photo = tmp.newFile("photo.jpg");
        CloudStorage expired = new CloudStorage();
        expired.init(context, "ap-guangzhou", "tmpId", "tmpKey", "token", now - 600, now - 60);
        Status upload = new Status();
        expired.upload(context, BUCKET, "goods/photo.jpg", photo.getPath(), upload);
        assertEquals("fail FAILED", upload.await());
        String url = expired.getPreSignUrl(context, BUCKET, "goods/photo.jpg");
        assertEquals(403, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        CloudStorage storage = new CloudStorage();
        storage.init(context, "ap-guangzhou", "tmpId", "tmpKey", "token", now - 60, now + 600);
        Status download = new Status();
        storage.download(context, BUCKET, "goods/missing.jpg", tmp.getRoot().getPath(), "missing.jpg", download);
        assertEquals("fail FAILED", download.await());
    }

    private static class Status implements CloudStorage.StatusListener {
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile boolean finished;
        private volatile String result;

        String await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return result;
        }

        @Override
        public void onStatus(boolean finished, long current, long max) {
            this.finished = finished;
        }

        @Override
        public void onSuccess(int statusCode, String fileUrl, String errorMsg) {
            result = "success " + statusCode + " " + fileUrl + " " + errorMsg;
            done.countDown();
        }

        @Override
        public void onFail(String errorMsg) {
            result = "fail " + errorMsg;
            done.countDown();
        }
    }
}
