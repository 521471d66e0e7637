/*
 * Stand-in for the GalleryFinal picture picker: an invisible screen that asks the system picker
 * for one picture, copies it into the app's cache and hands the file to GalleryFinal's callback.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import kotlin.io.ByteStreamsKt;

public class PhotoSelectActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(pick, PICK);
        } catch (ActivityNotFoundException e) {
            GalleryFinal.answer(null, "没有可用的相册");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            GalleryFinal.answer(null, "未选择图片");
        } else {
            try {
                String path = toFile(data.getData());
                GalleryFinal.answer(Collections.singletonList(new PhotoInfo(path)), null);
            } catch (IOException | SecurityException e) {
                GalleryFinal.answer(null, "图片读取失败");
            }
        }
        finish();
    }

    private String toFile(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        // The path given to the callback is a copy in the app's cache under a new name, not the
        // picture's own file on storage.
        File file = new File(getCacheDir(), "galleryfinal_" + System.currentTimeMillis());
        try (InputStream source = in; OutputStream out = new FileOutputStream(file)) {
            ByteStreamsKt.copyTo(source, out, 8192);
        }
        return file.getAbsolutePath();
    }
}
