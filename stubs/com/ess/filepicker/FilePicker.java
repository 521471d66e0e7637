/*
 * Stand-in for the ess file picker. start opens SelectFileByBrowserActivity for the caller's
 * result; it answers with the picked files as EssFile in "extra_result_selection".
 */
package com.ess.filepicker;

import android.app.Activity;
import android.content.Intent;

import com.ess.filepicker.activity.SelectFileByBrowserActivity;

public class FilePicker {
    private final Activity mActivity;
    private int mMaxCount = 1;
    private String[] mFileTypes = new String[0];
    private int mRequestCode;

    private FilePicker(Activity activity) {
        mActivity = activity;
    }

    public static FilePicker from(Activity activity) {
        return new FilePicker(activity);
    }

    /**
     * Picks through the system's document browser.
     */
    public FilePicker chooseForBrowser() {
        return this;
    }

    public FilePicker setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    /**
     * File extensions such as "pdf", or MIME types; none means any file.
     */
    public FilePicker setFileTypes(String... fileTypes) {
        mFileTypes = fileTypes != null ? fileTypes : new String[0];
        return this;
    }

    public FilePicker requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public void start() {
        Intent intent = new Intent(mActivity, SelectFileByBrowserActivity.class);
        intent.putExtra(SelectFileByBrowserActivity.EXTRA_MAX_COUNT, mMaxCount);
        intent.putExtra(SelectFileByBrowserActivity.EXTRA_FILE_TYPES, mFileTypes);
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
