package cn.fenvonix.flutter.plugin.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyredex.retail.printer.tools.Template;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * Barcode and QR code pictures, and the ESC/POS raster commands that print a picture.
 */
public class PrinterTool {
    /** Printable dots of a 58 mm receipt line. */
    private static final int FULL_WIDTH = 384;
    private static final int BARCODE_HEIGHT = 100;

    /**
     * A Code 128 barcode of the text, as wide as the line.
     */
    public static Bitmap createOne2DCode(String content) throws WriterException {
        return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, FULL_WIDTH, BARCODE_HEIGHT));
    }

    /**
     * A QR code of the text, width by height pixels.
     */
    public static Bitmap Create2DCode(String content, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints));
    }

    /**
     * The raster command printing the picture across the full line.
     */
    public static byte[] printDraw(Context context, Bitmap bitmap) {
        return raster(bitmap, FULL_WIDTH);
    }

    /**
     * The raster command printing the picture at its own width, at most the full line.
     */
    public static byte[] printDrawMini(Context context, Bitmap bitmap) {
        return raster(bitmap, Math.min(bitmap.getWidth(), FULL_WIDTH));
    }

    private static byte[] raster(Bitmap bitmap, int width) {
        return Template.printBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth());
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
