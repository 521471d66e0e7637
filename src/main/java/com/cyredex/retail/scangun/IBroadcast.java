/*
 * Contract for receivers that take result listeners and later detach from the context.
 */
package com.cyredex.retail.scangun;

import android.content.Context;

public interface IBroadcast {
    void register(Context context, IScanResult scanResult);

    void deRegister(Context context);
}
