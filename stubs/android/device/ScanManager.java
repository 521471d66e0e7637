package android.device;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform scanner API of the SQ51/i6200S handhelds (android.device.ScanManager).
 * No scanner hardware is attached: opening, closing and decoding do nothing, and the parameters
 * are kept in memory. No string parameter is set, so the broadcast action is the default one.
 */
public class ScanManager {
    private final Map<Integer, Integer> mInts = new HashMap<>();

    public boolean openScanner() {
        return true;
    }

    public boolean closeScanner() {
        return true;
    }

    public boolean switchOutputMode(int mode) {
        return true;
    }

    public boolean startDecode() {
        return true;
    }

    public boolean stopDecode() {
        return true;
    }

    public int[] getParameterInts(int[] ids) {
        int[] values = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            Integer value = mInts.get(ids[i]);
            values[i] = value == null ? 0 : value;
        }
        return values;
    }

    public int setParameterInts(int[] ids, int[] values) {
        for (int i = 0; i < ids.length; i++) {
            mInts.put(ids[i], values[i]);
        }
        return 0;
    }

    public String[] getParameterString(int[] ids) {
        return new String[ids.length];
    }
}
