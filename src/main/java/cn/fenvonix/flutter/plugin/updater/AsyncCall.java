/*
 * Provides one shared UCall instance through getInstance, and the private constructor blocks any
 * other instances.
 */
package cn.fenvonix.flutter.plugin.updater;

import cn.fenvonix.core.universal.UCall;

public class AsyncCall extends UCall {
    private static final AsyncCall INSTANCE = new AsyncCall();

    private AsyncCall() {
    }

    public static AsyncCall getInstance() {
        return INSTANCE;
    }
}
