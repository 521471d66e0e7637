/*
 * Builds printer output as lists of byte arrays for receipts: column-aligned text rows, two-column
 * lines, and bitmap raster data. The text methods append GBK-encoded chunks, space bytes and
 * Command constants to a list the caller supplies. Column widths are measured with getTotalLength,
 * which counts a multibyte character as two units, multiplied by the scale factor. For images,
 * printBitmap scales to the target size, then parseBmpToByte turns each pixel into an on/off dot
 * through px2Byte and RGB2Gray and packs eight dots per byte after an eight-byte header.
 */
package com.cyredex.retail.printer.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.List;

public class Template {

    /**
     * Encoding used for every text chunk added to the result and for the byte count in
     * getBytesLength.
     */
    private static final String CHARSET = "GBK";

    /**
     * data对齐打印
     *
     * @param perSpaceSize 每个占的字节数
     * @param datas        打印的数据<br>
     *                     数据格式:<br>
     *                     data0   data1   data2   data3<br>
     *                     data0  data1   data2   data3<br>
     *                     ...<br>
     * @param isLastBold   最后一项前是否补齐空格
     * @param scale        宽高放大倍数
     * @param result       结果
     * @throws Exception
     */
    public static void printData(List<Integer> perSpaceSize, List<String> datas, boolean isLastBold, int scale, List<byte[]> result) throws Exception {
        // Invalid input produces no output and no error: null lists, lists of different sizes, or
        // a null result list.
        if (perSpaceSize == null || datas == null) {
            return;
        }
        if (perSpaceSize.size() != datas.size()) {
            return;
        }
        if (result == null) {
            return;
        }
        // offset[i] is the start column of column i, the running sum of the widths before it; for
        // example widths [10, 6, 8] give offsets [0, 10, 16].
        int offset[] = new int[perSpaceSize.size()];
        int totalLen = 0;
        for (int i = 0; i < perSpaceSize.size(); i++) {
            offset[i] = totalLen;
            totalLen += perSpaceSize.get(i);
        }
        boolean lastNewLine = false;
        int lastAppendSpaceCount = 0;
        int dataLen = 0;
        for (int i = 0; i < perSpaceSize.size(); i++) {
            // For example "苹果x2" at scale 1 measures 2*2 + 2 = 6 units.
            dataLen = getTotalLength(datas.get(i)) * scale;
            // With isLastBold the last column is right-aligned by adding its width minus its text
            // length in spaces before the text.
            if (isLastBold && i == perSpaceSize.size() - 1) {
                int spaceCount = perSpaceSize.get(i) - dataLen;
                if (spaceCount > 0) {
                    for (int j = 0; j < spaceCount; j++) {
                        result.add(" ".getBytes(CHARSET));
                    }
                }
            }
            // After an overflowing column has issued PRINT, the next column starts on a fresh
            // line, so it is indented by its full offset; otherwise only the previous column's
            // leftover padding is needed.
            if (lastNewLine) {
                int ofs = offset[i];
                for (int j = 0; j < ofs; j++) {
                    result.add(" ".getBytes(CHARSET));
                }
            } else if (lastAppendSpaceCount > 0) {
                for (int j = 0; j < lastAppendSpaceCount; j++) {
                    result.add(" ".getBytes(CHARSET));
                }
            }

            result.add(Command.ALIGN_LEFT);
            result.add(datas.get(i).getBytes(CHARSET));
            // This goes negative when the text overflows, and the padding loop above then adds
            // nothing.
            lastAppendSpaceCount = perSpaceSize.get(i) - dataLen;
            // Overflow breaks the line so later columns do not run on; for example width 6 with
            // text length 8 gives PRINT here and the next column indented by its offset. A column
            // that fits gets no PRINT, so the caller ends the row.
            if (dataLen > perSpaceSize.get(i)) {
                result.add(Command.PRINT);
                lastNewLine = true;
            } else {
                lastNewLine = false;
            }
        }
    }

