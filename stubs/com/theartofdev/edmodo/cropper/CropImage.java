package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stand-in for Android-Image-Cropper (not served). The crop goes to the system crop intent, which
 * writes the cropped image to a file in the app's cache; the result names that file.
 */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    private static File lastOutput;

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The cropped file once the crop app has written it, else the URI the crop app answered
     * with; null when there is neither.
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (lastOutput != null && lastOutput.length() > 0) {
            return new ActivityResult(Uri.fromFile(lastOutput));
        }
        return data != null && data.getData() != null ? new ActivityResult(data.getData()) : null;
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private boolean fixAspectRatio;
        private int aspectRatioX = 1;
        private int aspectRatioY = 1;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        /**
         * The system crop screen draws its own guidelines.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /**
         * The system crop gives rectangles only.
         */
        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
            this.fixAspectRatio = true;
            return this;
        }

        public void start(Activity activity) {
            lastOutput = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(source, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("crop", "true");
            if (fixAspectRatio) {
                intent.putExtra("aspectX", aspectRatioX);
                intent.putExtra("aspectY", aspectRatioY);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(lastOutput));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", false);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
