package cn.fenvonix.flutter.plugin.updater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.fenvonix.downloader.DownloadServer;

/**
 * The bundle and app updates as LaunchAcitvity builds them, downloading from a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    final Application app = RuntimeEnvironment.getApplication();
    final List<DownloadProgress> progress = new CopyOnWriteArrayList<>();
    DownloadServer server;

    @Before
    public void setUp() throws Exception {
        server = new DownloadServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    boolean finished() {
        return !progress.isEmpty() && (progress.get(progress.size() - 1).isDone() || progress.get(progress.size() - 1).isFailed());
    }

    @Test
    public void fullBundleUpdateReplacesTheBundleFolder() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("pages/index.html"));
            out.write("<p>new</p>".getBytes("UTF-8"));
        }
        server.serve("/bundle.zip", zip.toByteArray());
        String files = folder.getRoot().getPath();
        File bundle = new File(FileUtils.getDstFolderPath(files));
        FileUtils.writeStringToFile("old", new File(bundle, "old.html").getPath());

        UpdateManager manager = new UpdateManager(app, files);
        manager.register();
        manager.downloadPackage(app, server.url("/bundle.zip"), true, progress::add);
        server.runUntil(this::finished);

        DownloadProgress done = progress.get(progress.size() - 1);
        assertTrue(done.isCompleted());
        assertEquals(bundle.getPath(), done.getAppPath());
        assertEquals("<p>new</p>", FileUtils.readFileToString(new File(bundle, "pages/index.html").getPath()));
        assertFalse(new File(bundle, "old.html").exists());
    }

    @Test
    public void appDownloadReportsProgressThenThePackage() throws Exception {
        InstallManager manager = new InstallManager(app, folder.getRoot().getPath());
        manager.register();
        server.answer.countDown();
        manager.downloadPackage(app, server.url("/app.apk"), true, progress::add);
        server.runUntil(() -> progress.stream().anyMatch(p -> p.completedPercent() > 0));
        server.rest.countDown();
        server.runUntil(this::finished);

        DownloadProgress done = progress.get(progress.size() - 1);
        assertFalse(done.isFailed());
        assertEquals(100, done.completedPercent());
        assertArrayEquals(server.body, Files.readAllBytes(new File(done.getAppPath()).toPath()));
    }
}
