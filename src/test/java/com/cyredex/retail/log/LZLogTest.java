package com.cyredex.retail.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import com.cyredex.retail.log.tools.LogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// LZLog sets up once per class loader and keeps the folder of that first start; a sandbox of its
// own (another looper mode) gives this test that first start.
@LooperMode(LooperMode.Mode.LEGACY)
public class LZLogTest {

    @Test
    public void errorLineLandsInLogFolderAndReachesUploader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> uploaded = new ArrayList<>();
        // EasyWorkApp's onCreate has run LZLog.init; the uploader is the part a release sets.
        LogTracker.getInstance().setHttpUploader((level, log, id) -> uploaded.add(level + ":" + log));

        Log.e("Scan", "camera failed");

        // XLogPrinter started LogService with the line; Android would now run that start.
        Robolectric.buildService(LogService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(1, uploaded.size());
        assertTrue(uploaded.get(0), uploaded.get(0).startsWith("error:") && uploaded.get(0).contains("camera failed"));

        // The file printer writes on its own thread.
        File folder = new File(Environment.getExternalStorageDirectory(), "easy_work/log");
        String written = "";
        for (int i = 0; i < 100 && !written.contains("camera failed"); i++) {
            Thread.sleep(50);
            File[] files = folder.listFiles();
            written = files != null && files.length == 1 ? new String(Files.readAllBytes(files[0].toPath())) : "";
        }
        assertTrue(written, written.contains("camera failed"));
    }
}
