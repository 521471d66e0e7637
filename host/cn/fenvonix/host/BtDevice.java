package cn.fenvonix.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The Bluetooth devices around the phone: the lines `bt bond ADDRESS NAME`, `bt found ADDRESS NAME`
 * and `bt unbond ADDRESS` (the app removing a bond does the same). As the shadow of BluetoothDevice
 * it gives each connection its own socket and prints what the app writes to it as `printer HEX`,
 * one line per burst.
 */
@Implements(BluetoothDevice.class)
public class BtDevice extends ShadowBluetoothDevice {
    private static final Set<BluetoothDevice> bonded = new LinkedHashSet<>();
    @RealObject
    private BluetoothDevice device;

    /** Runs a `bt` line (its words as Session splits them); false when it is malformed. */
    static boolean run(Context app, String[] words) {
        if (words.length < 3 || !BluetoothAdapter.checkBluetoothAddress(words[2])) {
            return false;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Devices around mean Bluetooth is on
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(words[2]);
        if (words[1].equals("bond") && words.length > 3) {
            shadowOf(device).setName(words[3]);
            bond(app, device, BluetoothDevice.BOND_BONDED);
        } else if (words[1].equals("found") && words.length > 3) {
            shadowOf(device).setName(words[3]);
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothDevice.EXTRA_NAME, words[3]));
        } else if (words[1].equals("unbond")) {
            bond(app, device, BluetoothDevice.BOND_NONE);
        } else {
            return false;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    private static void bond(Context app, BluetoothDevice device, int state) {
        int previous = device.getBondState();
        shadowOf(device).setBondState(state);
        if (state == BluetoothDevice.BOND_BONDED) {
            bonded.add(device);
        } else {
            bonded.remove(device);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new LinkedHashSet<>(bonded));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous));
    }

    /** The phone forgets the pairing and tells the apps, as `bt unbond` does. */
    @Implementation
    @Override
    protected boolean removeBond() {
        if (getBondState() != BluetoothDevice.BOND_BONDED) {
            return false;
        }
        bond(RuntimeEnvironment.getApplication(), device, BluetoothDevice.BOND_NONE);
        return true;
    }

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        Thread reader = new Thread(() -> read(sink), "printer");
        reader.setDaemon(true);
        reader.start();
        return socket;
    }

    /** Until the socket closes: a burst ends when nothing more arrives for 100 ms. */
    private static void read(InputStream sink) {
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream burst = new ByteArrayOutputStream();
        try {
            for (int n = sink.read(buffer); n > 0; n = sink.read(buffer)) {
                burst.write(buffer, 0, n);
                for (long quiet = System.currentTimeMillis() + 100; System.currentTimeMillis() < quiet; ) {
                    synchronized (sink) {
                        // a writer waiting for room in the pipe hears of it now, not a second later
                        sink.notifyAll();
                    }
                    if (sink.available() > 0) {
                        burst.write(buffer, 0, sink.read(buffer));
                        quiet = System.currentTimeMillis() + 100;
                    } else {
                        Thread.sleep(5);
                    }
                }
                Session.print("printer " + HexFormat.of().formatHex(burst.toByteArray()));
                burst.reset();
            }
        } catch (IOException | InterruptedException e) {
            // the socket closed
        }
    }
}
