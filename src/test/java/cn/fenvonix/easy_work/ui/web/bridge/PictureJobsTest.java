package cn.fenvonix.easy_work.ui.web.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.cyredex.retail.photo.PhotoPreviewActivity;
import com.ess.filepicker.activity.SelectFileByBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PictureJobsTest {
    // a 4x4 blue PNG
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGNgYPiPhIjiAACOsw/xs6MvMwAAAABJRU5ErkJggg==";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Page page = new Page("http://127.0.0.1/x.html");
    private final ShadowActivity web = shadowOf(page.activity);

    private File picture() throws Exception {
        File file = tmp.newFile("blue.png");
        Files.write(file.toPath(), Base64.getDecoder().decode(PNG));
        return file;
    }

    @Test
    public void chooseImageAnswersThePickedPathsAfterTheCrop() throws Exception {
        File png = picture();
        page.send("chooseImage", "{\"types\":[\"img\"],\"maxSize\":\"5120\",\"maxPickCount\":\"1\"}", "c1");
        Intent pick = web.getNextStartedActivityForResult().intent;
        web.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = web.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        web.receiveResult(crop, Activity.RESULT_OK, new Intent());

        String answer = page.answer("c1");
        assertTrue(answer, answer.contains("\"path\":\"" + png.getPath() + "\", \"fileName\":\"blue.png\", \"suffixName\":\".png\""));
        assertTrue(answer, answer.contains("\"callbackId\":\"c1\""));
    }

    @Test
    public void chooseFileAnswersThePickedFile() throws Exception {
        File txt = tmp.newFile("note.txt");
        Files.write(txt.toPath(), "hello".getBytes());
        page.send("chooseFile", "{\"types\":[\"txt\"],\"maxSize\":\"1024\"}", "c2");
        Intent chooser = web.getNextStartedActivityForResult().intent;
        ShadowActivity picker = shadowOf(Robolectric.buildActivity(SelectFileByBrowserActivity.class, chooser).setup().get());
        picker.receiveResult(picker.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(txt)));
        web.receiveResult(chooser, picker.getResultCode(), picker.getResultIntent());

        String answer = page.answer("c2");
        assertTrue(answer, answer.contains("{\"path\":\"" + txt.getPath() + "\", \"fileName\":\"note.txt\", \"suffixName\":\".txt\",\"size\":\"5\"}"));
    }

    @Test
    public void chooseFileAnswersAFileWithoutASuffix() throws Exception {
        File readme = tmp.newFile("README");
        Files.write(readme.toPath(), "hello".getBytes());
        page.send("chooseFile", "{\"types\":[\"txt\"],\"maxSize\":\"1024\"}", "c7");
        Intent chooser = web.getNextStartedActivityForResult().intent;
        ShadowActivity picker = shadowOf(Robolectric.buildActivity(SelectFileByBrowserActivity.class, chooser).setup().get());
        picker.receiveResult(picker.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(readme)));
        web.receiveResult(chooser, picker.getResultCode(), picker.getResultIntent());

        String answer = page.answer("c7");
        assertTrue(answer, answer.contains("{\"path\":\"" + readme.getPath() + "\", \"fileName\":\"README\", \"suffixName\":\"\",\"size\":\"5\"}"));
    }

    @Test
    public void takePictureAnswersTheCameraPictureAsBase64() throws Exception {
        page.send("takePicture", "{\"width\":\"100\",\"base64\":\"1\"}", "c3");
        Intent camera = web.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picture().toPath(), new File(output.getPath()).toPath());
        web.receiveResult(camera, Activity.RESULT_OK, null);

        String answer = page.answer("c3");
        assertTrue(answer, answer.contains("{\"path\":\"" + output.getPath() + "\", \"imageData\":\"data:image/jpeg;base64,"));
        assertTrue(answer, !answer.contains("base64,null") && !answer.contains("base64,\""));
    }

    @Test
    public void viewGalleryOpensThePreviewOnTheUrls() throws Exception {
        assertTrue(page.post("viewGallery", "{\"urls\":[\"http://127.0.0.1/a.png\"]}", "c4").contains("{\"message\":{\"code\":200, \"message\":\"success\"}, \"action\":\"\", \"callbackId\":\"c4\""));
        Intent preview = page.started();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Collections.singletonList("http://127.0.0.1/a.png"), preview.getStringArrayListExtra(PhotoPreviewActivity.URLS));
    }

    @Test
    public void base64ToAlbumWritesThePictureIntoPictures() throws Exception {
        assertTrue(page.post("base64ToAlbum", "{\"imageData\":\"data:image/png;base64," + PNG + "\",\"fileName\":\"album.png\"}", "c5").contains("\"code\":200, \"message\":\"success\""));
        File saved = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/album.png");
        assertArrayEquals(Base64.getDecoder().decode(PNG), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void base64ToAlbumWithoutAFileNameAnswersTheWriteError() throws Exception {
        assertTrue(page.post("base64ToAlbum", "{\"imageData\":\"data:image/png;base64," + PNG + "\"}", "c6").contains("{\"code\":404, \"message\":\"写文件出错\"}"));
    }

    @Test
    public void imageToBase64AnswersThePictureAsJpeg() throws Exception {
        String answer = page.post("imageToBase64", "{\"imageUrl\":\"" + picture().getPath() + "\",\"content\":\"No. 1\"}", "c7");

        assertTrue(answer, answer.matches(".*\\{\"code\":200, \"imageData\":\"[A-Za-z0-9+/=]+\"}.*"));
    }
}
