package cn.fenvonix.easy_work.ui.scan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScanImageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String save(Bitmap bitmap, String name) throws Exception {
        File file = tmp.newFile(name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void readsTheCodeInAPictureAndNullWithoutOne() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("type=sesame&value=shop1", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap code = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);

        Result result = ScanImage.scanningImage(save(code, "code.png"));
        assertEquals("type=sesame&value=shop1", result.getText());
        assertEquals(BarcodeFormat.QR_CODE, result.getBarcodeFormat());
        assertNull(ScanImage.scanningImage(save(blank, "blank.png")));
        assertNull(ScanImage.scanningImage(new File(tmp.getRoot(), "missing.png").getPath()));
    }
}
