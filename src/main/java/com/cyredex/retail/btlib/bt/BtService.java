/*
 * Drives Bluetooth discovery for one Activity and reports bonded devices, newly found devices and
 * bond changes to an IBtListener. start checks the adapter and either reports it missing, asks the
 * user to enable it, or calls discover; onActivityResult continues after that request. discover
 * registers the receiver on the current Activity once, sends the bonded set, and then restarts
 * discovery. reset cancels discovery and unregisters, and calling start with a different Activity
 * first unregisters from the old one, so the receiver is only ever registered on one Activity.
 */
package com.cyredex.retail.btlib.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Collections;
import java.util.Set;

/**
 * Lists the bonded Bluetooth devices, then discovers others and follows bond changes, reporting
 * all of it to one listener.
 */
public class BtService {
    private Activity mActivity;
    private IBtListener mListener;
    private final int mRequestCode;
    private BluetoothAdapter mAdapter;
    /**
     * True while mReceiver is registered on mActivity; it prevents a second registration and any
     * unregister call when nothing is registered.
     */
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Read once, so every call made for this event goes to the same listener.
            IBtListener listener = mListener;
            if (device == null || listener == null) {
                return;
            }
            // Each broadcast concerns one device, which is sent as a one-element set.
            Set<BluetoothDevice> set = Collections.singleton(device);
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                // discover has already sent the bonded devices, so found devices that are bonded
                // are left out.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    listener.onBtDevice(set, false, false);
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                if (state == BluetoothDevice.BOND_BONDED) {
                    // A new bond is reported as a change (isRemove true) with isBonded true,
                    // followed by the state message.
                    listener.onBtDevice(set, true, true);
                    listener.onBtMessage(BtState.BT_STATE_BINDED, device.getAddress(), "已绑定");
                } else if (state == BluetoothDevice.BOND_BONDING) {
                    listener.onBtMessage(BtState.BT_STATE_BINDING, device.getAddress(), "正在绑定");
                } else {
                    // A pairing that failed changes no list; only a bond removed does
                    if (intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
                            BluetoothDevice.BOND_NONE) == BluetoothDevice.BOND_BONDED) {
                        listener.onBtDevice(set, false, true);
                    }
                    listener.onBtMessage(BtState.BT_STATE_UNBIND, device.getAddress(), "未绑定");
                }
            }
        }
    };

    public BtService(Activity activity, IBtListener listener, int requestCode) {
        mActivity = activity;
        mListener = listener;
        mRequestCode = requestCode;
    }

    public void setBtListener(IBtListener listener) {
        mListener = listener;
    }

    /**
     * Without an adapter only the unsupported message goes out; with the adapter off, the user is
     * asked to turn it on and onActivityResult goes on from there.
     */
    public void start(Activity activity) {
        // The receiver was registered on the old Activity, so it must be unregistered there before
        // switching.
        if (mRegistered && mActivity != activity) {
            mRegistered = false;
            mActivity.unregisterReceiver(mReceiver);
        }
        mActivity = activity;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter == null) {
            message(BtState.BT_STATE_UNSUPPORT, "蓝牙设备不支持");
        } else if (!mAdapter.isEnabled()) {
            message(BtState.BT_STATE_UNOPEN, "蓝牙设备未打开");
            // The result of the enable prompt arrives in the Activity, which must pass it to this
            // class's onActivityResult so the request code can be matched.
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), mRequestCode);
        } else {
            discover();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results for other requests, and any result that arrives before start has found
        // an adapter.
        if (requestCode != mRequestCode || mAdapter == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            discover();
        } else {
            message(BtState.BT_STATE_UNOPEN, "蓝牙设备未打开");
        }
    }

    /**
     * Stops discovery and listening; start begins again.
     */
    public void reset() {
        if (mAdapter != null) {
            mAdapter.cancelDiscovery();
        }
        if (mRegistered) {
            mRegistered = false;
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    private void discover() {
        message(BtState.BT_STATE_OPEN, "蓝牙设备已打开");
        if (!mRegistered) {
            mRegistered = true;
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            mActivity.registerReceiver(mReceiver, filter);
        }
        if (mListener != null) {
            mListener.onBtDevice(mAdapter.getBondedDevices(), true, false);
        }
        // Cancelling first makes each call begin a fresh scan.
        mAdapter.cancelDiscovery();
        mAdapter.startDiscovery();
    }

    private void message(BtState state, String message) {
        if (mListener != null) {
            // Adapter states concern no single device, so the address is null.
            mListener.onBtMessage(state, null, message);
        }
    }
}
