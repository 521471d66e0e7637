/*
 * Covers four device calls on the app channel: playing numbered sounds, clearing the app's cache
 * and files, reading a location fix and opening the location settings. Each test starts
 * LaunchAcitvity, wraps it in Dart, then checks the one-element reply list and the effect the call
 * leaves in Robolectric's shadows.
 */
package cn.fenvonix.flutter.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import cn.fenvonix.easy_work.Dart;
import cn.fenvonix.easy_work.LaunchAcitvity;
import cn.fenvonix.easy_work.Speaker;
import cn.fenvonix.easy_work.ui.web.tool.BDLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceCallsTest {
    private static final String CHANNEL = "cn.fenvonix.easy_work/flutterAppChannel";
    private static final List<Object> OK = List.of(Map.of("code", 200));
    private static final List<Object> ERROR = List.of(Map.of("code", 5000));
    private final Application app = RuntimeEnvironment.getApplication();

    private Dart launch() {
        return new Dart(Robolectric.buildActivity(LaunchAcitvity.class).setup().get());
    }

    @Test
    public void playSoundPlaysTheNumberedSound() throws Exception {
        Speaker speaker = new Speaker();
        Dart dart = launch();

        // Sound 4 maps to kucun.mp3 and sound 8 to lack.mp3, and the number is accepted either as
        // an int or as digit text.
        assertEquals(OK, dart.call(CHANNEL, "playSound", 4));
        assertTrue(speaker.playing("music/kucun.mp3"));
        assertEquals(OK, dart.call(CHANNEL, "playSound", "8"));
        assertTrue(speaker.playing("music/lack.mp3"));
        // A non-numeric argument answers the error and must create no player, which the unchanged
        // count proves.
        int players = speaker.count();
        assertEquals(ERROR, dart.call(CHANNEL, "playSound", "loud"));
        assertEquals(players, speaker.count());
    }

    @Test
    public void clearCacheDeletesCacheAndFilesButKeepsTheWebViewFolder() throws Exception {
        Dart dart = launch();
        File cached = new File(app.getCacheDir(), "page/old.js");
        File stored = new File(app.getFilesDir(), "easywork/resourceBundle.dat");
        File webView = new File(app.getDir("webview", Context.MODE_PRIVATE), "Cookies");
        // One file each goes in the cache dir, the files dir and the webview dir, with parent
        // folders made first.
        for (File file : new File[] {cached, stored, webView}) {
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), "x");
        }

        // Only the webview folder survives; the cached file and the stored file are both removed.
        assertEquals(OK, dart.call(CHANNEL, "clearCache", null, 5000));
        assertFalse(cached.exists());
        assertFalse(stored.exists());
        assertTrue(webView.exists());
    }

    @Test
    public void gpsInfoAnswersTheFixOrThatLocationIsOff() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // the location client is process-wide; give it this test's location manager
        new BDLocationManager(app, true);
        Dart dart = launch();
        // A fresh GPS fix stamped with the current time; the reply carries status "200" and lat
        // and lng as text, e.g. "31.23" and "121.47".
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);

        assertEquals(List.of(Map.of("code", 200, "status", "200", "lat", "31.23", "lng", "121.47")),
                dart.call(CHANNEL, "gpsInfo", null));
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With the GPS provider off, the reply is code 5000 with status "502" and no coordinates.
        assertEquals(List.of(Map.of("code", 5000, "status", "502")), dart.call(CHANNEL, "gpsInfo", null));
    }

    @Test
    public void openGpsSettingAsksForTheLocationSettings() {
        Dart dart = launch();
        assertEquals(OK, dart.call(CHANNEL, "openGpsSetting", null));
        // The settings screen is started from the application context, so the intent is read from
        // the app's shadow rather than the activity's.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
