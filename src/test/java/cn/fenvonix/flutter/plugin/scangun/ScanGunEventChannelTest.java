/*
 * Checks three routes by which scanner input reaches Dart over the scangun event channel. The
 * first is a scanner-service broadcast carrying a string. The second is key events typed into the
 * launcher on a device model set through ShadowBuild. The third is a byte-array broadcast on the
 * SQ51 model. Each test subscribes with listen first, then compares dart.received, whose entries
 * hold the channel name and the JSON-encoded value.
 */
package cn.fenvonix.flutter.plugin.scangun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import cn.fenvonix.easy_work.Dart;
import cn.fenvonix.easy_work.LaunchAcitvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanGunEventChannelTest {

    @Test
    public void aScanArrivesWithoutLineBreaksAndAnEmptyOneSendsNothing() {
        LaunchAcitvity activity = Robolectric.buildActivity(LaunchAcitvity.class).setup().get();
        Dart dart = new Dart(activity);
        dart.call("plugins.cn.rainbow/scangun", "listen", null);

        // Once line breaks are removed, "\r\n" and "" leave nothing, so only two events are
        // expected. "A1\nB2" shows that breaks inside a code are dropped too, not only trailing
        // ones.
        for (String scanned : new String[] {"6901234\r\n", "\r\n", "", "A1\nB2"}) {
            activity.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", scanned));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("plugins.cn.rainbow/scangun \"6901234\"", "plugins.cn.rainbow/scangun \"A1B2\""), dart.received);
    }

    /**
     * Set by launcher for the tests that use it; the first test keeps its own local Dart.
     */
    private Dart dart;

    /** The launcher on a device of this model, with Dart listening to the scan gun. */
    private LaunchAcitvity launcher(String model) {
        // The model is set before the activity is built, so the launcher already sees it while
        // being set up.
        ShadowBuild.setModel(model);
        LaunchAcitvity activity = Robolectric.buildActivity(LaunchAcitvity.class).setup().get();
        dart = new Dart(activity);
        dart.call("plugins.cn.rainbow/scangun", "listen", null);
        return activity;
    }

    @Test
    public void keyboardWedgeGunTypesTheCodeOnTheFlutterScreen() {
        LaunchAcitvity activity = launcher("CPOS X5");
        // The virtual key map turns "AB12\n" into down and up events for each character. The
        // newline ends the scan and is not part of the code sent.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("AB12\n".toCharArray())) {
            activity.dispatchKeyEvent(key);
        }
        assertEquals(List.of("plugins.cn.rainbow/scangun \"AB12\""), dart.received);
    }

    @Test
    public void sq51ByteArrayScanArrives() {
        // The length extra of 9 covers exactly "6901234\r\n" (7 digits plus 2 break characters).
        // So "XY" beyond it is ignored and the stripped break leaves "6901234".
        launcher("SQ51").sendBroadcast(new Intent("android.intent.ACTION_DECODE_DATA")
                .putExtra("barcode", "6901234\r\nXY".getBytes()).putExtra("length", 9));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("plugins.cn.rainbow/scangun \"6901234\""), dart.received);
    }
}
