/*
 * Wraps whichever IPrinter the factory picks for a model and forwards each call to it. When no
 * printer matches, the wrapped printer is null and each call falls back to a fixed result: false
 * for booleans, -1 from writeBuffer, and nothing for void methods. If the wrapped printer also
 * implements IPrinterService, binding calls are forwarded too; otherwise bindService reports
 * success without doing anything. Callers can therefore use one object on any device without
 * checking for null.
 */
package com.cyredex.retail.printer;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class Printer implements IPrinter, IPrinterService {
    private IPrinter mPrinter;

    /**
     * The same object as mPrinter, cast, when it also implements IPrinterService; null otherwise.
     */
    private IPrinterService mPrinterService;

    public Printer(IPrinter printer) {
        mPrinter = printer;
        if (mPrinter instanceof IPrinterService) {
            mPrinterService = (IPrinterService) printer;
        }
    }

    /**
     * Lets a caller name the model; an unmatched name falls back in the factory to the device's
     * own model.
     */
    public Printer(String model) {
        this(PrinterFactory.getPrinter(model));
    }

    /**
     * An empty model makes the factory go straight to the device model.
     */
    public Printer() {
        this(PrinterFactory.getPrinter(""));
    }

    @Override
    public boolean open(Context context) {
        if (mPrinter != null) {
            return mPrinter.open(context);
        }
        return false;
    }

    @Override
    public boolean print(String buffer) {
        if (mPrinter != null) {
            return mPrinter.print(buffer);
        }
        return false;
    }

    @Override
    public boolean connect() {
        if (mPrinter != null) {
            return mPrinter.connect();
        }
        return false;
    }

    @Override
    public boolean disconnect() {
        if (mPrinter != null) {
            return mPrinter.disconnect();
        }
        return false;
    }

    @Override
    public boolean isCanPrint(boolean isLog) {
        if (mPrinter != null) {
            return mPrinter.isCanPrint(isLog);
        }
        return false;
    }

    @Override
    public void close() {
        if (mPrinter != null) {
            mPrinter.close();
        }
    }

    @Override
    public boolean print(List<byte[]> buffers) {
        if (mPrinter != null) {
            return mPrinter.print(buffers);
        }
        return false;
    }

    @Override
    public boolean cut(boolean halfCut) {
        if (mPrinter != null) {
            return mPrinter.cut(halfCut);
        }
        return false;
    }

    @Override
    public int writeBuffer(byte[] buffers) {
        if (mPrinter != null) {
            return mPrinter.writeBuffer(buffers);
        }
        // -1 signals that nothing was written because there is no printer.
        return -1;
    }

    @Override
    public boolean printRaster(Bitmap bitmap) {
        if (mPrinter != null) {
            return mPrinter.printRaster(bitmap);
        }
        return false;
    }

    @Override
    public boolean printCode128(String data, int width, int height) {
        if (mPrinter != null) {
            return mPrinter.printCode128(data, width, height);
        }
        return false;
    }

    @Override
    public boolean printQRCode(String data, int width, int height) {
        if (mPrinter != null) {
            return mPrinter.printQRCode(data, width, height);
        }
        return false;
    }

    @Override
    public IPrinter invoke(IPrinterInvoke invoke) {
        if (mPrinter != null) {
            mPrinter.invoke(invoke);
        }
        // Returns the wrapper, not the inner printer, so chained calls keep going through the null
        // checks.
        return this;
    }

    @Override
    public IPrinter log(IPrinterLog printerLog) {
        if (mPrinter != null) {
            mPrinter.log(printerLog);
        }
        return this;
    }

    @Override
    public boolean bindService(Context context) {
        if (mPrinterService != null) {
            return mPrinterService.bindService(context);
        }
        // Returns true when there is no service to bind, so callers proceed as if binding
        // succeeded.
        return true;
    }

    @Override
    public void unbindService(Context context) {
        if (mPrinterService != null) {
            mPrinterService.unbindService(context);
        }
    }
}
