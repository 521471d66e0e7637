/*
 * Reads a whole asset file into a UTF-8 string, and returns an empty string when the context is
 * null or the file cannot be opened or read.
 */
package cn.fenvonix.easy_work.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
    public static String readAssets(Context context, String filename) {
        String result = "";
        if (context != null) {
            try {
                InputStream is = context.getAssets().open(filename);

                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                // Collects every 1024-byte chunk until read returns -1 before decoding, so a
                // multibyte character split across two chunks still decodes correctly.
                while ((count = is.read(buffer)) != -1) {
                    byteStream.write(buffer, 0, count);
                }

                result = byteStream.toString("UTF-8");

                is.close();
                byteStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
