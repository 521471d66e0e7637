/*
 * Drives a USB receipt printer through Android's USB host API by finding the attached device with
 * one fixed vendor/product id pair and writing raw bytes to its bulk OUT endpoint. Calls must run
 * in order: bindService asks for USB permission, open finds the device and opens a connection,
 * connect claims interface 0 and picks its endpoints, and only then do print, cut and writeBuffer
 * reach the device. Every output path ends in writeBuffer, which returns -1 until both the
 * connection and the OUT endpoint exist. close drops the device, manager and context, so open must
 * run again before further use.
 */
package com.cyredex.retail.printer.devices;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import com.cyredex.retail.printer.IPrinter;
import com.cyredex.retail.printer.IPrinterInvoke;
import com.cyredex.retail.printer.IPrinterLog;
import com.cyredex.retail.printer.IPrinterService;
import com.cyredex.retail.printer.PrinterLog;
import com.cyredex.retail.printer.tools.Command;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * <p>
 * 瑞芯微的一体机打印机
 */

public class RK3288Printer implements IPrinter,IPrinterService {

    public static final String TAG = "RK3288";
    private Context mContext;
    /**
     * Together with productId1 this is the only pair open() and the permission receiver accept as
     * the printer.
     */
    private int vendorId1 = 0xfe6;

    private int productId1 = 0x811e;

    private UsbDevice usbPrinter = null;

    private UsbDeviceConnection usbConnection;
    private UsbManager usbManager;

    private UsbEndpoint usbEndpointOut = null, usbEndpointIn = null;
    private IPrinterInvoke mPrinterInvoke;

    private IPrinterLog mPrinterLog = new PrinterLog();

