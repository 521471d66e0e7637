/*
 * Stand-in for the ess file picker: an invisible screen that opens the system's document picker,
 * copies each picked document into the app's cache under its own name and answers its caller
 * with them as EssFile in "extra_result_selection".
 */
package com.ess.filepicker.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.ess.filepicker.model.EssFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.io.ByteStreamsKt;

public class SelectFileByBrowserActivity extends Activity {
    public static final String EXTRA_MAX_COUNT = "extra_max_count";
    public static final String EXTRA_FILE_TYPES = "extra_file_types";
    private static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    private static final int OPEN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent open = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        open.addCategory(Intent.CATEGORY_OPENABLE);
        open.setType("*/*");
        List<String> mimeTypes = new ArrayList<>();
        String[] types = getIntent().getStringArrayExtra(EXTRA_FILE_TYPES);
        if (types != null) {
            for (String type : types) {
                String mime = type.contains("/") ? type
                        : MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.toLowerCase(Locale.US));
                if (mime != null) {
                    mimeTypes.add(mime);
                }
            }
        }
        if (!mimeTypes.isEmpty()) {
            // Multiple selection is only switched on or off here, because the system picker takes
            // no count limit. Extra picks are cut off later in onActivityResult. An extension that
            // MimeTypeMap does not know is dropped, and if none is left the picker offers every
            // file, so setFileTypes("xyz") filters nothing.
            open.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        }
        open.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1) > 1);
        try {
            startActivityForResult(open, OPEN);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        int max = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        ArrayList<EssFile> files = new ArrayList<>();
        try {
            // Picks beyond the max count are dropped without notice. A failure on any pick clears
            // the whole list, so the caller gets RESULT_CANCELED rather than the files that did
            // copy.
            for (Uri uri : uris.subList(0, Math.min(max, uris.size()))) {
                files.add(new EssFile(toFile(uri)));
            }
        } catch (IOException | SecurityException e) {
            files.clear();
        }
        if (files.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, files));
        }
        finish();
    }

    private String toFile(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        File dir = new File(getCacheDir(), "filepicker");
        dir.mkdirs();
        // only the last part of the name, so the copy stays inside the folder
        File file = new File(dir, new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            ByteStreamsKt.copyTo(in, out, 8192);
        }
        return file.getAbsolutePath();
    }
}
