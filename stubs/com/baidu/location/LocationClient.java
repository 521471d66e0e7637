/*
 * Stand-in for the Baidu location SDK's client. It hands on to android.location.LocationManager:
 * start listens to the GPS provider, requestLocation answers with the newest fix the enabled
 * providers know, and each location goes to the registered listeners. Without location
 * permission the listeners get a location with no fix.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager mManager;
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private boolean mStarted;

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Coordinates pass on as Android gives them, in WGS84, whereas the Baidu SDK reports
            // them in its configured coordinate system, GCJ-02 or BD-09.
            deliver(new BDLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        if (mStarted) {
            return;
        }
        try {
            // Only the GPS provider is listened to in this stub, once a second; the Baidu SDK also
            // locates by Wi-Fi and cell towers.
            mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, mUpdates, Looper.getMainLooper());
            mStarted = true;
        } catch (SecurityException e) {
            deliver(new BDLocation());
        }
    }

    public void stop() {
        mManager.removeUpdates(mUpdates);
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void requestLocation() {
        if (!mStarted) {
            return;
        }
        Location newest = null;
        try {
            for (String provider : mManager.getProviders(true)) {
                Location known = mManager.getLastKnownLocation(provider);
                if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                    newest = known;
                }
            }
        } catch (SecurityException e) {
            deliver(new BDLocation());
            return;
        }
        if (newest != null) {
            deliver(new BDLocation(newest));
        }
    }

    private void deliver(BDLocation location) {
        // listeners may unregister themselves while being called
        for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
