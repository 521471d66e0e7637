/*
 * Hosts the Flutter UI and bridges native hardware into it: barcode scan-gun results and Bluetooth
 * device lists are pushed to Flutter through event channels built in configureFlutterEngine.
 * onCreate creates the update and install managers before super.onCreate, because FlutterActivity
 * attaches the engine and calls configureFlutterEngine during that call, and the managers are
 * handed to pluginRegister there. Bluetooth callbacks keep two lists (btList for unbonded beans,
 * pairList for bonded ones) plus two address-keyed maps, and each change is serialized with
 * fastjson into a plain Map and sent as one event. onDestroy undoes the registrations, scanner
 * setup and Bluetooth listeners made earlier.
 */
package cn.fenvonix.easy_work;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import cn.fenvonix.easy_work.util.MediaConnector;
import cn.fenvonix.flutter.plugin.PluginConstants;
import cn.fenvonix.flutter.plugin.PluginRegister;
import cn.fenvonix.flutter.plugin.bt.BlueToothEventChannel;
import cn.fenvonix.flutter.plugin.bt.IBtCallback;
import cn.fenvonix.flutter.plugin.common.bean.BtBean;
import cn.fenvonix.flutter.plugin.common.bean.BtResultBean;
import cn.fenvonix.flutter.plugin.scangun.ScanGunEventChannel;
import cn.fenvonix.flutter.plugin.updater.InstallManager;
import cn.fenvonix.flutter.plugin.updater.UpdateManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyredex.retail.btlib.bt.BtService;
import com.cyredex.retail.btlib.bt.BtState;
import com.cyredex.retail.btlib.bt.IBtListener;
import com.cyredex.retail.btlib.print.PrintQueue;
import com.cyredex.retail.scangun.IScanResult;
import com.cyredex.retail.scangun.ScanManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Receives scan text through onResult and Bluetooth state and device callbacks through onState,
 * onBtDevice and onBtMessage; this instance is also passed to the Bluetooth channel as its
 * IBtCallback.
 */
public class LaunchAcitvity extends FlutterActivity implements IScanResult, IBtListener, IBtCallback {


    /**
     * Null until configureFlutterEngine runs, which is why onResult checks it before sending.
     */
    private ScanGunEventChannel scanGunEventChannel;
    /**
     * Created with the activity and never reassigned in this class.
     */
    private ScanManager mScanMgr = new ScanManager();

    public static void start(Context context) {
        Intent starter = new Intent(context, LaunchAcitvity.class);
        context.startActivity(starter);
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // Both channels use the same engine messenger; the Bluetooth channel also keeps this
        // activity as its callback.
        scanGunEventChannel = ScanGunEventChannel.create(flutterEngine.getDartExecutor().getBinaryMessenger());
        blueToothEventChannel = BlueToothEventChannel.create(flutterEngine.getDartExecutor().getBinaryMessenger(), this);
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        // The update and install managers must already exist here; they are created in onCreate
        // before super.onCreate.
        pluginRegister.registerWith(this, updateManager, installManager, flutterEngine);
    }

