/*
 * Controls a scanner service through broadcasts. on registers the receiver, then sends a settings
 * intent that points the service's result broadcast at the receiver's action, with sound and
 * vibration on, broadcast output and no end character. off detaches the listeners and also ends
 * any scan in progress. start and stop send the start and end broadcasts. The key and lifecycle
 * hooks do nothing and return false.
 */
package cn.fenvonix.scangun.seuic;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cn.fenvonix.scangun.IScan;
import cn.fenvonix.scangun.IScanResult;

@SuppressWarnings("all")
public class SeuicScan implements IScan{

    private ScannerReceiver mReceiver = new ScannerReceiver();

    @Override
    public void on(Context context, IScanResult scanResult) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        mReceiver.register(context, scanResult);

        // The action_barcode_broadcast value must equal the action ScannerReceiver filters on, or
        // results never arrive.
        Intent intent = new Intent("com.android.scanner.service_settings");
        intent.putExtra("action_barcode_broadcast", "cn.fenvonix.scangun");
        intent.putExtra("sound_play", true);  // 使能声音
        intent.putExtra("viberate", true);  // 使能震动
        intent.putExtra("barcode_send_mode", "BROADCAST"); //广播模式
        intent.putExtra("endchar", "NONE"); //扫描结果接结束符
        context.sendBroadcast(intent);
    }

    @Override
    public void off(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        mReceiver.deRegister(context);
        // This is the same end-scan broadcast as stop, so turning the scanner off also halts an
        // active scan.
        Intent intent = new Intent("com.scan.onEndScan");
        context.sendBroadcast(intent);
    }

    @Override
    public void start(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        Intent intent = new Intent("com.scan.onStartScan");
        context.sendBroadcast(intent);
    }

    @Override
    public void stop(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        Intent intent = new Intent("com.scan.onEndScan");
        context.sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