    /**
     * data对齐打印
     *
     * @param perSpaceSize 每个占的字节数
     * @param datas        打印的数据<br>
     *                     数据格式:<br>
     *                     data0   data1   data2   data3<br>
     *                     data0  data1   data2   data3<br>
     *                     ...<br>
     * @param scale        宽高放大倍数
     * @param result       结果
     * @throws Exception
     */
    public static void printDataAlign(List<Integer> perSpaceSize, List<String> datas, int scale, boolean isLastBold, List<byte[]> result) throws Exception {
        if (perSpaceSize == null || datas == null) {
            return;
        }
        if (perSpaceSize.size() != datas.size()) {
            return;
        }
        if (result == null) {
            return;
        }
        int offset[] = new int[perSpaceSize.size()];
        int totalLen = 0;
        for (int i = 0; i < perSpaceSize.size(); i++) {
            offset[i] = totalLen;
            totalLen += perSpaceSize.get(i);
        }
        int lastAppendSpaceCount = 0;
        int dataLen = 0;
        for (int i = 0; i < perSpaceSize.size(); i++) {
            // The last column is always printed between BOLD and BOLD_CANCEL.
            if (i == perSpaceSize.size() - 1) {
                result.add(Command.BOLD);
            }
            dataLen = getTotalLength(datas.get(i)) * scale;
            if (lastAppendSpaceCount > 0) {
                for (int j = 0; j < lastAppendSpaceCount; j++) {
                    result.add(" ".getBytes(CHARSET));
                }
            }
            result.add(Command.ALIGN_LEFT);
            // Text that fits is written whole and leaves width minus length as padding for the
            // next column.
            if (dataLen <= perSpaceSize.get(i)) {
                result.add(datas.get(i).getBytes(CHARSET));
                lastAppendSpaceCount = perSpaceSize.get(i) - dataLen;
            } else {
                // Overflowing text is written one character at a time; when the running width
                // reaches the column width, PRINT breaks the line and spaces indent back to this
                // column's offset. For example width 4 and "ABCDEF": after "D" the width is 4, so
                // the line breaks; "EF" then leaves 2 spaces of padding.
                int flagLenght = 0;
                for (int index = 0; index < datas.get(i).length(); index++) {
                    String singleString = datas.get(i).substring(index, index + 1);
                    result.add(singleString.getBytes(CHARSET));
                    flagLenght += getTotalLength(singleString) * scale;
                    // With >=, a two-unit character that crosses the boundary (running width 3 to
                    // 5 for width 4) is still printed before the break.
                    if (flagLenght >= perSpaceSize.get(i)) {
                        result.add(Command.PRINT);
                        int ofs = offset[i];
                        for (int j = 0; j < ofs; j++) {
                            result.add(" ".getBytes(CHARSET));
                        }
                        flagLenght = 0;
                    }
                    // Padding after the last character reaches the next column's start on the
                    // current line.
                    lastAppendSpaceCount = perSpaceSize.get(i) - flagLenght;
                }
            }

            if (i == perSpaceSize.size() - 1) {
                result.add(Command.BOLD_CANCEL);
            }
        }
    }

    /**
     * 两列的数据打印
     *
     * @param data1  数据一
     * @param data2  数据二
     * @param maxLen 最大长度
     * @param result 结果
     * @throws Exception
     */
    public static void printTwoData(String data1, String data2, int maxLen, List<byte[]> result) throws Exception {
        // Both strings must be non-null; lengths are GBK byte counts, not getTotalLength units.
        int len1 = getBytesLength(data1);
        int len2 = getBytesLength(data2);
        StringBuilder builder = new StringBuilder();
        int len = maxLen - len1 - len2;

        // If the two texts cannot share a line, data1 goes on its own line and data2 right-aligned
        // on the next, then alignment is set back to left. Otherwise the gap is filled with
        // spaces; for example maxLen 32, "合计" (4 bytes) and "12.50" (5 bytes) give 23 spaces.
        if (len1 + len2 >= maxLen) {
            result.add(data1.getBytes(CHARSET));
            result.add(Command.PRINT);
            result.add(Command.ALIGN_RIGHT);
            result.add(data2.getBytes(CHARSET));
            result.add(Command.PRINT);
            result.add(Command.ALIGN_LEFT);
        } else {
            builder.append(data1);
            for (int i = 0; i < len; i++) {
                builder.append(" ");
            }
            builder.append(data2);
            result.add(builder.toString().getBytes(CHARSET));
            result.add(Command.PRINT);
        }
    }

    /**
     * Under GBK a Chinese character takes two bytes and an ASCII character one.
     */
    protected static int getBytesLength(String msg) {
        return msg.getBytes(Charset.forName(CHARSET)).length;
    }

    /**
     * 打印图片
     *
     * @param mBitmap   图片
     * @param nWidth    宽
     * @param nHeight   高
     * @return          byte[]
     */
    public static byte[] printBitmap(Bitmap mBitmap, int nWidth, int nHeight) {
        // A bitmap already at the target size is converted directly; otherwise a scaled copy is
        // made, for example 384x200 to 192x100 uses scale factors 0.5 and 0.5.
        int width = mBitmap.getWidth(), height = mBitmap.getHeight();

        if (nWidth == width && height == nHeight) {
            return parseBmpToByte(mBitmap);
        } else {
            float scaleW = (float) nWidth / width;
            float scaleH = (float) nHeight / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleW, scaleH);
            Bitmap bmp = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, true);
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(bmp, 0, 0, new Paint());