    private UpdateManager updateManager;
    private InstallManager installManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both managers use the application context and its files directory rather than the
        // activity.
        updateManager = new UpdateManager(EasyWorkApp.getInstance(), EasyWorkApp.getInstance().getFilesDir().getAbsolutePath());
        installManager = new InstallManager(EasyWorkApp.getInstance(), EasyWorkApp.getInstance().getFilesDir().getAbsolutePath());
        mediaConnect();
        super.onCreate(savedInstanceState);
        // Registration happens after super.onCreate and is paired with deRegister in onDestroy.
        updateManager.register();
        installManager.register();
        // Arms the scanner with this activity as the result receiver; onResult re-arms it after
        // every result.
        mScanMgr.on(getActivity(), this);
        // From Android 8.0 (API 26) the platform requires startForegroundService for this start;
        // older versions use plain startService.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, KeepService.class));
        }else{
            startService(new Intent(this, KeepService.class));
        }
    }

    /**
     * Gets the media play controller from the MediaConnector singleton for this activity;
     * onDestroy disconnects it.
     */
    protected void mediaConnect() {
        MediaConnector.getInstance().getMediaPlayController(this);
    }

    /**
     * Created at construction, so it already exists when configureFlutterEngine uses it during
     * super.onCreate.
     */
    private PluginRegister pluginRegister = new PluginRegister();

    /**
     * Results go to both pluginRegister and the Bluetooth service; mBtService exists only after
     * onState(true) has run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pluginRegister != null) {
            pluginRegister.onActivityResult(requestCode, resultCode, data);
        }
        if (mBtService != null) {
            mBtService.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the channel on the app singleton again on every resume, so it always points at this
        // activity's channel.
        EasyWorkApp.getInstance().setScanGunEventChannel(scanGunEventChannel);
        if (mScanMgr != null) {
            mScanMgr.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mScanMgr != null) {
            mScanMgr.onPause();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key always goes to the framework; any other key is offered to the scan manager
        // first and is consumed when it returns true.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK && mScanMgr.onKeyDown(event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        // Teardown runs in order: scanner, update and install managers, plugins, media connection,
        // print queue listener, then the Bluetooth service.
        super.onDestroy();
        mScanMgr.stop(getActivity());
        mScanMgr.off(getActivity());
        updateManager.deRegister();
        installManager.deRegister();
        if (pluginRegister != null) {
            pluginRegister.cancel();
        }

        MediaConnector.getInstance().disconnect(this);

        if (PrintQueue.getQueue() != null) {
            PrintQueue.getQueue().setListener(null);
        }
        if (mBtService != null) {
            mBtService.setBtListener(null);
            mBtService.reset();
        }
    }

    @Override
    public void onResult(String text) {
        // Strips every CR and LF, so "ABC123\r\n" becomes "ABC123".
        if (!TextUtils.isEmpty(text)) {
            text = text.replaceAll("\r|\n", "");
        }
        // The scanner is stopped, turned off and armed again in both branches; a result of only
        // "\r\n" becomes empty after stripping and is not sent.
        mScanMgr.stop(getActivity());
        mScanMgr.off(getActivity());
        if (TextUtils.isEmpty(text)) {
            mScanMgr.on(getActivity(), this);
        } else {
            if (scanGunEventChannel != null) {
                scanGunEventChannel.sendEvent(text);
            }
            mScanMgr.on(getActivity(), this);
        }

    }

    /**************************
     *
     * 蓝牙管理
     *
     **************************/

    private BlueToothEventChannel blueToothEventChannel;
    /**
     * Created in onState(true) and null before Bluetooth is first turned on.
     */
    private BtService mBtService;
    /**
     * Address to device for every address recorded so far; the unbonded branch of onBtDevice uses
     * it to skip addresses already seen.
     */
    private HashMap<String, BluetoothDevice> mAddressSparseArray = new HashMap<String, BluetoothDevice>();
    /**
     * Address to the bean currently shown; removal events in onBtDevice find beans here. These are
     * the same objects held in btList and pairList, so setting a field on one changes the list
     * entry.
     */
    private HashMap<String, BtBean> mBtSparseArray = new HashMap<String, BtBean>();
    /**
     * Unbonded beans; pairList below holds the bonded ones. Both are sent as data and pairData.
     */
    private List<BtBean> btList = new ArrayList<BtBean>();
    private List<BtBean> pairList = new ArrayList<BtBean>();

    /**
     * Recomputes the connect flag of each bonded bean and adds beans with no recorded device to
     * mBtSparseArray, then sends both lists only when at least one is non-empty.
     */
    public void refreshBt() {
        if (pairList != null) {
            Log.v("onPrintConnectMessage", "refreshBt");
            for (int i = 0; i < pairList.size(); i++) {
                BtBean btBean = pairList.get(i);
                Log.v("onPrintConnectMessage", "last bt:" + btBean);
                if (btBean != null) {
                    btBean.setConnect("0");
                    // A bean is marked "1" only when the print queue is connected and its device
                    // address equals the bean's uuid ignoring case, so "aa:bb" matches "AA:BB".
                    if (PrintQueue.getQueue().isConnect() && !TextUtils.isEmpty(btBean.getUuid()) && !TextUtils.isEmpty(PrintQueue.getQueue().getDeviceAddress())
                            && btBean.getUuid().compareToIgnoreCase(PrintQueue.getQueue().getDeviceAddress()) == 0) {
                        btBean.setConnect("1");
                    }
                    btBean.setBonded(true);
                    BluetoothDevice device = mAddressSparseArray.get(btBean.getUuid());
                    if (device == null) {
                        mBtSparseArray.put(btBean.getUuid(), btBean);
                    }
                }
                Log.v("onPrintConnectMessage", "bt:" + btBean);
            }
        }
        if ((btList != null && btList.size() > 0) || (pairList != null && pairList.size() > 0)) {
            BtResultBean bean = new BtResultBean();
            bean.setCode(200);
            bean.setData(btList);
            bean.setPairData(pairList);
            Map map = new HashMap();
            try {
                // Round-trips the result bean through fastjson to get a map keyed by its
                // serialized properties; on an exception the entries of FLUTTER_RESULT_ERROR are
                // merged in instead.
                JSONObject jObj = JSON.parseObject(JSON.toJSONString(bean));
                for (Map.Entry<String, Object> entry : jObj.entrySet()) {
                    Object value = entry.getValue();
                    map.put(entry.getKey(), value);
                }
            } catch (Exception e) {
                map.putAll(PluginConstants.FLUTTER_RESULT_ERROR);
            }
            if (blueToothEventChannel != null) {
                Log.v("onPrintConnectMessage2", "data:" + map.toString());
                blueToothEventChannel.sendEvent(map);
            }

        }
    }

    /**
     * Both branches empty the lists and maps first. Turning on creates a new BtService and
     * replaces any earlier reference.
     */
    @Override
    public void onState(boolean isOn) {
        if (isOn) {
            if (btList != null) {
                btList.clear();
            }
            if (pairList != null) {
                pairList.clear();
            }
            if (mAddressSparseArray != null) {
                mAddressSparseArray.clear();
            }
            if (mBtSparseArray != null) {
                mBtSparseArray.clear();
            }
            mBtService = new BtService(this, this, 1001);
            mBtService.start(LaunchAcitvity.this);
        } else {
            if (btList != null) {
                btList.clear();
            }
            if (pairList != null) {
                pairList.clear();
            }
            if (mAddressSparseArray != null) {
                mAddressSparseArray.clear();
            }
            if (mBtSparseArray != null) {
                mBtSparseArray.clear();
            }
            // Turning off detaches the listeners and resets the service but keeps the mBtService
            // reference, so onActivityResult still forwards to it.
            if (PrintQueue.getQueue() != null) {
                PrintQueue.getQueue().setListener(null);
            }
            if (mBtService != null) {
                mBtService.setBtListener(null);
                mBtService.reset();
            }
        }
    }

    @Override
    public void onBtDevice(Set<BluetoothDevice> set, boolean isBonded, boolean isRemove) {
        cn.fenvonix.common.log.Log.d("btdebug1","isBonded:"+isBonded+"  set:"+set);
        cn.fenvonix.common.log.Log.d("btdebug1","isBonded:"+isBonded+"  set:"+set);
        // Only addresses already in mBtSparseArray are handled; other devices in the set are
        // skipped.
        if (isRemove) {
            Iterator<BluetoothDevice> iterator = set.iterator();
            while (iterator.hasNext()) {
                BluetoothDevice cur = iterator.next();
                BtBean next = mBtSparseArray.get(cur.getAddress());
                if (next == null) {
                    continue;
                }
                // For a bonded event, a bean found in btList moves to pairList as bonded;
                // otherwise it leaves pairList and goes to btList as unbonded. For example, bean X
                // in btList with isBonded true ends up in pairList with bonded set to true.
                if (isBonded) {
                    if (btList.remove(next)) {
                        next.setBonded(true);
                        next.setConnect("0");
                        if (PrintQueue.getQueue().isConnect() && !TextUtils.isEmpty(cur.getAddress()) && !TextUtils.isEmpty(PrintQueue.getQueue().getDeviceAddress())
                                && cur.getAddress().compareToIgnoreCase(PrintQueue.getQueue().getDeviceAddress()) == 0) {
                            next.setConnect("1");
                        }
                        if (!pairList.contains(next)) {
                            pairList.add(next);
                        }
                    } else {
                        if (pairList.contains(next)) {
                            pairList.remove(next);
                        }
                        next.setBonded(false);
                        next.setConnect("0");
                        if (PrintQueue.getQueue().isConnect() && !TextUtils.isEmpty(cur.getAddress()) && !TextUtils.isEmpty(PrintQueue.getQueue().getDeviceAddress())
                                && cur.getAddress().compareToIgnoreCase(PrintQueue.getQueue().getDeviceAddress()) == 0) {
                            next.setConnect("1");
                        }
                        if (!btList.contains(next)) {
                            btList.add(next);
                        }
                    }
                } else {
                    if (pairList.remove(next)) {
                        next.setBonded(false);
                        next.setConnect("0");
                        if (PrintQueue.getQueue().isConnect() && !TextUtils.isEmpty(cur.getAddress()) && !TextUtils.isEmpty(PrintQueue.getQueue().getDeviceAddress()) &&
                                cur.getAddress().compareToIgnoreCase(PrintQueue.getQueue().getDeviceAddress()) == 0) {
                            next.setConnect("1");
                        }
                        if (!btList.contains(next)) {
                            btList.add(next);
                        }
                    } else {
                        if (btList.contains(next)) {
                            btList.remove(next);
                        }
                        next.setBonded(true);
                        next.setConnect("0");
                        if (PrintQueue.getQueue().isConnect() && !TextUtils.isEmpty(cur.getAddress()) && !TextUtils.isEmpty(PrintQueue.getQueue().getDeviceAddress()) &&
                                cur.getAddress().compareToIgnoreCase(PrintQueue.getQueue().getDeviceAddress()) == 0) {
                            next.setConnect("1");
                        }
                        if (!pairList.contains(next)) {
                            pairList.add(next);
                        }
                    }
                }
            }
        } else {

            // pairList is cleared first and rebuilt from the set; a known address gets a fresh
            // bonded bean that replaces its earlier one.
            if (isBonded) {
                if (pairList != null) {
                    pairList.clear();
                    List<BtBean> btBeans = new ArrayList<BtBean>();
                    Iterator<BluetoothDevice> iterator = set.iterator();

                    while (iterator.hasNext()) {
                        BluetoothDevice current = iterator.next();
                        BtBean btBean = new BtBean();
                        // An empty or null name falls back to the address.
                        String name = current.getName();
                        if (TextUtils.isEmpty(name)) {
                            name = current.getAddress();
                        }
                        btBean.setConnect("0");
                        if (PrintQueue.getQueue().isConnect() && !TextUtils.isEmpty(current.getAddress()) && !TextUtils.isEmpty(PrintQueue.getQueue().getDeviceAddress()) &&
                                current.getAddress().compareToIgnoreCase(PrintQueue.getQueue().getDeviceAddress()) == 0) {
                            btBean.setConnect("1");
                        }
                        btBean.setName(name);
                        btBean.setBonded(true);
                        btBean.setUuid(current.getAddress());
                        // The bean map entry is always replaced with the new bonded bean, and the
                        // earlier bean is taken out of btList, so a device that becomes bonded is
                        // listed only in pairList.
                        BluetoothDevice knownDevice = mAddressSparseArray.get(current.getAddress());
                        BtBean known = mBtSparseArray.get(current.getAddress());
                        if (known != null && btList != null) {
                            btList.remove(known);
                        }
                        btBeans.add(btBean);
                        mBtSparseArray.put(current.getAddress(), btBean);
                        if (knownDevice == null) {
                            mAddressSparseArray.put(current.getAddress(), current);
                        }
                    }
                    pairList.addAll(btBeans);
                }
            } else if (btList != null) {
                Iterator<BluetoothDevice> iterator = set.iterator();
                List<BtBean> btBeans = new ArrayList<BtBean>();
                while (iterator.hasNext()) {
                    BluetoothDevice current = iterator.next();
                    BtBean btBean = new BtBean();
                    String name = current.getName();
                    if (TextUtils.isEmpty(name)) {
                        name = current.getAddress();
                    }
                    btBean.setConnect("0");
                    if (PrintQueue.getQueue().isConnect() && !TextUtils.isEmpty(current.getAddress()) && !TextUtils.isEmpty(PrintQueue.getQueue().getDeviceAddress()) &&
                            current.getAddress().compareToIgnoreCase(PrintQueue.getQueue().getDeviceAddress()) == 0) {
                        btBean.setConnect("1");
                    }
                    btBean.setName(name);
                    btBean.setBonded(false);
                    btBean.setUuid(current.getAddress());
                    BluetoothDevice knownDevice = mAddressSparseArray.get(current.getAddress());
                    if (knownDevice == null) {
                        btBeans.add(btBean);
                        mBtSparseArray.put(current.getAddress(), btBean);
                        mAddressSparseArray.put(current.getAddress(), current);
                    }
                }

                btList.addAll(btBeans);

            }

        }

        // Unlike refreshBt, this sends even when both lists are empty, so Flutter also sees
        // cleared lists.
        if (blueToothEventChannel != null) {
            BtResultBean bean = new BtResultBean();
            bean.setCode(200);
            bean.setData(btList);
            bean.setPairData(pairList);
            Map map = new HashMap();
            try {
                JSONObject jObj = JSON.parseObject(JSON.toJSONString(bean));
                for (Map.Entry<String, Object> entry : jObj.entrySet()) {
                    Object value = entry.getValue();
                    map.put(entry.getKey(), value);
                }
            } catch (Exception e) {
                map.putAll(PluginConstants.FLUTTER_RESULT_ERROR);
            }
            blueToothEventChannel.sendEvent(map);
        }
    }

    /**
     * Bluetooth messages are ignored.
     */
    @Override
    public void onBtMessage(BtState state, String address, String message) {
    }

    /**
     * Returns the live map, so changes made by callers affect the lookups in this activity.
     */
    public HashMap<String, BluetoothDevice> getAddressArray() {
        return mAddressSparseArray;
    }


}
