/*
 * Exercises app updates, web bundle updates and APK installs through the app channel, using a
 * DownloadServer made fresh for each test and closed after it. download notes the reply count,
 * makes the call with a server URL and runs the server until a new reply lands, while progress
 * collects the numbers sent on the progress event channel. The install tests set the shadow
 * package manager's unknown-sources flag and installer activities to reach each branch. The bundle
 * tests write an old page, download a zip and then check which files the bundle folder holds.
 */
package cn.fenvonix.flutter.plugin.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.TextView;

import cn.fenvonix.downloader.DownloadServer;
import cn.fenvonix.easy_work.Dart;
import cn.fenvonix.easy_work.LaunchAcitvity;
import cn.fenvonix.easy_work.R;
import cn.fenvonix.flutter.plugin.updater.FileUtils;
import cn.fenvonix.flutter.plugin.updater.InstallManager;
import cn.fenvonix.flutter.plugin.updater.UpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** App and bundle updates, the install and the bundle file check, as Dart calls them. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCallsTest {
    private static final String CHANNEL = FlutterAppChannelTest.CHANNEL;

    private LaunchAcitvity activity;
    private Dart dart;
    private DownloadServer server;

    @Before
    public void setUp() throws Exception {
        FlutterCallFactory.getCallMap().clear();
        activity = Robolectric.buildActivity(LaunchAcitvity.class).setup().get();
        dart = new Dart(activity);
        server = new DownloadServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private Object call(String method, Object arguments) {
        List<Object> reply = dart.call(CHANNEL, method, arguments);
        // A null reply stays null, which is how installApp's pending dialog path shows up; an
        // empty list would throw on get(0).
        return reply == null ? null : reply.get(0);
    }

    /** Calls and runs the download until the reply comes. */
    private Map<String, Object> download(String method, String path) throws Exception {
        int before = dart.replies.size();
        dart.call(CHANNEL, method, server.url(path));
        // The server runs from here until Dart has one more reply than before the call.
        server.runUntil(() -> dart.replies.size() > before);
        return (Map<String, Object>) dart.replies.get(before).get(0);
    }

    private List<Integer> progress() {
        List<Integer> progress = new ArrayList<>();
        for (String sent : dart.received) {
            // Stripping every non-digit from a progress message leaves its number, e.g. a message
            // carrying 37 yields 37; the channel prefix itself has no digits.
            if (sent.startsWith("plugins.cn.rainbow/progress ")) {
                progress.add(Integer.parseInt(sent.replaceAll("\\D", "")));
            }
        }
        return progress;
    }

    @Test
    public void appUpdateSendsRisingProgressAndAnswersTheApkPath() throws Exception {
        // The server is released in two steps: answer first, then rest only after a progress value
        // above 0 has been seen, so at least one value strictly between 0 and 100 is expected.
        server.answer.countDown();
        int before = dart.replies.size();
        dart.call(CHANNEL, "updateAppApk", server.url("/app.apk"));
        server.runUntil(() -> progress().stream().anyMatch(p -> p > 0));
        server.rest.countDown();
        server.runUntil(() -> dart.replies.size() > before);

        Map<String, Object> reply = (Map<String, Object>) dart.replies.get(before).get(0);
        assertEquals(200, reply.get("code"));
        // The result is the path of the saved APK, and its content must equal the served body.
        assertArrayEquals(server.body, Files.readAllBytes(new File((String) reply.get("result")).toPath()));
        List<Integer> sorted = new ArrayList<>(progress());
        Collections.sort(sorted);
        // Progress must never fall: the order it was sent in equals its sorted copy, and the last
        // value is 100.
        assertEquals(sorted, progress());
        assertTrue(sorted.stream().anyMatch(p -> p > 0 && p < 100));
        assertEquals(100, (int) sorted.get(sorted.size() - 1));
    }

    @Test
    public void appUpdateFailureAnswersTheErrorCode() throws Exception {
        // Downloading /broken.bin answers the error code.
        assertEquals(Collections.singletonMap("code", 5000), download("updateAppApk", "/broken.bin"));
    }

    @Test
    public void aDownloadRefusedWithoutACallbackLeavesTheManagersFree() {
        String documents = activity.getFilesDir().getPath();
        InstallManager install = new InstallManager(activity, documents);
        UpdateManager update = new UpdateManager(activity, documents);
        // These first calls pass no callback; the second pair, with callbacks, must still each
        // report isFailed true for the empty URL, which shows neither manager was left busy.
        install.downloadPackage(activity, "", true, null);
        update.downloadPackage(activity, "", true, null);

        List<Boolean> failed = new ArrayList<>();
        install.downloadPackage(activity, "", true, progress -> failed.add(progress.isFailed()));
        update.downloadPackage(activity, "", true, progress -> failed.add(progress.isFailed()));
        assertEquals(Arrays.asList(true, true), failed);
    }

    @Test
    public void installGoesToTheInstallerWhenAllowed() throws Exception {
        File apk = new File(activity.getFilesDir(), "apk/a.apk");
        // writeStringToFile takes the text first and the path second.
        FileUtils.writeStringToFile("apk", apk.getPath());
        // Install is allowed and an installer for the APK MIME type is registered, so installApp
        // starts it for a result with a URI from the app's file provider.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        ComponentName installer = new ComponentName("installer", "installer.Install");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(installer, filter);

        assertEquals(Collections.singletonMap("code", 200), call("installApp", apk.getPath()));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals("application/vnd.android.package-archive", started.intent.getType());
        assertEquals("cn.fenvonix.easy_work.fileprovider", started.intent.getData().getAuthority());

        // A path with no file behind it answers 5000.
        assertEquals(Collections.singletonMap("code", 5000), call("installApp", apk.getPath() + ".none"));
    }

    @Test
    public void installWithoutAnInstallerAnswersTheErrorCode() throws Exception {
        File apk = new File(activity.getFilesDir(), "apk/a.apk");
        FileUtils.writeStringToFile("apk", apk.getPath());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);

        // Without an activity to handle the install intent, even an allowed install answers 5000.
        assertEquals(Collections.singletonMap("code", 5000), call("installApp", apk.getPath()));
    }

    @Test
    public void installAsksForUnknownSourcesFirst() throws Exception {
        File apk = new File(activity.getFilesDir(), "apk/a.apk");
        FileUtils.writeStringToFile("apk", apk.getPath());
        // While installs from unknown sources are not allowed, installApp shows a confirm dialog
        // and sends no reply yet, so call returns null.
        assertNull(call("installApp", apk.getPath()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("授权第三方安装权限？", ((TextView) dialog.findViewById(R.id.dc_dialog_common_content)).getText().toString());

        // OK starts the unknown-sources settings for this package for a result; once the flag is
        // on and RESULT_OK returns, the pending call is answered with code 203.
        dialog.findViewById(R.id.dc_dialog_btn_ok).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals("package:cn.fenvonix.easy_work", settings.intent.getDataString());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList(Collections.singletonMap("code", 203)), dart.replies.get(dart.replies.size() - 1));

        // With the flag off again, Cancel on the dialog answers the pending call with 5000.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        assertNull(call("installApp", apk.getPath()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dc_dialog_btn_cancel).performClick();
        assertEquals(Collections.singletonList(Collections.singletonMap("code", 5000)), dart.replies.get(dart.replies.size() - 1));
    }

    /**
     * Builds an in-memory zip holding one small entry under the given name.
     */
    private byte[] zip(String name) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write("<p/>".getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }

    /** Runs the bundle update over a bundle folder holding old.html; true when old.html stays. */
    private boolean updateKeepsOld(String method) throws Exception {
        // old.html is written into the bundle folder and confirmed present before the download
        // adds pages/index.html.
        FileUtils.writeStringToFile("old", FileUtils.getDstFolderPath(activity.getFilesDir().getPath()) + "/old.html");
        assertEquals(Collections.singletonMap("code", 200), call("resourceFileExistsAtPath", "old.html"));
        server.serve("/bundle.zip", zip("pages/index.html"));

        assertEquals(Collections.singletonMap("code", 200), download(method, "/bundle.zip"));
        assertEquals(Collections.singletonMap("code", 200), call("resourceFileExistsAtPath", "pages/index.html"));
        // The new page must exist either way; the return only says whether old.html survived the
        // update.
        return call("resourceFileExistsAtPath", "old.html").equals(Collections.singletonMap("code", 200));
    }

    @Test
    public void mainBundleReplacesTheBundleFolder() throws Exception {
        // The main bundle replaces the whole folder, so old.html is gone; an empty path answers
        // 5000.
        assertFalse(updateKeepsOld("updateMainBundle"));
        assertEquals(Collections.singletonMap("code", 5000), call("resourceFileExistsAtPath", ""));
    }

    @Test
    public void subBundleAddsToTheBundleFolder() throws Exception {
        // A sub bundle is added to the existing folder, so old.html stays.
        assertTrue(updateKeepsOld("updateSubBundle"));
    }
}
