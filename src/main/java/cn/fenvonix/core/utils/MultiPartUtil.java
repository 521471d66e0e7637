/*
 * Builds multipart/form-data bodies in memory: isMultiPart tells whether any post param is a File,
 * and body writes one part per non-null param, in map iteration order, followed by the closing
 * boundary.
 */
package cn.fenvonix.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * multipart/form-data: a post param holding a File makes the request a file upload.
 */
public class MultiPartUtil {

    private static final String LINE_END = "\r\n";

    public static boolean isMultiPart(Map<String, Object> params) {
        // A null map, or one without any File value, is not multipart.
        if (params != null) {
            for (Object value : params.values()) {
                if (value instanceof File) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Files become file parts (their name as filename), other non-null values text fields.
     */
    public static byte[] body(Map<String, Object> params, String boundary, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            // Each part opens with its boundary line and a form-data disposition naming the param
            // key.
            StringBuilder head = new StringBuilder("--").append(boundary).append(LINE_END)
                    .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
            if (value instanceof File) {
                File file = (File) value;
                // File parts add a filename and a generic binary type, then the raw file bytes,
                // read in 8192-byte blocks.
                head.append("; filename=\"").append(file.getName()).append('"').append(LINE_END)
                        .append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
                out.write(head.toString().getBytes(charset));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
            } else {
                // Text fields put the value's toString after the blank line that ends the part
                // headers.
                head.append(LINE_END).append(LINE_END).append(value);
                out.write(head.toString().getBytes(charset));
            }
            out.write(LINE_END.getBytes(charset));
        }
        // The closing boundary ends with two dashes; an empty map yields only this line.
        out.write(("--" + boundary + "--" + LINE_END).getBytes(charset));
        return out.toByteArray();
    }
}
