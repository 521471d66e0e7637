/*
 * Headless platform Fragment that PermChecker attaches to an activity, so that a permission answer
 * returns to PermChecker.callBack together with the stored one-shot listener. It is retained
 * across configuration changes and remembers the code of the last request. Results with any other
 * code are dropped.
 */
package com.cyredex.retail.permission;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class PermissionsFragment extends Fragment {

    /**
     * Code used by requestPermissions(String[]) when no code is given.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 42;
    private PermChecker permChecker;
    private int mRequestCode = PERMISSIONS_REQUEST_CODE;
    private PermChecker.OnPermissionResult mOnceListener;

    public void setPermChecker(PermChecker permChecker) {
        this.permChecker = permChecker;
    }

    public void setOnPermissionResult(PermChecker.OnPermissionResult onceListener) {
        mOnceListener = onceListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the instance with its checker and listener survives activity recreation
        // while the system dialog is open.
        setRetainInstance(true);
    }

    @TargetApi(Build.VERSION_CODES.M)
    void requestPermissions(@NonNull String[] permissions) {
        mRequestCode = PERMISSIONS_REQUEST_CODE;
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    void requestPerm(@NonNull String[] permissions, int requestCode) {
        // Stored for matching in onRequestPermissionsResult. A newer request replaces the code, so
        // only the latest request's result is passed on.
        this.mRequestCode = requestCode;
        requestPermissions(permissions, requestCode);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != mRequestCode) return;
        if (permChecker != null) {
            // Passes null as the global handler, so only the one-shot listener gets the
            // per-permission result. Clearing it afterwards means it fires once.
            permChecker.callBack(requestCode, permissions, grantResults, null, mOnceListener);
            mOnceListener = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    boolean isGranted(String permission) {
        // Uses getActivity, so the fragment must be attached.
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    boolean isRevoked(String permission) {
        return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }
}
