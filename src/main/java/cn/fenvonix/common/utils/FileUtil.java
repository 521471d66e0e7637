/*
 * Writes app data to external storage and captures views as bitmaps. The two save methods share
 * one flow: check that external storage is mounted, create the target folder if absent, and open a
 * stream to the caller's name plus a fixed extension. They then write and close the stream in a
 * finally block. Both report success as a boolean, printing any exception and returning false,
 * including when storage is not mounted.
 */
package cn.fenvonix.common.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {

    private static final String FILECATELOG = "/rainbowdc/";

    /**
     * Returns the absolute path of the FILECATELOG folder under external storage, creating the
     * folder if missing, or an empty string when storage is not mounted.
     */
    public static String getFileCatelog() {
        String result = "";
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File file = new File(Environment.getExternalStorageDirectory()+ FILECATELOG);
            if (!file.exists()) {
                file.mkdir();
            }
            result = file.getAbsolutePath(); 
        }
        return result;
    }

    /**
     * 保存bitmap到本地
     */
    public static boolean SavePNG(Bitmap mBitmap, String fileName) {
        try {
            boolean sdCardExist = Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED);

            File outStorageDir = new File(Environment.getExternalStorageDirectory()
                            + "/Pictures/");
            // An unmounted card is turned into an exception so the shared catch below returns
            // false.
            if (sdCardExist) {
                if (!outStorageDir.exists()) {
                    outStorageDir.mkdir();
                }
            } else {
                throw new Exception("创建文件失败!");
            }
            File outFile = new File(outStorageDir, fileName + ".jpg");
            FileOutputStream outStream = new FileOutputStream(outFile);
            try {
                // Writes JPEG at quality 100 into a .jpg file. The finally closes the stream even
                // if compress or flush throws, and that exception still reaches the outer catch.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
            } finally {
                outStream.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存文本到本地
     */
    public static boolean SaveText(String text, String fileName) {
        try {
            boolean sdCardExist = Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED);

            File outStorageDir = new File(Environment.getExternalStorageDirectory()
                            + FILECATELOG);
            if (sdCardExist) {
                if (!outStorageDir.exists()) {
                    outStorageDir.mkdir();
                }
            } else {
                throw new Exception("创建文件失败!");
            }
            File outFile = new File(outStorageDir, fileName + ".text");
            FileOutputStream outStream = new FileOutputStream(outFile);
            try {
                // A null text still creates or truncates the file, leaving it empty. Non-null text
                // is encoded with the platform default charset.
                if (text != null) {
                    outStream.write(text.getBytes());
                }
                outStream.flush();
            } finally {
                outStream.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取view 的截图
     */
    public static Bitmap loadBitmapFromView(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // Copies the drawing cache so the returned bitmap does not depend on the cache, which is
        // switched off on the next line.
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return b;
    }

}
