/*
 * Boots LaunchAcitvity under Robolectric and checks the application class, that KeepService was
 * started, and that each method channel the app registers answers a call; an unregistered channel
 * gives the empty not-implemented reply. The second test starts BridgeActivity with a route and
 * checks two things: the new-task flag, and that the initial route was sent over
 * flutter/navigation.
 */
package cn.fenvonix.easy_work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchAcitvityTest {

    @Test
    public void appBootsWithItsChannelsAndKeepService() {
        // setup takes the activity through create, start and resume, which is when the Flutter
        // engine and its channels come up.
        LaunchAcitvity activity = Robolectric.buildActivity(LaunchAcitvity.class).setup().get();
        Dart dart = new Dart(activity);

        assertEquals(EasyWorkApp.class, RuntimeEnvironment.getApplication().getClass());
        List<String> services = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so this loop drains every service
        // started during launch.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            services.add(service.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(KeepService.class.getName()));
        // A one-element envelope is a success reply; here the value is 0.
        assertEquals(Collections.singletonList(0), dart.call("cn.fenvonix.easy_work/flutterAppChannel", "isTerminal", null));
        assertEquals(Collections.singletonList(null), dart.call("plugins.cn.rainbow/scangun", "listen", null));
        assertEquals(Collections.singletonList(null), dart.call("plugins.cn.rainbow/blueTooth", "listen", null));
        // Only checks that the channel replied at all, without fixing its value.
        assertNotNull(dart.call("cn.fenvonix.easy_work/flutterAppWwxLogin", "isWXWorkInstalled", null));
        assertEquals(Collections.singletonList(null), dart.call("cn.fenvonix.easy_work/printer", "enter", null));
        // An empty envelope is how Dart.call reports a channel with no handler.
        assertEquals(Collections.emptyList(), dart.call("cn.fenvonix.easy_work/nothing", "enter", null));
    }

    @Test
    public void bridgeOpensTheFlutterScreenAtItsRoute() {
        LaunchAcitvity launcher = Robolectric.buildActivity(LaunchAcitvity.class).setup().get();
        Dart dart = new Dart(launcher);
        // Started from the application context rather than an activity, which is why the intent
        // must carry FLAG_ACTIVITY_NEW_TASK.
        BridgeActivity.start(RuntimeEnvironment.getApplication(), "bluetoothList");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The received list is filled through the listener that Dart's constructor sets with the
        // static DartExecutor.setDartListener, so a helper built on the launcher also sees what
        // this second screen sends.
        Robolectric.buildActivity(BridgeActivity.class, started).setup();
        assertTrue(dart.received.toString(), dart.received.contains("flutter/navigation setInitialRoute \"bluetoothList\""));
    }
}
