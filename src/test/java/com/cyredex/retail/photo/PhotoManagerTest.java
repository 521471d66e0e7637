/*
 * Tests PhotoManager's preview, pick and crop paths. Each call starts an activity; the test reads
 * the started intent from the shadow activity and either builds the target activity from it or
 * hands a made-up answer to onActivityResult. Files come from a JUnit temporary folder, so the
 * paths and URIs point at real files. Preview tests drive the ViewPager with fake drags and find
 * where PagerIndicator draws by recording the canvas translations.
 */
package com.cyredex.retail.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoManagerTest {
    /**
     * New files per test, removed afterwards; they give real paths for Uri.fromFile and for the
     * crop output to be written to.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;

    @Before
    public void setUp() {
        // Granted on the application shadow before the activity is built, so checks for these two
        // storage permissions pass in every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The x offsets the view draws at, in drawing order.
     */
    private static List<Float> drawnXs(View view) {
        final List<Float> xs = new ArrayList<>();
        // The bitmap is sized from the view, so the view must already have a non-zero size; this
        // is why the indicator built in code is laid out before it is drawn.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void translate(float dx, float dy) {
                // Each offset is recorded before the call goes on, so the list keeps the order the
                // view moves the canvas; assertions compare these offsets rather than pixels.
                xs.add(dx);
                super.translate(dx, dy);
            }
        });
        return xs;
    }

    @Test
    public void previewShowsPagesAndTheDotFollowsASwipe() throws Exception {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(
                folder.newFile("a.png").getPath(), folder.newFile("b.png").getPath()));
        PhotoManager.getInstance().previewPhoto(activity, paths, 0, true);
        // Built from the intent previewPhoto started, so the preview reads the same extras
        // PhotoManager put there.
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewPager pager = preview.findViewById(R.id.view_pager);
        PagerIndicator indicator = preview.findViewById(R.id.indicator);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // Two dots, then the moving dot over the first.
        List<Float> xs = drawnXs(indicator);
        assertNotEquals(xs.get(0), xs.get(1));
        assertEquals(xs.get(0), xs.get(2));

        pager.beginFakeDrag();
        // A drag to the left of 60% of the width passes the halfway point, so the pager settles on
        // page 1; the idle runs the settle scroll.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        xs = drawnXs(indicator);
        // After the swipe the moving dot is drawn at the second dot's offset.
        assertEquals(xs.get(1), xs.get(2));

        // Built in code, with no attributes, it draws its default dots.
        PagerIndicator inCode = new PagerIndicator(preview);
        // Given the same pager, it has two pages; it is laid out at the indicator's size because
        // drawnXs needs a size to draw into.
        inCode.setViewPager(pager);
        inCode.layout(0, 0, indicator.getWidth(), indicator.getHeight());
        xs = drawnXs(inCode);
        assertNotEquals(xs.get(0), xs.get(1));
        assertEquals(xs.get(0), xs.get(2));
    }

    @Test
    public void detailPreviewShowsTheTrailingPage() {
        Intent intent = new Intent(activity, PhotoPreviewWithDetailActivity.class)
                .putStringArrayListExtra(PhotoPreviewActivity.URLS, new ArrayList<>(Collections.singletonList("a.png")));
        PhotoPreviewWithDetailActivity preview = Robolectric.buildActivity(PhotoPreviewWithDetailActivity.class, intent).setup().get();
        assertEquals(2, preview.pager.getAdapter().getCount());
        TextView tip = preview.pager.findViewById(R.id.tv_vertical);
        // On the last photo the trailing page asks for a drag; dragged past the threshold, for a release.
        assertEquals("拖动查看图文详情", tip.getText().toString());
        preview.pager.beginFakeDrag();
        preview.pager.fakeDragBy(-preview.pager.getWidth() * 0.6f);
        preview.pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, preview.pager.getCurrentItem());
        // Compared with the resource text, so the assertion follows the string resource.
        assertEquals(preview.getString(R.string.photo_release_to_view_details), tip.getText().toString());
    }

    @Test
    public void pickedPathsComeBackThroughOnActivityResult() throws Exception {
        PhotoManager.getInstance().selectPhotoForResult(activity, 2, Collections.singletonList("img"), 5120, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The pick goes out as a request for any image type under the manager's own select code.
        assertEquals(PhotoManager.REQUEST_CODE_SELECT, pick.requestCode);
        assertEquals("image/*", pick.intent.getType());

        File a = folder.newFile("a.jpg");
        File b = folder.newFile("b.jpg");
        Intent answer = new Intent();
        // A ClipData with two items stands for a multiple pick; the expected paths follow the item
        // order, a then b.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(a));
        clip.addItem(new ClipData.Item(Uri.fromFile(b)));
        answer.setClipData(clip);
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), PhotoManager.getInstance()
                .onActivityResult(activity, pick.requestCode, Activity.RESULT_OK, answer));
    }

    @Test
    public void cropResultGivesTheCroppedFile() throws Exception {
        PhotoManager.getInstance().cropPhoto(activity, Uri.fromFile(folder.newFile("a.jpg")));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoManager.REQUEST_CODE_CROP, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());

        // The crop app writes its crop where it was asked to.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Three bytes make the output file exist and be non-empty; the result path comes from
        // where PhotoManager asked the crop to go, since the answer intent is empty.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(new byte[]{1, 2, 3});
        }
        assertEquals(Collections.singletonList(output.getPath()), PhotoManager.getInstance()
                .onActivityResult(activity, crop.requestCode, Activity.RESULT_OK, new Intent()));
    }

    @Test
    public void cropAnsweredWithoutAFileGivesNoPath() throws Exception {
        PhotoManager.getInstance().cropPhoto(activity, Uri.fromFile(folder.newFile("a.jpg")));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop app writes nothing and answers with a URI that names no file.
        Intent answer = new Intent().setData(Uri.parse("content://com.example.crop/1"));
        // Unlike the test above, nothing is written to the output and the answer's data names no
        // file, so the result is an empty list.
        assertEquals(Collections.emptyList(), PhotoManager.getInstance()
                .onActivityResult(activity, crop.requestCode, Activity.RESULT_OK, answer));
    }
}
