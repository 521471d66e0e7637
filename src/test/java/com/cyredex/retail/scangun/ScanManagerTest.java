/*
 * Tests how ScanManager takes codes for each device model. ShadowBuild.setModel picks the model
 * before a manager is built and switched on; codes then arrive either as broadcasts with
 * model-specific actions and extras, or as key events passed to onKeyDown and onKeyUp. Every code
 * lands in one shared list, so assertions check the order across managers. Each earlier manager is
 * switched off before the next model is set.
 */
package com.cyredex.retail.scangun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> codes = new ArrayList<>();

    /** A ScanManager for the model, switched on as the app does. */
    private ScanManager on(String model) {
        ShadowBuild.setModel(model);
        ScanManager manager = new ScanManager();
        manager.on(app, codes::add);
        return manager;
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void defaultDeviceBroadcastReachesResult() {
        on("Pixel");
        // A model with no entry of its own, such as "Pixel", listens on the default action and
        // reads the "scannerdata" extra.
        broadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", "6901234"));
        assertEquals(List.of("6901234"), codes);
    }

    @Test
    public void eachModelHearsItsOwnAction() {
        ScanManager zebra = on("MC36");
        // The broadcast for the MC36 carries the DEFAULT category as well as its action and data
        // extra.
        broadcast(new Intent("com.symbol.scanconfig.SCANDEMO").addCategory("com.symbol.category.DEFAULT")
                .putExtra("com.symbol.scanconfig.decode_data", "Z1"));
        zebra.off(app);
        ScanManager seuic = on("PDT-90P");
        broadcast(new Intent("cn.fenvonix.scangun").putExtra("scannerdata", "S1"));
        seuic.off(app);
        on("alps");
        broadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", "none"));
        // "none" is absent from the expected list, so the alps model does not take the default
        // action; only SCANRESULT with its "value" extra reaches the result.
        broadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", "K1"));
        assertEquals(List.of("Z1", "S1", "K1"), codes);
    }

    @Test
    public void cposTypedKeysAndEnterMakeOneCodeEachTime() throws Exception {
        ScanManager manager = on("CPOS X5");
        type(manager, "AB12");
        // LaunchAcitvity switches the gun off and on after every code
        manager.off(app);
        manager.on(app, codes::add);
        // CposScan drops a code that comes within 300 ms of the last one
        Thread.sleep(350);
        type(manager, "cd34");
        manager.off(app);
        manager.on(app, codes::add);
        Thread.sleep(350);
        // a scanner sending no Enter: the code ends when the keys stop
        keys(manager, "E5");
        // Advancing the main looper clock by 150 ms lets the pending end of the code run; "E5"
        // arriving shows the code closes within 150 ms of the last key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(List.of("AB12", "cd34", "E5"), codes);
    }

    private static void keys(ScanManager manager, String text) {
        // The virtual keyboard map turns each character into key events, with shift events around
        // capitals; all of them, up events included, are passed to onKeyDown.
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            manager.onKeyDown(event.getKeyCode(), event);
        }
    }

    private static void type(ScanManager manager, String text) {
        keys(manager, text);
        // Both the Enter down and the Enter up are sent, closing the code.
        manager.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        manager.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }
}