            byte[] data = parseBmpToByte(bmp);
            // Only the scaled copy is recycled; the bitmap passed in is left to the caller.
            bmp.recycle();
            return data;
        }
    }

    /**
     * 把位图数据转换为点阵数据
     *
     * @param bmp 位图
     * @return 点阵数据
     */
    private static byte[] parseBmpToByte(Bitmap bmp) {
        // Despite its name, nWidth holds the row count (height); nMode holds the pixel width, and
        // widthbite rounds that width up to a multiple of 8, for example 380 to 384, which is 48
        // bytes per row.
        int nWidth = bmp.getHeight();
        int widthbite = (bmp.getWidth() + 7) / 8 * 8;

        int nMode = bmp.getWidth();
        int[] pixels = new int[nMode * nWidth]; // 通过位图的大小创建像素点数组
        // Eight header bytes plus widthbite / 8 bytes for each row.
        byte[] data = new byte[widthbite * nWidth / 8 + 8];

        long start = System.currentTimeMillis();

        // 1D模式单色打印数据
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        // Bytes 4 and 5 hold the bytes per row and bytes 6 and 7 the row count, each low byte
        // first; for example 300 rows gives 44 and 1.
        data[4] = (byte) (widthbite / 8 % 256);
        data[5] = (byte) (widthbite / 8 / 256);
        data[6] = (byte) (nWidth % 256);
        data[7] = (byte) (nWidth / 256);

        // Pixels are read row-major with stride nMode, so row r starts at index r * nMode.
        bmp.getPixels(pixels, 0, nMode, 0, 0, nMode, nWidth);
        int i = 8;
        for (int row = 0; row < nWidth; row++) {
            for (int columns = 0; columns < widthbite; columns += 8) {
                int pixelindex = 0;
                for (int bit = 0; bit < 8; bit++) {
                    // Padding bits past the real width stay 0, so they print no dot.
                    if (columns + bit >= nMode) {
                        pixelindex |= 0;
                    } else {
                        int index = row * nMode + columns + bit;
                        int value = px2Byte(pixels[index]);
                        // The first pixel of each group of eight goes in the most significant bit.
                        pixelindex |= (value << (7 - bit));
                    }
                }
                data[i++] = (byte) pixelindex;
            }
        }

        return data;
    }

    /**
     * 把位图数据转换为点阵数据
     *
     * @param bmp 位图
     * @return 点阵数据
     */
    public static byte[] parseBmpToByteNOCMD(Bitmap bmp) {
        // Uses the same packing as parseBmpToByte but with no header, so the buffer is exactly
        // widthbite / 8 bytes per row and filling starts at index 0.
        int nWidth = bmp.getHeight();
        int widthbite = (bmp.getWidth() + 7) / 8 * 8;
        int nMode = bmp.getWidth();
        int[] pixels = new int[nMode * nWidth]; // 通过位图的大小创建像素点数组
        byte[] data = new byte[widthbite * nWidth / 8];
        long start = System.currentTimeMillis();

        bmp.getPixels(pixels, 0, nMode, 0, 0, nMode, nWidth);
        int i = 0;
        for (int row = 0; row < nWidth; row++) {
            for (int columns = 0; columns < widthbite; columns += 8) {
                int pixelindex = 0;
                for (int bit = 0; bit < 8; bit++) {
                    if (columns + bit >= nMode) {
                        pixelindex |= 0;
                    } else {
                        int index = row * nMode + columns + bit;
                        int value = px2Byte(pixels[index]);
                        pixelindex |= (value << (7 - bit));
                    }
                }
                data[i++] = (byte) pixelindex;
            }
        }

        return data;
    }

    /**
     * 像素点转换为二进制数据
     *
     * @param pixels 像素点
     * @return 二进制数据
     */
    private static byte px2Byte(int pixels) {
        // Alpha is ignored, so a fully transparent 0x00000000 pixel counts as black and prints a
        // dot.
        int R = (pixels & 0xff0000) >> 16;
        int G = (pixels & 0xff00) >> 8;
        int B = pixels & 0xff;
        int Gray = RGB2Gray(R, G, B);
        // 1 means print a dot, so pixels darker than 127 print.
        byte intensity = Gray < 127 ? (byte) 1 : 0;
        return intensity;
    }

    /**
     * 像素点转换为灰度值
     *
     * @param r 像素点r
     * @param g 像素点g
     * @param b 像素点b
     * @return 灰度值
     */
    private static int RGB2Gray(int r, int g, int b) {
        // The weighted sum is truncated; for example (200, 100, 50) gives 124.2, stored as 124,
        // which px2Byte prints as a dot.
        int gray = (int) (0.299 * r + 0.587 * g + 0.114 * b); // 灰度转化公式
        return gray;
    }

    /**
     * Null or empty input gives 0. Each character counts 2 if it takes more than one byte in the
     * platform default charset (not CHARSET), else 1; for example "a中" gives 3.
     */
    public static int getTotalLength(String source) {
        int length = 0;
        if (TextUtils.isEmpty(source))
            source = "";
        int strLen = source.length();
        int nCnt = 0, nEngCnt = 0;

        for (int i = 0; i < strLen; i++) {
            String char_temp = source.substring(i, i + 1);
            if (char_temp.getBytes().length > 1) {
                nCnt++;
            } else {
                nEngCnt++;
            }
        }
        length = nCnt * 2 + nEngCnt;
        return length;
    }
}