    @Override
    public boolean open(Context context) {

        printLog(TAG, "open");
        mContext = context;

        if (usbManager == null) {
            usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        }

        // Each attached device is logged; if several match, the last one enumerated wins.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getVendorId() == vendorId1 && device.getProductId() == productId1) {
                printLog(TAG, "usb device vendorId1:" + device.getVendorId());
                printLog(TAG, "usb device productId1:" + device.getProductId());
                usbPrinter = device;
            }
            printLog(TAG, "usb device:" + device.getDeviceName());
            printLog(TAG, "VendorId: " + device.getVendorId());
            printLog(TAG, "ProductId: " + device.getProductId());

        }

        // openDevice is only tried once permission is held, so without a prior grant this returns
        // false and usbConnection stays as it was.
        if (usbPrinter != null && hasPermission(usbPrinter)) {
            printLog(TAG, "openDevice");
            // An earlier connection is closed first so repeated open() calls do not leave handles
            // open.
            if (usbConnection != null) usbConnection.close();
            usbConnection = usbManager.openDevice(usbPrinter);
        }

        printLog(TAG, "usbConnection :" + usbConnection);

        return usbConnection != null;
    }

    @Override
    public boolean connect() {
        printLog(TAG, "connect");
        // Needs a device found by open(); the interface is claimed with force=true, which detaches
        // any kernel driver bound to it.
        UsbInterface usbInterface = usbPrinter.getInterface(0);
        if (usbInterface != null && usbConnection != null && usbConnection.claimInterface(usbInterface, true)) {
            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                UsbEndpoint point = usbInterface.getEndpoint(i);
                // 0x80 is the USB IN direction bit and 0 is OUT; endpoints of other values are
                // ignored, and only the last endpoint of each direction is kept.
                if (point.getDirection() == 0x80) {
                    usbEndpointIn = point;
                } else if (point.getDirection() == 0) {
                    usbEndpointOut = point;
                }
            }
            // Returns true once the interface is claimed even if no OUT endpoint was found, in
            // which case writeBuffer still returns -1.
            return true;
        }
        return false;
    }

    @Override
    public boolean disconnect() {
        printLog(TAG, "disconnect");
        usbEndpointIn = null;
        usbEndpointOut = null;
        // The connection is closed but its reference kept; close() is what clears it.
        if (usbConnection != null) usbConnection.close();
        return true;
    }

    @Override
    public void close() {
        printLog(TAG, "close");
        if (usbConnection != null) usbConnection.close();
        usbConnection = null;
        usbPrinter = null;
        usbManager = null;
        mContext = null;
    }

    @Override
    public boolean print(List<byte[]> dataList) {
        printLog(TAG, "print");
        // Success here means the list was non-null; the result of each writeBuffer is not checked.
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                writeBuffer(dataList.get(i));
            }
            if (mPrinterInvoke != null) {
                mPrinterInvoke.doInvoke(this);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean cut(boolean halfCut) {

        // A zero-byte transfer still counts as success because only negative sizes fail.
        int size = writeBuffer(halfCut ? Command.CUT_PAPER_HALF : Command.CUT_PAPER_FULL);

        printLog(TAG, "cut:" + size);

        return size >= 0;
    }

    @Override
    public boolean printQRCode(String qrCode, int width, int version) {
        return false;
    }

    @Override
    public boolean printCode128(String code128, int width, int height) {
        return false;
    }

    @Override
    public boolean print(String data) {
        int size = -1;
        // Null or empty text sends nothing, skips the invoke hook and returns false.
        if (!TextUtils.isEmpty(data)) {
            try {
                // Text is encoded as GBK before sending; the invoke hook runs even if the transfer
                // failed.
                size = writeBuffer(data.getBytes("GBK"));
                if (mPrinterInvoke != null) {
                    mPrinterInvoke.doInvoke(this);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return size >= 0;
    }

    @Override
    public int writeBuffer(byte[] src) {
        if (usbConnection != null && usbEndpointOut != null) {
            // Sends the whole array in one bulk transfer with a 2000 ms timeout and returns the
            // byte count or a negative value; src must be non-null.
            return usbConnection.bulkTransfer(usbEndpointOut, src, src.length, 2000);
        }
        return -1;
    }

    @Override
    public IPrinter invoke(IPrinterInvoke invoke) {
        this.mPrinterInvoke = invoke;
        return this;
    }

    @Override
    public IPrinter log(IPrinterLog log) {
        this.mPrinterLog = log;
        return this;
    }

    /**
     * 查看权限
     *
     * @param device 连接的usb设备
     * @return 是否已有权限
     */
    private boolean hasPermission(UsbDevice device) {
        boolean granted = usbManager.hasPermission(device);
        printLog(TAG, "hasPermission:" + granted);
        return granted;
    }


    private void printLog(String tag, String msg) {
        if (mPrinterLog != null) {
            mPrinterLog.log(tag, msg);
        }
    }

    //------------------------------IPrinterService接口实现--------------------------------------------------------

    private final String ACTION_USB_PERMISSION = "com.cyredex.retail.USB_PERMISSION";

    /**
     * Guards bindService and unbindService so the receiver is registered and unregistered at most
     * once per bind.
     */
    private boolean isBindService = false;
    private UsbReceiver mUsbReceiver = null;

    @Override
    public boolean bindService(Context context) {
        printLog(TAG, "bindService");
        if (!isBindService) {
            isBindService = true;
            mUsbReceiver = new UsbReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_USB_PERMISSION);
            context.registerReceiver(mUsbReceiver, filter);
            tryGetUsbPermission(context);
        }
        // Reports false in every case; the permission outcome arrives later through UsbReceiver.
        return false;
    }

    @Override
    public void unbindService(Context context) {
        printLog(TAG, "unbindService");
        if (isBindService) {
            isBindService = false;
            if (mUsbReceiver != null) {
                context.unregisterReceiver(mUsbReceiver);
            }
            mUsbReceiver = null;
        }
    }


    @Override
    public boolean isCanPrint(boolean isFeedback) {
        // No device status is read; this printer is always reported as ready.
        return true;
    }

    @Override
    public boolean printRaster(Bitmap bitmap) {
        return false;
    }


    class UsbReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // When the grant is for the printer's ids the receiver only logs it; open() must
                // still be called to use the device.
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (device != null) {
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (device.getProductId() == productId1 && device.getVendorId() == vendorId1) {
                                printLog(TAG, "EXTRA_PERMISSION_GRANTED");
                            }
                        }
                    }
                }
            }
        }
    }

    private void tryGetUsbPermission(Context context) {

        if (usbManager == null) {
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        }

        // The same broadcast intent is reused for every request, so each answer reaches
        // UsbReceiver.
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);

        // Permission is requested for each attached device lacking it, not only the printer, so
        // several system dialogs may appear.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (usbManager.hasPermission(device)) {
                continue;
            }
            //has no permission ,request it
            usbManager.requestPermission(device, mPermissionIntent);
            printLog(TAG, "requestPermission VendorId: " + device.getVendorId());
            printLog(TAG, "requestPermission ProductId: " + device.getProductId());
        }

    }

}
