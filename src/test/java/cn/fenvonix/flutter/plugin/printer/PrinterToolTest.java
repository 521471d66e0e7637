package cn.fenvonix.flutter.plugin.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrinterToolTest {

    @Test
    public void barcodeAndQrBecomeRasterCommands() throws Exception {
        Bitmap barcode = PrinterTool.createOne2DCode("6901234567892");
        byte[] full = PrinterTool.printDraw(RuntimeEnvironment.getApplication(), barcode);
        int rows = 100;
        // GS v 0, 48 bytes (384 dots) a row, then the row count, low byte first
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0x00, 48, 0, (byte) rows, (byte) (rows >> 8)},
                Arrays.copyOf(full, 8));
        assertEquals(8 + 48 * rows, full.length);
        // A barcode row has dark bars and light gaps; the quiet zone at the left edge is light
        byte[] row = Arrays.copyOfRange(full, 8 + 48 * (rows / 2), 8 + 48 * (rows / 2 + 1));
        assertEquals(0, row[0]);
        assertTrue(countDots(row) > 48 && countDots(row) < 48 * 7);

        byte[] mini = PrinterTool.printDrawMini(RuntimeEnvironment.getApplication(), PrinterTool.Create2DCode("https://a.b/c", 200, 200));
        // At its own size, 200 dots square: 25 bytes a row, 200 rows
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0x00, 25, 0, (byte) 200, 0}, Arrays.copyOf(mini, 8));
        assertEquals(8 + 25 * 200, mini.length);
    }

    private static int countDots(byte[] row) {
        int dots = 0;
        for (byte b : row) {
            dots += Integer.bitCount(b & 0xff);
        }
        return dots;
    }
}
