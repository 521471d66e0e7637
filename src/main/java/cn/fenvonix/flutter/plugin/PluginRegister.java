/*
 * Creates the four Flutter plugins on one engine's binary messenger and keeps references to them.
 * The host activity can then fan activity results and cancellation out to each plugin through this
 * one object. registerWith must run before onActivityResult or cancel can reach any plugin. Until
 * then every field is null, and both methods do nothing for that plugin.
 */
package cn.fenvonix.flutter.plugin;

import android.content.Intent;

import androidx.annotation.NonNull;

import cn.fenvonix.flutter.plugin.common.CommonInvokePlugin;
import cn.fenvonix.flutter.plugin.common.CommonPlugin;
import cn.fenvonix.flutter.plugin.printer.PrinterPlugin;
import cn.fenvonix.flutter.plugin.updater.InstallManager;
import cn.fenvonix.flutter.plugin.updater.UpdateManager;
import cn.fenvonix.flutter.plugin.wwx.WwxPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class PluginRegister {
    private CommonPlugin commonPlugin;
    private PrinterPlugin printerPlugin;

    private CommonInvokePlugin commonInvokePlugin;

    private WwxPlugin wwxPlugin;

    public void registerWith(FlutterActivity activity, UpdateManager updateMgr, InstallManager installManager,@NonNull FlutterEngine flutterEngine) {

        //注册打印插件

        printerPlugin = PrinterPlugin.registerWith(activity, flutterEngine.getDartExecutor().getBinaryMessenger());

        // CommonPlugin alone receives the update and install managers, which it hands to the
        // per-method handlers created by its factory.
        commonPlugin = CommonPlugin.registerWith(activity, flutterEngine.getDartExecutor().getBinaryMessenger(), updateMgr, installManager);

        commonInvokePlugin = CommonInvokePlugin.registerWith(activity, flutterEngine.getDartExecutor().getBinaryMessenger());

        wwxPlugin = WwxPlugin.registerWith(activity, flutterEngine.getDartExecutor().getBinaryMessenger());


    }

    /**
     * Forwards every result to each registered plugin in a fixed order, without filtering by
     * request code; each plugin decides what to do with it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (printerPlugin != null) {
            printerPlugin.onActivityResult(requestCode, resultCode, data);
        }
        if (commonPlugin != null) {
            commonPlugin.onActivityResult(requestCode, resultCode, data);
        }
        if (wwxPlugin != null) {
            wwxPlugin.onActivityResult(requestCode, resultCode, data);
        }
        if (commonInvokePlugin != null) {
            commonInvokePlugin.onActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * 取消所有插件的任务
     */
    public void cancel() {
        // The null checks make cancel a no-op for any plugin that has not been registered yet.
        if (printerPlugin != null) {
            printerPlugin.cancel();
        }

        if (commonPlugin != null) {
            commonPlugin.cancel();
        }

        if (wwxPlugin != null) {
            wwxPlugin.cancel();
        }

        if (commonInvokePlugin != null) {
            commonInvokePlugin.cancel();
        }

    }
}
