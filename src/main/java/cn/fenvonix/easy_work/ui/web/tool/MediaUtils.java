/*
 * Media helpers bound to one Context: saving bytes as an image under the public Pictures
 * directory, resolving a content URI to a file path, and capturing a view or the screen as a
 * Bitmap. saveImage writes the file, then asks the media scanner to index it through a
 * MediaScannerConnection kept in a field. The scanner callback reads the shared file field, so it
 * scans whichever file was saved last. The capture methods share captureImage, and their callback
 * variants post the work to the view's message queue.
 */
package cn.fenvonix.easy_work.ui.web.tool;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaUtils {

    /**
     * Created on the first successful save and reused afterwards. It is disconnected when each
     * scan completes.
     */
    private MediaScannerConnection mMediaScannerConnection;
    /**
     * Last saved file, read later by the scanner callback when the connection comes up.
     */
    private File file = null;
    private Context mContext;

    public MediaUtils(@NonNull Context mContext) {
        this.mContext = mContext;
    }

    public boolean saveImage(byte[] data, String filename) {
        try {
            // Target is the Pictures folder at the root of external storage; it is created if
            // missing.
            File dir = new File(Environment.getExternalStorageDirectory(),
                    Environment.DIRECTORY_PICTURES);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File target = new File(dir, filename);
            // Rejects names that resolve outside Pictures, such as "../a.png", before anything is
            // written.
            if (!isInsideDir(dir, target)) {
                return false;
            }
            file = target;
            FileOutputStream out = new FileOutputStream(file);
            // The finally block closes the stream even when the write fails; an IOException then
            // makes the method return false.
            try {
                out.write(data, 0, data.length);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (file == null) return false;
        // A one-element array holding the result. It is set before the asynchronous scan starts,
        // so a true result does not wait for indexing to finish.
        final boolean[] isSuccess = {false};
        if (!TextUtils.isEmpty(file.getAbsolutePath())) {
            isSuccess[0] = true;
            // connect is asynchronous. onMediaScannerConnected then starts the scan, and
            // onScanCompleted disconnects.
            MediaScannerConnection
                    .MediaScannerConnectionClient mediaScannerConnectionClient
                    = new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    if (mMediaScannerConnection != null)
                        mMediaScannerConnection.scanFile(file.getAbsolutePath(), null);
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    mMediaScannerConnection.disconnect();
                }
            };
            // Only the first call builds the connection, so later saves reuse the first client.
            // That client reads the current file field, so it still scans the latest file.
            if (mMediaScannerConnection == null)
                mMediaScannerConnection = new MediaScannerConnection(mContext, mediaScannerConnectionClient);
            //与媒体扫描仪建立连接
            mMediaScannerConnection.connect();
        }
        return isSuccess[0];
    }


    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. Adding a separator
     * keeps a sibling such as "/sdcard/Pictures2/x" from matching the base "/sdcard/Pictures".
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Reads the DATA column of the first row. It returns null when the query yields no cursor or
     * no rows; getColumnIndexOrThrow throws if the column is absent.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = mContext.getContentResolver().query(contentUri, proj, null,
                null, null);
        if(cursor == null){
            return null;
        }
        String path = null;
        if(cursor.moveToFirst()){
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(columnIndex);
        }
        cursor.close();
        return path;
    }

    /**
     * Enables the drawing cache and returns its bitmap, which may be null if the view has not been
     * laid out yet.
     */
    public Bitmap captureImage(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    /**
     * 这是一个异步方法, 调用之后, 无法立马获取到 bitmap
     */
    public void captureImage(final View v, final OnCaptureCallback callback) {
        // Posting runs the capture after the view's pending layout work, on the UI thread.
        v.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCaptured(captureImage(v));
                }
            }
        });
    }

    /**
     * Captures the whole decor view, then cuts off the status bar, whose height is the top of the
     * visible frame. For example, a 1080x1920 capture with rect.top 72 gives a 1080x1848 bitmap
     * starting at y = 72.
     */
    public Bitmap captureScreen(Activity context) {
        View rootView = context.getWindow().getDecorView();
        Bitmap screenBitmap = captureImage(rootView);
        // 删除顶部状态栏
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        Bitmap noStatusBarBitmap = Bitmap.createBitmap(screenBitmap, 0, statusBarHeight, screenBitmap.getWidth(), screenBitmap.getHeight() - statusBarHeight);
        return noStatusBarBitmap;
    }

    public void captureScreen(final Activity context, final OnCaptureCallback callback) {
        View rootView = context.getWindow().getDecorView();
        // Posted to the decor view so the capture and crop run later on the UI thread; the result
        // goes only to a non-null callback.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCaptured(captureScreen(context));
                }
            }
        });
    }

    /**
     * <code>截屏回调</code>
     */
    public interface OnCaptureCallback {
        void onCaptured(Bitmap bitmap);
    }
}
