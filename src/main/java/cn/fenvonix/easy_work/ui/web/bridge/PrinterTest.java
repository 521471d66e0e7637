/*
 * Gets one location fix for a web page and answers through XWebJSCall with a JSON result tagged by
 * callbackId. When location services are off, it opens the location settings, falling back to the
 * general settings, and replies with a GPS error at once. Otherwise it starts a BDLocationManager
 * and registers a listener that stops the manager on the first callback. That listener replies
 * with the coordinates or a 404 error.
 */
package cn.fenvonix.easy_work.ui.web.bridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.easy_work.ui.web.tool.BDLocationManager;
import cn.fenvonix.easy_work.ui.web.tool.JSONData;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

public class PrinterTest {

    public static void test(final String callbackId, final XWebJSCall jsCall) {
        if (!XWebJSInterface.isOPen(EasyWorkApp.getInstance())) {
            // 定位服务未开启时跳转到系统设置
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
            // Needed because the activity is started from the application context rather than from
            // an activity.
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                EasyWorkApp.getInstance().startActivity(localIntent);
            } catch (ActivityNotFoundException ex) {
                localIntent.setAction("android.settings.SETTINGS");
                try {
                    EasyWorkApp.getInstance().startActivity(localIntent);
                } catch (Exception e) {

                }
            }
            // The reply is sent immediately, without waiting for the user to change the setting.
            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.errorGpsResult()));
        } else {
            final BDLocationManager manager = new BDLocationManager(EasyWorkApp.getInstance(), false);
            manager.registerListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    Log.v("H5", "bdLocation:" + bdLocation);
                    // Stopping on the first callback means each request produces exactly one
                    // reply.
                    manager.stop();
                    if (bdLocation != null) {
                        // A latitude or longitude equal to Double.MIN_VALUE is treated as no fix
                        // and reported as 404.
                        if (bdLocation.getLatitude() == Double.MIN_VALUE || bdLocation.getLongitude() == Double.MIN_VALUE)
                            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.errorGpsResult("404")));
                        else
                            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successLocResult("" + bdLocation.getLatitude(), "" + bdLocation.getLongitude())));
                        Log.v("H5", "getLatitude:" + bdLocation.getLatitude() + " getLongitude: " + bdLocation.getLongitude());
                    } else
                        jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.errorGpsResult("404")));

                }
            });
            // Starts the manager only if it is not already running, then asks for a location.
            if (!manager.isStart()) {
                manager.start();
            }
            manager.requestLocation();
        }
    }

    public static void test() {

    }
}
