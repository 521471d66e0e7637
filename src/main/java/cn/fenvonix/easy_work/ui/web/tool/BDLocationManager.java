/*
 * Wraps one static LocationClient that every instance shares. Constructing a manager creates that
 * client when none exists, or replaces it when shouldNew is set, stopping the old one first. Every
 * other method forwards to whichever client is current at the time of the call.
 */
package cn.fenvonix.easy_work.ui.web.tool;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;

/**
 * One location client shared by all requests. shouldNew replaces it, after a request that got no
 * fix.
 */
public class BDLocationManager {
    private static LocationClient client;

    public BDLocationManager(Context context, boolean shouldNew) {
        // Locking on the class keeps two constructors from both seeing the old client and each
        // replacing it at the same moment.
        synchronized (BDLocationManager.class) {
            if (client == null || shouldNew) {
                if (client != null) {
                    client.stop();
                }
                client = new LocationClient(context);
            }
        }
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    public boolean isStart() {
        return client.isStarted();
    }

    public void requestLocation() {
        client.requestLocation();
    }
}
