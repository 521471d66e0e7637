/*
 * Operations a printer device exposes: opening and connecting, printing text, Code 128 barcodes,
 * QR codes, bitmaps and raw byte buffers, cutting paper, and closing. invoke and log return an
 * IPrinter, so these setup calls can be chained.
 */
package com.cyredex.retail.printer;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public interface IPrinter {
    boolean open(Context context);

    boolean print(String buffer);

    boolean printCode128(String data, int width, int height);

    boolean printQRCode(String data, int width, int height);

    boolean printRaster(Bitmap bitmap);

    boolean connect();

    int writeBuffer(byte[] buffers);

    boolean cut(boolean halfCut);

    boolean disconnect();

    boolean isCanPrint(boolean isLog);

    boolean print(List<byte[]> buffers);

    void close();

    IPrinter invoke(IPrinterInvoke invoke);

    IPrinter log(IPrinterLog printerLog);
}
