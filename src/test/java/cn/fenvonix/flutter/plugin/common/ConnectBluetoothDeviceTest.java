/*
 * Checks the Bluetooth device calls that Dart makes over the app channel, and the device lists
 * pushed on the Bluetooth event channel, against Robolectric's shadow adapter. listen bonds one
 * printer, starts LaunchAcitvity, subscribes to the events and broadcasts a found, unbonded scale,
 * so each test starts with one paired and one discovered device. lastLists decodes the newest
 * event message, and lists builds the map it should equal, which differs only in the printer's
 * connect flag. The print queue is shared across the process, so a test that connects it also
 * disconnects it.
 */
package cn.fenvonix.flutter.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import cn.fenvonix.easy_work.Dart;
import cn.fenvonix.easy_work.LaunchAcitvity;

import com.cyredex.retail.btlib.print.PrintQueue;

import io.flutter.plugin.common.StandardMethodCodec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ConnectBluetoothDeviceTest {
    private static final String CHANNEL = "cn.fenvonix.easy_work/flutterAppChannel";
    private static final String EVENTS = "plugins.cn.rainbow/blueTooth";
    private static final String PRINTER = "00:11:22:33:44:55";
    private static final String SCALE = "AA:BB:CC:DD:EE:FF";
    /**
     * A reply is a one-element list; code 200 is success and code 5000 is the error answer these
     * tests expect.
     */
    private static final List<Object> OK = List.of(Map.of("code", 200));
    private static final List<Object> ERROR = List.of(Map.of("code", 5000));
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private LaunchAcitvity activity;
    private Dart dart;

    /** Bluetooth on with a bonded printer; Dart listens to the device lists. */
    @Before
    public void listen() {
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Set.of(device(PRINTER, "Printer", BluetoothDevice.BOND_BONDED)));
        activity = Robolectric.buildActivity(LaunchAcitvity.class).setup().get();
        dart = new Dart(activity);
        dart.call(EVENTS, "listen", null);
        // A found device that is not bonded belongs in data, not pairData; idling the main looper
        // delivers the broadcast before any test reads the lists.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device(SCALE, "Scale", BluetoothDevice.BOND_NONE)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BluetoothDevice device(String address, String name, int bondState) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bondState);
        return device;
    }

    /**
     * Each message in dart.received starts with its channel name and a space; only EVENTS messages
     * count, and the last one wins, so the result is the latest state.
     */
    private Object lastLists() {
        String last = null;
        for (String message : dart.received) {
            last = message.startsWith(EVENTS + " ") ? message.substring(EVENTS.length() + 1) : last;
        }
        return StandardMethodCodec.fromJsonText(last);
    }

    /**
     * The scale has connect "0" and bonded false in data, and the printer has bonded true in
     * pairData; pairedConnect is "0" before a connection and "1" after it.
     */
    private static Map<String, Object> lists(String pairedConnect) {
        return Map.of("code", 200,
                "data", List.of(Map.of("name", "Scale", "uuid", SCALE, "connect", "0", "bonded", false)),
                "pairData", List.of(Map.of("name", "Printer", "uuid", PRINTER, "connect", pairedConnect, "bonded", true)));
    }

    @Test
    public void listsArriveAndConnectAnswersOnceThePrinterConnects() {
        assertEquals(lists("0"), lastLists());

        assertEquals(OK, dart.call(CHANNEL, "connectBluetoothDevice", PRINTER, 5000));
        assertTrue(PrintQueue.getQueue().isConnect());
        // Connecting pushes fresh lists in which the printer has connect "1".
        assertEquals(lists("1"), lastLists());

        assertEquals(OK, dart.call(CHANNEL, "disconnectBluetoothDevice", null));
        assertFalse(PrintQueue.getQueue().isConnect());
    }

    @Test
    public void aDevicePairedOutsideTheListLeavesThePrinterConnectable() {
        BluetoothDevice other = device("01:02:03:04:05:06", "Other", BluetoothDevice.BOND_BONDED);
        // A bond completed for a device that is in neither list must not block the printer connect
        // that follows.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, other)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(OK, dart.call(CHANNEL, "connectBluetoothDevice", PRINTER, 5000));
        PrintQueue.getQueue().disconnect();
    }

    @Test
    public void unbondedOrUnknownAddressAnswersTheErrorAndOpensBluetoothSettings() {
        // The found but unbonded scale and an address never seen both answer the error and start
        // the system Bluetooth settings, checked once per address.
        for (String address : new String[] {SCALE, "01:02:03:04:05:06"}) {
            assertEquals(ERROR, dart.call(CHANNEL, "connectBluetoothDevice", address));
            assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void onlyABondedDeviceUnpairs() {
        BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
        // the shadow removes only a bond it was told was made
        shadowOf(printer).setCreatedBond(true);
        // unpairBluetooth answers the error for the unbonded scale; for the bonded printer it
        // answers 200 and leaves it BOND_NONE.
        assertEquals(ERROR, dart.call(CHANNEL, "unpairBluetooth", SCALE));
        assertEquals(OK, dart.call(CHANNEL, "unpairBluetooth", PRINTER));
        assertEquals(BluetoothDevice.BOND_NONE, printer.getBondState());
        assertEquals(OK, dart.call(CHANNEL, "stopBluetoothScanning", null));
    }
}
