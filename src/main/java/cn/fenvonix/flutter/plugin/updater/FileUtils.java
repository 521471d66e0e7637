/*
 * Builds paths for the app's folders under a base directory and does the updater's file work. That
 * work is recursive delete, unzipping a bundle with every entry checked to stay inside the
 * destination, and reading or writing UTF-8 text. The path helpers only join strings and touch
 * nothing on disk. unzipFile relies on deleteDirectoryAtPath and copy, and readFileToString also
 * uses copy.
 */
package cn.fenvonix.flutter.plugin.updater;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Paths of the app's own folders under the files directory, and the file work the updater needs.
 */
public class FileUtils {
    private static final String EASY_WORK_FOLDER = "easy_work";
    private static final String DST_FOLDER = "bundle";
    private static final String UNZIPPED_FOLDER = "unzipped";

    /**
     * The app's folder under the files directory; it holds the stored groups and the bundles.
     */
    public static String getEasyWorkPath(String documentsDirectory) {
        return appendPathComponent(documentsDirectory, EASY_WORK_FOLDER);
    }

    /**
     * Where downloaded bundles are unzipped and local pages are loaded from.
     */
    public static String getDstFolderPath(String documentsDirectory) {
        return appendPathComponent(getEasyWorkPath(documentsDirectory), DST_FOLDER);
    }

    public static String getUnzippedFolderPath(String documentsDirectory) {
        return appendPathComponent(getEasyWorkPath(documentsDirectory), UNZIPPED_FOLDER);
    }

    public static String appendPathComponent(String path, String component) {
        // A trailing separator is not doubled, so "/data/files/" and "/data/files" both give
        // "/data/files/easy_work".
        if (path.endsWith(File.separator)) {
            return path + component;
        }
        return path + File.separator + component;
    }

    public static boolean fileAtPathExists(String path) {
        return new File(path).exists();
    }

    public static void deleteDirectoryAtPath(String path) {
        delete(new File(path));
    }

    /**
     * Children go first because File.delete fails on a non-empty folder. listFiles returns null
     * for a plain file or a missing path, and then only the single delete runs. Any failed delete
     * is ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Unzips the archive into dstPath, replacing files of the same name. With clean set, the
     * folder is emptied first.
     */
    public static void unzipFile(File zipFile, String dstPath, boolean clean) throws IOException {
        if (clean) {
            deleteDirectoryAtPath(dstPath);
        }
        new File(dstPath).mkdirs();
        // The canonical form resolves ".." and symbolic links, so the check below compares real
        // locations.
        String dstCanonical = new File(dstPath).getCanonicalPath();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dstPath, entry.getName());
                String targetCanonical = target.getCanonicalPath();
                // An entry passes only if it is the folder itself or lies beneath it, and the
                // added separator stops a sibling such as "bundle2" from matching "bundle". An
                // entry like "../x" resolves outside, so the IOException aborts the whole unzip
                // and entries already written stay on disk.
                if (!targetCanonical.equals(dstCanonical)
                        && !targetCanonical.startsWith(dstCanonical + File.separator)) {
                    throw new IOException("Zip entry is outside the destination folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // An archive may leave out directory entries, so parent folders are made
                    // before each file is written.
                    target.getParentFile().mkdirs();
                    // copy closes only the file stream and not the zip stream, so the loop can go
                    // on. Each read ends at the end of the current entry.
                    copy(in, new FileOutputStream(target));
                }
            }
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int len;
            // read gives -1 at the end of the input, which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Writes the text as UTF-8, making the parent folders when missing.
     */
    public static void writeStringToFile(String content, String path) throws IOException {
        File file = new File(path);
        // The path must name a parent folder, because getParentFile returns null for a bare file
        // name.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    public static String readFileToString(String path) throws IOException {
        FileInputStream in = new FileInputStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        // The bytes are decoded only after all of them are read, so a multi-byte character split
        // across two buffer reads still decodes whole.
        return out.toString("UTF-8");
    }
}
