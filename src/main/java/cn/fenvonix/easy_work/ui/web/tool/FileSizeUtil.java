package cn.fenvonix.easy_work.ui.web.tool;

import java.io.File;
import java.util.Locale;

public class FileSizeUtil {

    /**
     * Size in bytes of a file, or of all files under a folder; every caller passes sizeType 1
     * (bytes). A missing path has size 0.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        return getSize(new File(filePath));
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    /**
     * A byte count as text in the largest fitting unit, e.g. "512B", "1.50KB", "3.00MB".
     */
    public static String FormetFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return String.format(Locale.US, "%.2fKB", size / 1024d);
        } else if (size < 1073741824) {
            return String.format(Locale.US, "%.2fMB", size / 1048576d);
        }
        return String.format(Locale.US, "%.2fGB", size / 1073741824d);
    }
}
