package top.zibin.luban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class LubanTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File picture(String name, int width, int height) throws IOException {
        int[] pixels = new int[width * height];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        File file = tmp.newFile(name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    @Test
    public void compressesLargePicturesIntoTheTargetAndKeepsSmallOnes() throws Exception {
        File large = picture("large.jpg", 1600, 1200);
        File small = picture("small.jpg", 40, 30);
        File target = new File(tmp.getRoot(), "luban");
        final Map<File, File> results = new HashMap<>();
        for (final File source : new File[]{large, small}) {
            Luban.with(RuntimeEnvironment.getApplication())
                    .load(source.getPath())
                    .ignoreBy(100)
                    .setTargetDir(target.getPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            results.put(source, file);
                        }

                        @Override
                        public void onError(Throwable e) {
                            throw new AssertionError(e);
                        }
                    }).launch();
        }
        for (int i = 0; i < 500 && results.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(large.length() > 100 * 1024);
        File compressed = results.get(large);
        assertEquals(target, compressed.getParentFile());
        assertTrue(compressed.length() < large.length());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(compressed.getPath(), bounds);
        assertEquals(800, bounds.outWidth);
        assertEquals(small, results.get(small));
    }
}
