/*
 * Runs the cloud-storage bridge actions against a bucket kept as a plain folder. The cos.local.dir
 * property points at a fresh temporary folder, the credential names bucket b1, and objects are
 * files under that folder's b1 subfolder. Upload, object-URL and open-file requests go through one
 * Page per test. Results are checked on disk, over HTTP and on the DownloadFileActivity screen.
 */
package cn.fenvonix.easy_work.ui.web.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.fenvonix.easy_work.R;
import cn.fenvonix.easy_work.ui.web.DownloadFileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    /**
     * 11 bytes, which is why the download screen shows 11B.
     */
    private static final byte[] TEXT = "hello cloud".getBytes();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Instance fields are rebuilt for each test, so every test gets its own page and a fresh
     * timestamp in seconds.
     */
    private final Page page = new Page("http://127.0.0.1/x.html");
    private final long now = System.currentTimeMillis() / 1000;
    // the server hands out credentials valid from a minute ago for an hour
    private final String credential = "\"credential\":{\"region\":\"ap-shanghai\",\"bucket\":\"b1\",\"startTime\":" + (now - 60)
            + ",\"expiredTime\":" + (now + 3600) + ",\"credential\":{\"tmpSecretId\":\"id1\",\"tmpSecretKey\":\"k1\",\"sessionToken\":\"t1\"}}";
    private File bucket;

    @Before
    public void setUp() throws Exception {
        File cos = tmp.newFolder("cos");
        // Set before any request and cleared in tearDown so the folder does not carry over into
        // other tests.
        System.setProperty("cos.local.dir", cos.getPath());
        // Named like the credential's bucket, b1.
        bucket = new File(cos, "b1");
        forgetFileProviderRoots();
    }

    @After
    public void tearDown() {
        System.clearProperty("cos.local.dir");
        forgetFileProviderRoots();
    }

    // FileProvider keeps its roots in a static cache, while each test has folders of its own
    private static void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Stores TEXT as object docs/note.txt by writing it into the bucket folder.
     */
    private void putObject() throws Exception {
        new File(bucket, "docs").mkdirs();
        Files.write(new File(bucket, "docs/note.txt").toPath(), TEXT);
    }

    @Test
    public void uploadToCosPutsTheFileInTheBucketAndAnswersItsUrl() throws Exception {
        File file = tmp.newFile("note.txt");
        Files.write(file.toPath(), TEXT);
        String answer = page.post("uploadToCos", "{\"key\":\"docs/note.txt\",\"path\":\"" + file.getPath() + "\"," + credential + "}", "u1");

        // The port is matched as any digits. The uploaded file must also appear in the bucket byte
        // for byte.
        assertTrue(answer, answer.matches(".*\\{\"code\":200, \"message\":\"OK\", \"url\":\"http://127\\.0\\.0\\.1:\\d+/b1/docs/note\\.txt\"}.*"));
        assertArrayEquals(TEXT, Files.readAllBytes(new File(bucket, "docs/note.txt").toPath()));
    }

    @Test
    public void getCosObjectUrlAnswersAUrlThatFetchesTheObject() throws Exception {
        putObject();
        String answer = page.post("getCosObjectUrl", "{\"key\":\"docs/note.txt\"," + credential + "}", "u2");

        // Cuts the URL between "url":" (7 characters) and the closing "}, then reads it to prove
        // it fetches the stored bytes.
        String url = answer.substring(answer.indexOf("\"url\":\"") + 7, answer.indexOf("\"}"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(TEXT, in.readAllBytes());
        }
    }

    @Test
    public void openFileShowsTheFileDownloadsItAnswersItsPathThenOpensIt() throws Exception {
        putObject();
        // Downloads go to external storage, which must report mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page.send("openFile", "{\"key\":\"docs/note.txt\",\"fileName\":\"note.txt\",\"size\":\"11\"," + credential + "}", "u3");
        DownloadFileActivity screen = Robolectric.buildActivity(DownloadFileActivity.class, page.started()).setup().get();
        assertEquals("note.txt", ((TextView) screen.findViewById(R.id.dl_name)).getText().toString());
        // The size string 11 is shown as 11B, and the .txt name picks the text-file icon.
        assertEquals("11B", ((TextView) screen.findViewById(R.id.dl_size)).getText().toString());
        assertEquals(R.mipmap.icon_file_txt, shadowOf(((ImageView) screen.findViewById(R.id.dl_img)).getDrawable()).getCreatedFromResId());

        // The first click downloads to downloadFile/note.txt on external storage and answers u3
        // with that path.
        screen.findViewById(R.id.dl_btn).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "downloadFile/note.txt");
        assertTrue(page.answer("u3").contains("{\"code\":200, \"message\":\"" + saved.getAbsolutePath() + "\"}"));
        assertArrayEquals(TEXT, Files.readAllBytes(saved.toPath()));

        // Once the file is there, the same button opens it with ACTION_VIEW through the
        // FileProvider external root.
        screen.findViewById(R.id.dl_btn).performClick();
        Intent open = page.started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://cn.fenvonix.easy_work.fileprovider/external/downloadFile/note.txt", open.getDataString());
    }

    @Test
    public void leavingTheDownloadBeforeItFailsKeepsTheAppRunning() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // docs/missing.txt is never stored, so the download fails after the screen has been
        // destroyed.
        page.send("openFile", "{\"key\":\"docs/missing.txt\",\"fileName\":\"missing.txt\"," + credential + "}", "u6");
        ActivityController<DownloadFileActivity> screen = Robolectric.buildActivity(DownloadFileActivity.class, page.started()).setup();
        screen.get().findViewById(R.id.dl_btn).performClick();
        screen.pause().stop().destroy();

        // Polls for up to 10 s, running main-looper work, until the failure toast appears. A toast
        // rather than a crash shows the app kept running.
        for (long end = System.currentTimeMillis() + 10000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withoutACredentialNothingMoves() throws Exception {
        // Neither request carries a credential field.
        page.send("openFile", "{\"key\":\"docs/note.txt\",\"fileName\":\"note.txt\"}", "u4");
        page.send("uploadToCos", "{\"key\":\"docs/note.txt\",\"path\":\"/nowhere\"}", "u5");

        assertNull(page.started());
        // The 500 ms wait gives background work time to answer. No answer arrives, and no screen
        // is started.
        Thread.sleep(500);
        assertNull(page.heard());
    }
}
