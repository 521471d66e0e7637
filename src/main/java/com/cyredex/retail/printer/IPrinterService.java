package com.cyredex.retail.printer;

import android.content.Context;

/**
 * A device printer that must be bound (e.g. given USB permission) before it can be opened.
 */
public interface IPrinterService {
    boolean bindService(Context context);

    void unbindService(Context context);
}
