/*
 * Starts no download itself: each download the page asks for is opened with ACTION_VIEW by
 * whichever app claims the url.
 */
package com.cyredex.retail.web.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.DownloadListener;

/**
 * A download the page starts is handed to an app that can view the url.
 */
public class DCWebViewDownloader implements DownloadListener {

    private Activity mActivity;

    public DCWebViewDownloader(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // CATEGORY_BROWSABLE limits the match to activities that accept links.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can take the url, the stack trace is printed and nothing is downloaded.
            e.printStackTrace();
        }
    }
}
