package com.cyredex.retail.btlib.bt;

import android.bluetooth.BluetoothDevice;

import java.util.Set;

/**
 * Hears what BtService finds.
 */
public interface IBtListener {
    /**
     * isRemove false: a list of bonded (isBonded) or newly found devices. isRemove true: these
     * devices changed their bond, now bonded (isBonded) or not.
     */
    void onBtDevice(Set<BluetoothDevice> set, boolean isBonded, boolean isRemove);

    /**
     * An adapter or bond state, with the device address (null for adapter states) and a message.
     */
    void onBtMessage(BtState state, String address, String message);
}
