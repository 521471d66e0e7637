/*
 * Connects the web view's file-input callbacks to the system chooser. Each open method stores the
 * page's callback and starts the chooser with its own request code. The hosting activity must
 * forward results to onActivityResult, which matches the code to the stored callback, answers it
 * once and clears it.
 */
package com.cyredex.retail.web.impl.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * The page's file input: opens the system picker (GET_CONTENT) and hands the picked files to the
 * page's callback. A cancelled pick hands null, so the input can be used again.
 */
public class SupportFileChooseer {

    /**
     * The two codes tell the single-Uri callback apart from the array callback when the result
     * comes back.
     */
    public static final int FILE_CHOOSER_REQUEST = 0x5A01;
    public static final int FILE_CHOOSER_REQUEST_ANDROID5 = 0x5A02;

    private Activity mActivity;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;

    public SupportFileChooseer(Activity activity) {
        mActivity = activity;
    }

    public void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        mActivity.startActivityForResult(Intent.createChooser(contentIntent(), null), FILE_CHOOSER_REQUEST);
    }

    public void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessages = uploadMsg;
        mActivity.startActivityForResult(Intent.createChooser(contentIntent(), null), FILE_CHOOSER_REQUEST_ANDROID5);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result with no intent counts as cancelled, so the intent is read only when ok is true.
        boolean ok = resultCode == Activity.RESULT_OK && intent != null;
        if (requestCode == FILE_CHOOSER_REQUEST && mUploadMessage != null) {
            mUploadMessage.onReceiveValue(ok ? intent.getData() : null);
            // Cleared after answering, so a second result with the same code cannot call this
            // callback again.
            mUploadMessage = null;
        } else if (requestCode == FILE_CHOOSER_REQUEST_ANDROID5 && mUploadMessages != null) {
            // Only the intent's data Uri is passed on, in a one-element array; a result without
            // one answers null.
            mUploadMessages.onReceiveValue(ok && intent.getData() != null ? new Uri[]{intent.getData()} : null);
            mUploadMessages = null;
        }
    }

    private Intent contentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        return intent;
    }
}
