/*
 * Adapts a vendor ESC/POS library (PrinterAPI over a USBAPI transport) to the IPrinter interface.
 * Each print method first calls isCanPrint, which reconnects up to three times when the link is
 * down and then decodes the printer's status word in isPrinterOk; work proceeds only when no
 * blocking status bit is set. open only stores the Context that connect hands to USBAPI, so open
 * must come before connect or any print call. An optional IPrinterInvoke hook runs after the list
 * and string prints and can turn a successful write into a failed result.
 */
package com.cyredex.retail.printer.devices;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyredex.retail.printer.IPrinter;
import com.cyredex.retail.printer.IPrinterInvoke;
import com.cyredex.retail.printer.IPrinterLog;
import com.cyredex.retail.printer.PrinterLog;
import com.szsicod.print.escpos.PrinterAPI;
import com.szsicod.print.io.USBAPI;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

public class Sed300Printer implements IPrinter {
    public static final String TAG = "SED300_H";

    /**
     * Taken from PrinterAPI.getInstance() rather than constructed, so connection state lives in
     * that library object.
     */
    public PrinterAPI mPrinter = PrinterAPI.getInstance();

    private IPrinterInvoke mPrinterInvoke;
    private boolean isRun = false;
    private Context mContext;
    private final int RETRY_TIME = 3;

    private int timeOut = 2000;

    private IPrinterLog mPrinterLog = new PrinterLog();

    @Override
    public boolean open(Context context) {
        printLog(TAG, "open ");
        mContext = context;
        return true;
    }

    @Override
    public boolean connect() {
        printLog(TAG, "connect ");
        // Any existing link is dropped first, so each connect starts a fresh USB session; status 0
        // means success.
        disconnect();
        int status = mPrinter.connect(new USBAPI(mContext));
        printLog(TAG, "connect status:" + status);

        return status == 0;
    }

    @Override
    public boolean disconnect() {
        // When nothing is connected the status stays 0, so disconnect still reports success.
        int status = 0;
        if (mPrinter.isConnect()) {
            status = mPrinter.disconnect();
        }
        printLog(TAG, "disconnect status:" + status);
        return status == 0;
    }

    @Override
    public void close() {
        mContext = null;
    }

    @Override
    public boolean print(List<byte[]> dataList) {
        boolean canPrint = isCanPrint(true);
        boolean result = true;
        if (!canPrint || dataList == null) {
            return false;
        }
        // Byte counts returned by writeBuffer are not checked; the outcome comes from the invoke
        // hook, or true when none is set.
        for (int i = 0; i < dataList.size(); i++) {
            writeBuffer(dataList.get(i));
        }
        if (mPrinterInvoke != null) {
            result = mPrinterInvoke.doInvoke(this);
        }

        return result;
    }

    @Override
    public boolean cut(boolean halfCut) {
        int status = halfCut ? mPrinter.halfCut() : mPrinter.fullCut();
        return status == 0;
    }

