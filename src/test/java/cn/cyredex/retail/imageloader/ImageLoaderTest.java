/*
 * Robolectric tests for ImageLoader. Each test writes a solid-colour PNG into a temporary folder,
 * loads it into an ImageView sized by layout params, and pumps the main looper until a drawable
 * appears. One test checks a plain load keeps the size; the other checks the circle and
 * rounded-corner crops.
 */
package cn.cyredex.retail.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private File png(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private ImageView imageView(int width, int height) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // The params give the view its only size, as it is never added to a window.
        return view;
    }

    private Bitmap loaded(ImageView view) throws InterruptedException {
        // Waits up to 500 rounds of 10 ms, about 5 seconds, idling the paused main looper each
        // round so posted work reaches the view.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Drawable drawable = view.getDrawable();
        // A TransitionDrawable holds the loaded image as its second layer, so that layer's bitmap
        // is the one checked.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        // If nothing arrived in time, drawable is null and getBitmap throws NullPointerException,
        // failing the test.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void loadsFileIntoView() throws Exception {
        ImageView view = imageView(40, 20);
        ImageLoader.with(context).load(png(40, 20)).into(view);
        Bitmap bitmap = loaded(view);
        assertEquals(40, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
    }

    @Test
    public void circleAndRoundCornerCropsTransformTheImage() throws Exception {
        File file = png(40, 20);
        ImageView circle = imageView(40, 20);
        ImageLoader.with(context).load(file).circleCrop().into(circle);
        // The circle is as wide as the shorter side.
        Bitmap circled = loaded(circle);
        assertEquals(20, circled.getWidth());
        assertEquals(20, circled.getHeight());

        ImageView corners = imageView(40, 20);
        ImageLoader.with(context).load(file).roundCornerCrop(0, 0, 10, 0).into(corners);
        // The rounded outline is drawn onto a new bitmap of the same size.
        Bitmap rounded = loaded(corners);
        assertEquals(40, rounded.getWidth());
        assertEquals(20, rounded.getHeight());
        // The shadow bitmap's description records drawing calls, so a mention of Path shows the
        // outline was drawn with a path.
        assertTrue(shadowOf(rounded).getDescription().contains("Path"));
    }
}
