package cn.fenvonix.host;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The X5 SDK's environment start fetches its core from the maker's servers, which can't be had
 * here, on a thread that can deadlock with Robolectric's main thread. Pages run on the system
 * WebView the SDK falls back to, so the start does nothing (set in robolectric.properties, for the
 * tests and the host).
 */
@Implements(QbSdk.class)
public class HostQbSdk {

    @Implementation
    protected static void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
    }
}
