/*
 * Serves the Bluetooth printer calls from Dart, choosing among connect, scan, disconnect,
 * stop-scan and unpair by method name. Devices are looked up in the host LaunchAcitvity's address
 * map, so connect and unpair report an error when the activity is any other type. Connecting is
 * asynchronous. The Result is parked in connectResult and answered later from
 * onPrintConnectMessage on the UI thread, or answered at once if tryConnect refuses. onBtDevice
 * collects discovered devices into btList, adding each address once and marking the one PrintQueue
 * is connected to.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cn.fenvonix.easy_work.LaunchAcitvity;
import cn.fenvonix.flutter.plugin.PluginConstants;
import cn.fenvonix.flutter.plugin.common.bean.BtBean;

import com.cyredex.retail.btlib.bt.BtService;
import com.cyredex.retail.btlib.bt.BtState;
import com.cyredex.retail.btlib.bt.IBtListener;
import com.cyredex.retail.btlib.print.PrintQueue;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ConnectBluetoothDevice extends AbstractCall implements IBtListener, PrintQueue.IPrintListener {
    private BtService mBtService;

    /**
     * Scan results for Dart; each address is added at most once, guarded by mAddressSparseArray.
     */
    private List<BtBean> btList = new ArrayList<>();

    private boolean isStartScan = false;

    /**
     * connectResult is the reply for the connect in flight; it is nulled once answered so the same
     * Result is never replied to twice.
     */
    private MethodChannel.Result scanResult;
    private MethodChannel.Result connectResult;

    /**
     * Address-to-device map that serves as the seen-set for onBtDevice; entries are never removed
     * in this class.
     */
    private HashMap<String, BluetoothDevice> mAddressSparseArray = new HashMap<>();

    public ConnectBluetoothDevice(Activity activity) {
        super(activity);

    }

    @Override
    public void done(MethodCall call, MethodChannel.Result result) {
        // Names are compared ignoring case, so "ScanBluetoothDevices" also matches; a name
        // matching no branch gets no reply.
        if ("connectBluetoothDevice".compareToIgnoreCase(call.method) == 0) {
            //连接蓝牙设备
            connectBluetoothDevice((String) call.arguments, result);

        } else if ("scanBluetoothDevices".compareToIgnoreCase(call.method) == 0) {
            //扫描蓝牙设备
            scanBluetoothDevices(result);

        } else if ("disconnectBluetoothDevice".compareToIgnoreCase(call.method) == 0) {
            //取消连接
            disconnectBluetoothDevice(result);
        } else if ("stopBluetoothScanning".compareToIgnoreCase(call.method) == 0) {
            //停止扫描
            stopBluetoothScanning(result);
        } else if ("unpairBluetooth".compareToIgnoreCase(call.method) == 0) {
            //取消配对
            unPairBluetooth((String) call.arguments, result);
        }


    }


    /**
     * 取消配对
     *
     * @param arguments 设备地址
     * @param result
     */
    private void unPairBluetooth(String arguments, MethodChannel.Result result) {

        try {
            BluetoothDevice device = null;
            // The address must already be in LaunchAcitvity's address map; a missing entry or
            // another activity type leaves device null and yields the error reply.
            if (getActivity() instanceof LaunchAcitvity) {
                device = ((LaunchAcitvity) getActivity()).getAddressArray().get(arguments);
            }
            if (device != null && device.getBondState() == BluetoothDevice.BOND_BONDED) {
                try {
                    // removeBond is a hidden BluetoothDevice method, so it is looked up and
                    // invoked by reflection.
                    Method method = device.getClass().getMethod("removeBond", (Class[]) null);
                    method.invoke(device, (Object[]) null);
                } catch (Exception e) {
                    e.printStackTrace();
                    //移除配对失败时打开蓝牙设置页
                    getActivity().startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                }

                // Reached even when reflection threw and the settings page opened, so OK here
                // means the unpair was attempted, not that it succeeded.
                result.success(PluginConstants.FLUTTER_RESULT_OK);
            } else {
                result.success(PluginConstants.FLUTTER_RESULT_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.success(PluginConstants.FLUTTER_RESULT_ERROR);
        }
    }

    /**
     * 停止扫描
     *
     * @param result
     */
    private void stopBluetoothScanning(MethodChannel.Result result) {
        if (isStartScan) {
            isStartScan = false;
        }
        // Always answers OK, whether or not a scan was running.
        result.success(PluginConstants.FLUTTER_RESULT_OK);
    }

    /**
     * 扫描蓝牙
     *
     * @param result
     */
    private void scanBluetoothDevices(MethodChannel.Result result) {
        // Only registers this object as the shared queue's listener; devices then arrive through
        // onBtDevice, and result is not answered here.
        PrintQueue.getQueue().setListener(this);
    }

    /**
     * 断开蓝牙
     *
     * @param result
     */
    private void disconnectBluetoothDevice(MethodChannel.Result result) {
        PrintQueue.getQueue().disconnect();
        result.success(PluginConstants.FLUTTER_RESULT_OK);
    }

    /**
     * 连接蓝牙
     *
     * @param arguments 设备地址
     * @param result
     */
    private void connectBluetoothDevice(String arguments, MethodChannel.Result result) {
        try {
            BluetoothDevice bluetoothDevice = null;
            if (getActivity() instanceof LaunchAcitvity) {
                bluetoothDevice = ((LaunchAcitvity) getActivity()).getAddressArray().get(arguments);
            }
            // An unknown address or an unbonded device gets the error reply first, then the system
            // Bluetooth settings page opens so the user can pair.
            if (bluetoothDevice == null || bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                result.success(PluginConstants.FLUTTER_RESULT_ERROR);
                //设备未配对时打开蓝牙设置页
                getActivity().startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            } else {
                // The old listener is detached and any current link dropped before the new
                // connect, so callbacks from an earlier scan stop reaching their listener.
                PrintQueue.getQueue().setListener(null);
                PrintQueue.getQueue().disconnect();
                // Stored before tryConnect because the outcome is reported back to this object
                // through onPrintConnectMessage.
                connectResult = result;
                boolean ret = PrintQueue.getQueue().tryConnect(arguments, this);
                // On a false return the parked result is answered with error and cleared, so a
                // later callback finds null and does not reply again.
                if (!ret) {
                    if (connectResult != null) {
                        connectResult.success(PluginConstants.FLUTTER_RESULT_ERROR);
                        connectResult = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.success(PluginConstants.FLUTTER_RESULT_ERROR);
        }
    }

    /**
     * Duplicates are dropped by address, so a device keeps its first bean; if address A is
     * reported with connect "0" and later with "1", btList keeps "0".
     */
    @Override
    public void onBtDevice(Set<BluetoothDevice> devices, boolean provision, boolean discovering) {
        for (BluetoothDevice device : devices) {
            BtBean bean = new BtBean();
            String name = device.getName();
            // A nameless device shows its address as its name; uuid always carries the address.
            if (TextUtils.isEmpty(name)) {
                name = device.getAddress();
            }
            bean.setName(name);
            bean.setUuid(device.getAddress());
            bean.setConnect("0");
            // connect becomes "1" only when the queue is connected and both addresses are
            // non-empty and equal ignoring case, for example "aa:bb" against "AA:BB".
            if (PrintQueue.getQueue().isConnect()) {
                if (!TextUtils.isEmpty(device.getAddress()) && !TextUtils.isEmpty(PrintQueue.getQueue().getDeviceAddress())) {
                    if (device.getAddress().compareToIgnoreCase(PrintQueue.getQueue().getDeviceAddress()) == 0) {
                        bean.setConnect("1");
                    }
                }
            }
            if (mAddressSparseArray.get(device.getAddress()) == null) {
                btList.add(bean);
                mAddressSparseArray.put(device.getAddress(), device);
            }
        }
    }

    @Override
    public void onBtMessage(BtState state, String address, String message) {

    }

    @Override
    public void cancel() {
        // Detaches the queue listener and resets the scan flag; a pending connectResult is not
        // cleared here.
        if (PrintQueue.getQueue() != null) {
            PrintQueue.getQueue().setListener(null);
        }
        isStartScan = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * refreshBt runs on the calling thread; only the Result reply is moved to the UI thread, where
     * Flutter expects method-channel replies.
     */
    @Override
    public void onPrintConnectMessage(final int state, final int code, byte[] bytes) {
        Log.v(getClass().getSimpleName(), "onPrintConnectMessage1:" + state + "  i1:" + code);
        if (getActivity() instanceof LaunchAcitvity) {
            ((LaunchAcitvity) getActivity()).refreshBt();
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // States other than STATE_FAILED and STATE_OK leave connectResult pending for a
                // later message.
                Log.v(getClass().getSimpleName(), "onPrintConnectMessage:" + state + "  i1:" + code);
                // -1: 连接失败, 0: 连接成功
                if (state == STATE_FAILED) {
                    if (connectResult != null) {
                        connectResult.success(PluginConstants.FLUTTER_RESULT_ERROR);
                        connectResult = null;
                    }
                } else if (state == STATE_OK) {
                    if (connectResult != null) {
                        connectResult.success(PluginConstants.FLUTTER_RESULT_OK);
                        connectResult = null;
                    }
                }
            }
        });

    }
}
