/*
 * Robolectric tests that drive a page's calls to the device bridge and check what comes back and
 * what the calls change on the device. Each test first sets the permissions, device model or media
 * shadows it needs, then builds a fresh Page on a local url. Calls go out through send or post,
 * and the checks read answers by call id or everything the page heard. The tests cover scan
 * screens started for a result, GPS fixes, login, device and app info, status bar style, an
 * unknown action, sounds played through a bound MediaPlaybackService, and keys typed by a
 * keyboard-wedge gun.
 */
package cn.fenvonix.easy_work.ui.web.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;

import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.easy_work.ui.scan.PackingScanActivity;
import cn.fenvonix.easy_work.ui.scan.ScanActivity;
import cn.fenvonix.easy_work.util.MediaConnector;

import com.alibaba.fastjson.JSON;
import com.cyredex.retail.media.MediaPlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scanScreensOpenForThePageAndTheirResultsReachIt() {
        // The scan actions are asked with camera and storage permissions already granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Page page = new Page("http://127.0.0.1:8/a.html");

        page.send("scanQrcode", null, "s1");
        ShadowActivity.IntentForResult scan = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Single scans use request code 1001 and the packing series uses 1002, which is checked
        // further down.
        assertEquals(1001, scan.requestCode);
        assertTrue(scan.intent.getBooleanExtra("SCAN_FOR_RESULT", false));
        assertEquals("s1", scan.intent.getStringExtra("callId"));
        // The result carries the same callId as the request, and the answer to "s1" holds the
        // scanned text with platform "android".
        shadowOf(page.activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(ScanActivity.SCAN_RESULT, "6901234").putExtra("callId", "s1"));
        assertTrue(page.answer("s1").contains("{\"result\":\"6901234\", \"platform\":\"android\"}"));
        // the user leaves the screen: an empty result
        shadowOf(page.activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, new Intent().putExtra("callId", "s1"));
        // The same call id is answered again after a cancel, this time with an empty result
        // string.
        assertTrue(page.answer("s1").contains("{\"result\":\"\""));

        page.send("scanAndInputQrcode", null, "s2");
        scan = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // SCAN_SHOW_INPUT is read with a default of 0, so 1 proves the scan-and-input variant set
        // it.
        assertEquals(1, scan.intent.getIntExtra(ScanActivity.SCAN_SHOW_INPUT, 0));
        assertEquals("s2", scan.intent.getStringExtra("callId"));

        String goods = "{\"list\":[{\"orderNo\":\"O1\",\"barcode\":\"6901234\",\"saleUnitType\":1}]}";
        page.send("scanQrcodeSeries", goods, "s3");
        scan = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(PackingScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(1002, scan.requestCode);
        // Both sides are parsed so that key order and spacing in the passed string do not matter.
        assertEquals(JSON.parse(goods), JSON.parse(scan.intent.getStringExtra("PARAM_DATA")));
        assertEquals("s3", scan.intent.getStringExtra("callId"));
        // closed before anything was scanned: no result, nothing to hear
        String heard = page.heard();
        // A cancelled packing scan with no intent must add nothing to what the page heard. The
        // next test shows that a single scan cancelled the same way still answers.
        shadowOf(page.activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals(heard, page.heard());
        // Here the key is "scan_result" and it holds a JSON array, which the answer embeds as an
        // array, not as a string.
        shadowOf(page.activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
                .putExtra("scan_result", "[{\"barcode\":\"6901234\",\"scanNum\":2}]").putExtra("callId", "s3"));
        assertTrue(page.answer("s3").contains("{\"result\":[{\"barcode\":\"6901234\",\"scanNum\":2}], \"platform\":\"android\"}"));
    }

    @Test
    public void scanScreenClosedWithoutAResultIntentAnswersAnEmptyResult() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Page page = new Page("http://127.0.0.1:8/a.html");

        page.send("scanQrcode", null, "s1");
        ShadowActivity.IntentForResult scan = shadowOf(page.activity).getNextStartedActivityForResult();
        shadowOf(page.activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        // The heard text is the failure message, so a failing run shows everything the page
        // received.
        assertTrue(page.heard(), page.heard().contains("{\"result\":\"\""));
    }

    @Test
    public void gpsInfoAnswersWithTheFixOr502WhenGpsIsOff() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the page exists, and the answer to g1 is read only
        // after simulateLocation delivers a fix.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Page page = new Page("http://127.0.0.1:8/a.html");

        page.send("gpsInfo", null, "g1");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        // Latitude and longitude come back as strings, not numbers.
        assertTrue(page.answer("g1").contains("{\"code\":200, \"status\":200, \"lat\":\"31.23\", \"lng\":\"121.47\"}"));

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With the provider off, post already returns status 502, wrapped in code 200.
        assertTrue(page.post("gpsInfo", null, "g2").contains("{\"code\":200, \"status\":502}"));

        assertTrue(page.post("openGpsSetting", null, "g3").contains("\"code\":200"));
        // openGpsSetting answers 200 and starts the location-source settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, page.started().getAction());
    }

    @Test
    public void deviceAndAppInfo() {
        // The model is set before the page is built, and for "SQ51" the device info must read
        // infraRed 1 and camera 0.
        ShadowBuild.setModel("SQ51");
        Page page = new Page("http://127.0.0.1:8/a.html");
        Map<String, Object> user = new HashMap<>();
        user.put("userToken", "tok");
        user.put("employeeCode", "E7");
        user.put("userId", "42");
        user.put("env", "test");
        // Stored under "user". getLoginInfo answers userToken as token and userId as id.
        EasyWorkApp.getInstance().setInfo("user", user);

        assertTrue(page.post("getLoginInfo", null, "d1")
                .contains("{\"code\":200, \"token\":\"tok\", \"employeeCode\":\"E7\", \"id\":\"42\", \"env\":\"test\"}"));
        assertTrue(page.post("getDeviceInfo", null, "d2").contains("{\"code\":200, \"infraRed\":1, \"camera\":0}"));
        assertTrue(page.post("getVersion", null, "d3").contains("{\"version\":\"1.0.0\"}"));
        assertTrue(page.post("getAppInfo", null, "d4").contains("{\"wechat\":false}"));
        // This call is sent with an empty callback id, and the heard text shows it answered with
        // messageType 2.
        assertTrue(page.post("statusBarHeight", null, "").contains("\"message\":{\"code\":200, \"statusBar\":"));
        assertTrue(page.heard().contains("\"action\":\"statusBarHeight\", \"callbackId\":\"\", \"messageType\":2"));

        View decor = page.activity.getWindow().getDecorView();
        // Style 1 must set the light status bar flag and style 0 must clear it again.
        page.post("setStatusBarStyle", "{\"style\":1}", "d5");
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertTrue(page.post("setStatusBarStyle", "{\"style\":0}", "d6").contains("\"code\":200"));
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // An unknown action answers code 9090 with a fixed message.
        assertTrue(page.post("noSuchAction", null, "d7").contains("{\"code\":9090, \"message\":\"sdk方法不存在\"}"));
    }

    @Test
    public void playAudioPlaysTheFileOpenRingingTheSoundForTheJob() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the app creates is recorded, and each reports a 400 ms duration with
        // no preparation delay.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        // Asset file descriptors become "asset@" plus their start offset, so a played asset can be
        // matched by its offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        Intent bind = new Intent(app, MediaPlaybackService.class);
        // Binding MediaPlaybackService hands back the real service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, MediaPlaybackService.class),
                Robolectric.buildService(MediaPlaybackService.class, bind).create().get().onBind(bind));
        Page page = new Page("http://127.0.0.1:8/a.html");
        // The connection is made after the binding is registered, and idling the main looper lets
        // the bind complete before any sound is asked for.
        MediaConnector.getInstance().connect(app);
        ShadowLooper.idleMainLooper();
        File sound = new File(app.getCacheDir(), "new-order.mp3");
        // Copied into the cache so that playAudio gets a real file path rather than an asset.
        Files.copy(app.getAssets().open("music/lack.mp3"), sound.toPath());

        assertTrue(page.post("playAudio", "{\"path\":\"" + sound + "\"}", "a1").contains("\"code\":200"));
        assertPlaying(players, DataSource.toDataSource(sound.getPath()));

        assertTrue(page.post("openRinging", "{\"businessType\":\"enterprise\",\"pickingType\":\"packing\"}", "a2")
                .contains("\"code\":200"));
        // The enterprise packing job must ring music/tpackage.mp3, found by its asset offset.
        assertPlaying(players, DataSource.toDataSource("asset@" + app.getAssets().openFd("music/tpackage.mp3").getStartOffset()));
        int played = players.size();
        assertTrue(page.post("openRinging", "{\"businessType\":\"daojia\",\"pickingType\":\"returns\"}", "a3")
                .contains("\"code\":404"));
        // A businessType and pickingType pair with no sound answers 404 and creates no new player.
        assertEquals(played, players.size());
    }

    /**
     * Only the most recently created player is checked.
     */
    private static void assertPlaying(List<MediaPlayer> players, DataSource source) {
        ShadowMediaPlayer player = shadowOf(players.get(players.size() - 1));
        assertEquals(source, player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void keyboardWedgeGunTypesTheCodeIntoThePage() {
        // Run as this model, whose typed keys the assertion below expects to reach the page as
        // scanner input.
        ShadowBuild.setModel("Anypos80");
        Page page = new Page("http://127.0.0.1:8/a.html");
        // The virtual keyboard turns each character into key events, and the trailing newline
        // becomes Enter, the key that ends a code in ScannerGun.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("6901234\n".toCharArray())) {
            page.activity.dispatchKeyEvent(key);
        }
        String heard = page.heard();
        // The code must arrive as an infraRed action carrying the typed digits.
        assertTrue(heard, heard.contains("\"result\":\"6901234\"") && heard.contains("\"action\":\"infraRed\""));
    }
}
