/*
 * Tests BtService under Robolectric by driving a shadow Bluetooth adapter and sending system
 * Bluetooth broadcasts through an activity, then checking the order of the entries a recording
 * listener writes into one list. Device callbacks record whether the set is a listing or a change,
 * the bonded flag and each device name, and message callbacks record only the state name. Each
 * broadcast is followed by idling the main looper, so the receivers have run before the next step.
 * The tests trace a bonded listing, a discovery and a full bond and unbond cycle, and also the
 * path where the adapter starts off.
 */
package com.cyredex.retail.btlib.bt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BtServiceTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final List<String> heard = new ArrayList<>();

    /**
     * Entries look like "list true Printer" or "change false Scale"; the address and message of
     * onBtMessage are dropped, so assertions depend only on the order of states and devices.
     */
    private final IBtListener listener = new IBtListener() {
        @Override
        public void onBtDevice(Set<BluetoothDevice> set, boolean isBonded, boolean isRemove) {
            for (BluetoothDevice device : set) {
                heard.add((isRemove ? "change " : "list ") + isBonded + " " + device.getName());
            }
        }

        @Override
        public void onBtMessage(BtState state, String address, String message) {
            heard.add(state.name());
        }
    };

    /**
     * Name and bond state are set on the shadow, so BtService reads them from the device as it
     * would from real hardware.
     */
    private BluetoothDevice device(String address, String name, int bondState) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bondState);
        return device;
    }

    private void broadcast(Intent intent) {
        activity.sendBroadcast(intent);
        // sendBroadcast only queues delivery on the main looper; without the idle, no receiver
        // would have run when the assertion reads heard.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsBondedThenFoundAndFollowsBondChanges() {
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Set.of(device("00:11:22:33:44:55", "Printer", BluetoothDevice.BOND_BONDED)));
        // With the adapter already enabled, start reports BT_STATE_OPEN and then lists the bonded
        // Printer, as the first two expected entries show.
        new BtService(activity, listener, 1001).start(activity);

        BluetoothDevice scale = device("AA:BB:CC:DD:EE:FF", "Scale", BluetoothDevice.BOND_NONE);
        // A found device that is not bonded comes back as a listing with the bonded flag false,
        // "list false Scale".
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, scale));
        // Going from BOND_NONE to BOND_BONDING gives only BT_STATE_BINDING; reaching BOND_BONDED
        // gives "change true Scale" then BT_STATE_BINDED, and dropping back to BOND_NONE gives
        // "change false Scale" then BT_STATE_UNBIND.
        broadcast(bond(scale, BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_NONE));
        broadcast(bond(scale, BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_BONDING));
        broadcast(bond(scale, BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDED));

        assertEquals(List.of("BT_STATE_OPEN", "list true Printer", "list false Scale", "BT_STATE_BINDING",
                "change true Scale", "BT_STATE_BINDED", "change false Scale", "BT_STATE_UNBIND"), heard);
    }

    @Test
    public void adapterOffAsksToEnableThenLists() {
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBondedDevices(Set.of(device("00:11:22:33:44:55", "Printer", BluetoothDevice.BOND_BONDED)));
        BtService service = new BtService(activity, listener, 1001);
        service.start(activity);
        // With the adapter off, start reports BT_STATE_UNOPEN and asks for the enable dialog with
        // the request code given to the constructor.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.intent.getAction());
        assertEquals(1001, asked.requestCode);

        // Answering with the same code and RESULT_OK stands for the user switching Bluetooth on;
        // only then do BT_STATE_OPEN and the bonded listing follow.
        service.onActivityResult(1001, Activity.RESULT_OK, null);
        assertEquals(List.of("BT_STATE_UNOPEN", "BT_STATE_OPEN", "list true Printer"), heard);
    }

    /**
     * Carries the new and the previous bond state as extras, the pair a bond change broadcast
     * holds.
     */
    private static Intent bond(BluetoothDevice device, int state, int previous) {
        return new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous);
    }
}
