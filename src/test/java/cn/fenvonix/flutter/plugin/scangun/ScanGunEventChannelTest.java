package cn.fenvonix.flutter.plugin.scangun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.fenvonix.easy_work.Dart;
import cn.fenvonix.easy_work.LaunchAcitvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanGunEventChannelTest {

    @Test
    public void aScanArrivesWithoutLineBreaksAndAnEmptyOneSendsNothing() {
        LaunchAcitvity activity = Robolectric.buildActivity(LaunchAcitvity.class).setup().get();
        Dart dart = new Dart(activity);
        dart.call("plugins.cn.rainbow/scangun", "listen", null);

        for (String scanned : new String[] {"6901234\r\n", "\r\n", "", "A1\nB2"}) {
            activity.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", scanned));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("plugins.cn.rainbow/scangun \"6901234\"", "plugins.cn.rainbow/scangun \"A1B2\""), dart.received);
    }
}
