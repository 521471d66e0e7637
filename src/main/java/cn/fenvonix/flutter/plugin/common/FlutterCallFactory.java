/*
 * Resolves a Flutter method-channel name to the IFlutterCall that handles it. Each handler is
 * built once and cached in a static map, so every later call with the same name reuses that
 * instance and any state it holds. Whether the handler is found in the cache or newly built, it is
 * given the current activity through setActivity before it is returned. The messenger and the two
 * managers reach a handler only when it is first built. Null is returned for a null name, for an
 * unknown name and for popPage.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;

import cn.fenvonix.flutter.plugin.updater.InstallManager;
import cn.fenvonix.flutter.plugin.updater.UpdateManager;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public class FlutterCallFactory {

    /**
     * Keyed mostly by method name, though some names share one entry under a key of its own
     * ("openWebView", "BluetoothDevice"). Because the map is static it outlives any single
     * activity, which is why the current activity is pushed into every handler it returns.
     */
    private static Map<String, IFlutterCall> callMap = new HashMap<>();

    /**
     * Returns the live cache, not a copy, so anything a caller adds or removes changes what
     * createFlutterCall finds next.
     */
    public static Map<String, IFlutterCall> getCallMap() {
        return callMap;
    }

    /**
     * Each case follows the same pattern: get, build if absent, then put. Example: the first
     * "playSound" builds a PlaySoundCall and stores it, and a second "playSound" finds that
     * instance and only refreshes its activity.
     */
    public static IFlutterCall createFlutterCall(String method, Activity activity, BinaryMessenger messenger, UpdateManager updateManager, InstallManager installManager) {
        IFlutterCall flutterCall = null;
        if (method == null) {
            return null;
        } else {

            // An unmatched name leaves flutterCall null, so null is returned and the cache is
            // untouched.
            switch (method) {
                case "request":
                    flutterCall = callMap.get(method);
                    if (flutterCall == null) {
                        flutterCall = new HttpRequestCall(activity); // 网络请求
                        callMap.put(method, flutterCall);
                    }

                    break;
                case "storageForKey":
                    flutterCall = callMap.get(method);
                    if (flutterCall == null) {
                        flutterCall = new StorageForKeyCall(activity); // 获取缓存
                        callMap.put(method, flutterCall);
                    }

                    break;
                case "setStorageForKey":
                    flutterCall = callMap.get(method);
                    if (flutterCall == null) {
                        flutterCall = new SetStorageForKeyCall(activity); // 设置缓存
                        callMap.put(method, flutterCall);
                    }

                    break;
                case "setStorageDomainForName":
                    flutterCall = callMap.get(method);
                    if (flutterCall == null) {
                        flutterCall = new SetStorageDomainForNameCall(activity); // 设置对象
                        callMap.put(method, flutterCall);
                    }
                    break;
                case "storageDomainForName":
                    flutterCall = callMap.get(method);
                    if (flutterCall == null) {
                        flutterCall = new StorageDomainForNameCall(activity); // 获取对象
                        callMap.put(method, flutterCall);
                    }

                    break;
                case "openWebView":
                // Both names resolve to one WebViewCall stored under "openWebView", so a first
                // "openLocalWebPage" call also fills that entry.
                case "openLocalWebPage":
                    flutterCall = callMap.get("openWebView");
                    if (flutterCall == null) {
                        flutterCall = new WebViewCall(activity); // 打开页面
                        callMap.put("openWebView", flutterCall);
                    }

                    break;
                case "fetchDeviceInfo":
                    flutterCall = callMap.get(method);
                    if (flutterCall == null) {
                        flutterCall = new FetchDeviceInfoCall(activity); // 设备信息
                        callMap.put(method, flutterCall);
                    }

                    break;
                case "openScanPage":
                    flutterCall = callMap.get(method);
                    if (flutterCall == null) {
                        flutterCall = new OpenScanPageCall(activity); // 打开扫描
                        callMap.put(method, flutterCall);
                    }

                    break;
                // Handled inline: the current activity is finished, no handler is produced, and
                // null is returned.
                case "popPage":
                    if (activity != null) {
                        activity.finish();
                    }

                    break;
                case "updateAppApk":
                    flutterCall = callMap.get("updateAppApk");
                    // messenger and installManager are read only on this first build; later calls
                    // that pass other instances still get the handler holding the first ones.
                    if (flutterCall == null) {
                        flutterCall = new UpdateAppCall(activity, messenger, installManager); // 应用升级
                        callMap.put("updateAppApk", flutterCall);
                    }

                    break;
                case "installApp":
                    flutterCall = callMap.get("installApp");
                    if (flutterCall == null) {
                        flutterCall = new InstallCall(activity); // 安装应用
                        callMap.put("installApp", flutterCall);
                    }

                    break;
                // The two bundle cases below likewise keep whichever updateManager was passed when
                // their handler was first built.
                case "updateMainBundle":
                    flutterCall = callMap.get(method);
                    if (flutterCall == null) {
                        flutterCall = new UpdateMainBundleCall(activity, updateManager); // 升级mainBundle
                        callMap.put(method, flutterCall);
                    }

                    break;
                case "updateSubBundle":
                    flutterCall = callMap.get(method);
                    if (flutterCall == null) {
                        flutterCall = new UpdateSubBundleCall(activity, updateManager); // 升级multiBundle
                        callMap.put(method, flutterCall);
                    }
                    break;
                // These five names share one ConnectBluetoothDevice under the key
                // "BluetoothDevice", so all five reach the same instance and whatever it keeps
                // between calls.
                case "scanBluetoothDevices":
                case "connectBluetoothDevice":
                case "disconnectBluetoothDevice":
                case "stopBluetoothScanning":
                case "unpairBluetooth":
                    flutterCall = callMap.get("BluetoothDevice");
                    if (flutterCall == null) {
                        flutterCall = new ConnectBluetoothDevice(activity);
                        callMap.put("BluetoothDevice", flutterCall);
                    }

                    break;

                case "playSound":
                    flutterCall = callMap.get(method);
                    if (flutterCall == null) {
                        flutterCall = new PlaySoundCall(activity);
                        callMap.put(method, flutterCall);
                    }
                    break;

                case "resourceFileExistsAtPath":
                    flutterCall = callMap.get("resourceFileExistsAtPath");
                    if (flutterCall == null) {
                        flutterCall = new ResourceFileExistsAtPathCall(activity);
                        callMap.put("resourceFileExistsAtPath", flutterCall);
                    }
                    break;

                case "isTerminal":
                    flutterCall = callMap.get("isTerminal");
                    if (flutterCall == null) {
                        flutterCall = new TerminalCall(activity);
                        callMap.put("isTerminal", flutterCall);
                    }
                    break;

                case "clearCache":
                    flutterCall = callMap.get("clearCache");
                    if (flutterCall == null) {
                        flutterCall = new ClearCacheCall(activity);
                        callMap.put("clearCache", flutterCall);
                    }
                    break;
                case "gpsInfo":
                    flutterCall = callMap.get("gpsInfo");
                    if (flutterCall == null) {
                        flutterCall = new GpsCall(activity);
                        callMap.put("gpsInfo", flutterCall);
                    }
                    break;
                case "openGpsSetting":
                    flutterCall = callMap.get("openGpsSetting");
                    if (flutterCall == null) {
                        flutterCall = new OpenGpsCall(activity);
                        callMap.put("openGpsSetting", flutterCall);
                    }

                    break;
            }

            // A cached handler may still carry an activity from an earlier lookup, so the current
            // one is set here; for a newly built handler this repeats what its constructor
            // received.
            if (flutterCall != null) {
                flutterCall.setActivity(activity);
            }
        }
        return flutterCall;
    }
}