    @Override
    public boolean print(String data) {

        boolean canPrint = isCanPrint(true);
        int status = -1;
        if (canPrint) {
            try {
                status = mPrinter.printString(data);
                if (mPrinterInvoke != null) {
                    // A hook returning false makes the call fail even though the text was printed.
                    if (!mPrinterInvoke.doInvoke(this)) {
                        return false;
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // On encoding failure status stays -1, so the method returns false.
                e.printStackTrace();
            }
        }
        return status == 0;
    }

    @Override
    public int writeBuffer(byte[] src) {
        return mPrinter.writeIO(src, 0, src.length, timeOut);
    }

    @Override
    public boolean printRaster(Bitmap bitmap) {
        // This init call runs before the readiness check, so it is sent even when printing is then
        // refused; it is repeated after the bitmap.
        mPrinter.initAllPrinter(0x02);
        int res = -1;
        boolean canPrint = isCanPrint(true);
        if (canPrint) {
            try {
                res = mPrinter.printRasterBitmap(bitmap, false, timeOut);
                mPrinter.initAllPrinter(0x02);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res == 0;
    }

    @Override
    public boolean printCode128(String data, int width, int height) {
        int res = -1;
        if (isCanPrint(true)) {
            mPrinter.setBarCodeWidth(width);
            mPrinter.setBarCodeHeight(height);
            res = mPrinter.printCode128(data);
        }

        return res == 0;
    }

    @Override
    public boolean printQRCode(String qrCode, int width, int version) {
        int res = -1;
        if (isCanPrint(true)) {
            // Integer division gives the module size, e.g. width 300 and version 6 give 50, width
            // 200 and version 3 give 66; a version of 0 throws ArithmeticException.
            int align = width / version;
            res = mPrinter.printQRCode(qrCode, align, false);
        }
        return res == 0;
    }

    @Override
    public boolean isCanPrint(boolean isCheckOut) {
        printLog(TAG, "isCanPrint");
        boolean isConnect = mPrinter.isConnect();
        if (!isConnect) {
            // retry's result is not used; the link state is read again from the library instead.
            retry(); // 打印之前检测一遍链接
            isConnect = mPrinter.isConnect();
        }
        return isConnect ? isPrinterOk(isCheckOut) : isConnect;
    }

    @Override
    public IPrinter invoke(IPrinterInvoke invoke) {
        mPrinterInvoke = invoke;
        return this;
    }

    @Override
    public IPrinter log(IPrinterLog log) {
        this.mPrinterLog = log;
        return this;
    }

    private boolean isPrinterOk(boolean flag) {
        boolean isOk = true;
        int paramNum = 8;//选项数
        int[] printState = new int[paramNum];
        Arrays.fill(printState, 0);

        // Checked against -1 first because, as an int, -1 has every bit set and would otherwise
        // match every mask below.
        int statu = mPrinter.getStatus();

        try {

            if ((statu == -1))// 数据传输错误,请检查连接并重新发送
            {
                printState[0] = 1;// 数据传输错误
                printLog(TAG, "数据传输错误,请检查连接并重新发送");
                return false;
            }

            // sb builds the readable summary that is logged; only entries set in printState decide
            // the result.
            StringBuffer sb = new StringBuffer();
            StringBuffer sbtest = new StringBuffer();// 仅作参考,保存各种错误信息,包括多种错误的情况，正式版本可不需要

            if ((statu & 0x200) > 0)// 缺纸或快无纸(bit9 == 1)
            {
                printState[1] = 1;
                sb.append("少纸, ");
                sbtest.append("PaperFew|");
            }

            if (((statu & 0x400) > 0) || ((statu & 0x08) > 0))// 缺纸(bit10 ==
            // 1)、等待打印数

            // 据(bit10 == 0 &&
            // bit3 == 1)
            {
                printState[2] = 1;
                sb.append("缺纸, ");
                sbtest.append("OutOfPaper|");
            }

            // This bit and the feed bits below are only logged and do not make the printer count
            // as not ready, e.g. status 0x04 alone returns true.
            if ((statu & 0x04) > 0)// 发生错误(bit2 == 1)
            {
                sb.append("发生错误, ");
                sbtest.append("happen error|");
            }

            if ((statu & 0x20) > 0)// 盖板打开(bit5 == 1)
            {
                printState[4] = 1;
                sb.append("盖板打开, ");
                sbtest.append("box open|");
            }

            if ((statu & 0x01) > 0)// 脱机(bit0 == 1)
            {
                printState[3] = 1;
                sb.append("脱机, ");
                sbtest.append("Offline|");
            }

            if (((statu & 0x02) > 0) || ((statu & 0x10) > 0))// 打印取纸(bit1 ==
            // 1)、正在feed(bit4
            // == 1)
            {
                sb.append("正在feed, ");
                sbtest.append("feeding|");
            }

            if ((statu & 0x100) > 0) {
                printState[5] = 1;
                sb.append("机械错误, ");
                sbtest.append("MachineError|");
            }

            if ((statu & 0x40) > 0) {
                printState[6] = 1;
                sb.append("可自动恢复错误, ");
                sbtest.append("CorrectingError|");
            }

            if ((statu & 0x80) > 0) {
                printState[7] = 1;
                sb.append("不可恢复错误, ");
                sbtest.append("NotCorrectError|");
            }

            String statu_str = sb.toString().trim();

            // Each entry ends in ", "; trim leaves a trailing comma that substring drops, e.g.
            // "少纸, 脱机, " becomes "少纸, 脱机".
            String statusText = statu_str.isEmpty() ? "正常" : statu_str.substring(0, statu_str.length() - 1);
            printLog(TAG, "status:" + statusText);


            // Any set flag means not ready, e.g. status 0x210 sets printState[1] through bit 9 and
            // returns false while the feed bit is only logged.
            for (int i = 0; i < printState.length; i++) {
                if (printState[i] != 0) {
                    isOk = false;
                    break;
                }
            }

            return isOk;
        } catch (Exception e) {
            printLog(TAG, "Offline123123");
            return false;
        }

    }

    private void printLog(String tag, String msg) {
        if (mPrinterLog != null) {
            mPrinterLog.log(tag, msg);
        }
    }

    private boolean retry() {
        boolean connected = false;
        // Up to RETRY_TIME attempts, stopping at the first successful connect; since open always
        // returns true, each attempt calls connect, which disconnects before reconnecting.
        for (int i = 0; i < RETRY_TIME; i++) {
            if (open(mContext)) {
                printLog(TAG, "retry:" + i);
                if ((connected = connect())) {
                    break;
                }

            }
        }
        return connected;
    }

}
