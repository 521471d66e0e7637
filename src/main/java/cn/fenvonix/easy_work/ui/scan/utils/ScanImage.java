/*
 * Reads a barcode or QR code from an image file with ZXing. The file is measured first, decoded at
 * a sample size that caps its long side, copied into ARGB pixels and handed to MultiFormatReader
 * through a hybrid binarizer. Both a picture that cannot be decoded and a picture without a code
 * give null.
 */
package cn.fenvonix.easy_work.ui.scan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ScanImage {
    /**
     * Long side, in pixels, beyond which a picture is decoded subsampled.
     */
    private static final int MAX_SIDE = 1600;

    /**
     * The code in the picture file at path, or null when the file holds no readable picture or
     * no code. Large pictures are read scaled down.
     */
    public static Result scanningImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Integer division: a 4000x3000 picture gives 4000 / 1600 = 2 and is decoded at 2000x1500,
        // anything under 3200 on its long side gives 1 and is decoded full size, and an unreadable
        // file leaves the sizes at -1, which also gives 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIDE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied out, so the bitmap's memory is released before the slower
        // decode runs.
        bitmap.recycle();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER makes the reader spend more time searching, in exchange for finding codes it
        // would otherwise miss.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(image, hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
