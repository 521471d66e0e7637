package cn.fenvonix.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * 动态申请权限 的 工具类
 */
public class PermChecker {

    /**
     * grantResults holds one entry per permission, in the same order as permissions.
     */
    public interface OnPermissionResult {
        /**
         *
         * @param requestCode requestCode
         * @param permissions permissions
         * @param grantResults grantResults
         */
        void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * 若要确保回调,可设置 onPermissionListener
     */
    private OnPermissionResult permissionListener = null;
    /** 防止 Fragment 在 onActivityResult中错乱,必须有这个参数来确保回调 */
    private OnPermissionResult fragmentListener = null;


    public PermChecker(){}


    /**
     * 建议先构建一个checker放在 Activity中使用
     * @param onPermissionListener  onPermissionListener
     */
    public PermChecker(OnPermissionResult onPermissionListener) {
        permissionListener = onPermissionListener;
    }

    /**
     * 回调到处理类中.
     * @param requestCode requestCode
     * @param permissions permissions
     * @param grantResults grantResults
     */
    private void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults){
        // The fragment listener fires once and is then cleared, while permissionListener stays and
        // receives every result.
        if (fragmentListener != null){
            fragmentListener.onPermissionsResult(requestCode ,permissions , grantResults);
            fragmentListener = null;
        }
        if (permissionListener != null)
            permissionListener.onPermissionsResult(requestCode , permissions ,grantResults);
    }

    /**
     * 判断权限是否已经授予.
     * @param context Context
     * @param permission 权限
     * @return 权限
     */
    public int checkSelfPermission(@NonNull Context context, @NonNull String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * 确保在 Activity onRequestPermissionsResult 中回调该方法.
     * @param requestCode requestCode
     * @param permissions permissions
     * @param grantResults grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Must be forwarded from the host's onRequestPermissionsResult, or listeners never see the
        // outcome of a real system request.
        dispatchPermissionResult(requestCode , permissions , grantResults);
    }

    /**
     * 先判断是否授权，再申请权限，当执行前没有权限时采取回调.
     * @param self Activity
     * @param permissions 权限
     * @param requestCode requestCode
     * @return 返回boolean，true已经有权限
     */
    public boolean requestPermissions(@NonNull Activity self, @NonNull String[] permissions, @IntRange(from = 0) int requestCode) {
        return requestPermissions(self, permissions,requestCode, null);
    }

    /**
     * 先判断是否授权，再申请权限，当执行前没有权限时采取回调.
     * @param self Activity
     * @param permissions 权限
     * @param requestCode requestCode
     * @param permissionResult OnPermissionResult
     * @return 返回boolean，true已经有权限
     */
    public boolean requestPermissions(@NonNull Activity self, @NonNull String[] permissions
            , @IntRange(from = 0) int requestCode, OnPermissionResult permissionResult) {
        // An empty permissions array counts as fully granted, so the listener gets an empty result
        // at once.
        fragmentListener = permissionResult;
        boolean hasPermissions = true;
        // 一项未授权
        for (int i = 0; i < permissions.length; i++) {
            if (checkSelfPermission(self, permissions[i]) != PackageManager.PERMISSION_GRANTED)
                hasPermissions = false;
        }

        // If any permission is missing, the whole array is requested and the result arrives later
        // through onRequestPermissionsResult. If all are granted, a synthetic all-granted result
        // is dispatched synchronously.
        if (!hasPermissions)
            ActivityCompat.requestPermissions(self, permissions, requestCode);
        // 回调
        else if (permissionListener != null || fragmentListener != null) {
            int[] grantResults = new int[permissions.length];
            for (int i = 0 ; i<grantResults.length ; i++)
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            dispatchPermissionResult(requestCode , permissions ,grantResults);
        }
        return hasPermissions;
    }

    /**
     *
     * 先判断是否授权，再申请权限，当执行前没有权限时采取回调.
     *
     * @param self Fragment
     * @param permissions 权限
     * @param requestCode requestCode
     * @return 返回boolean，true已经有权限
     */
    public boolean requestPermissions(@NonNull Fragment self, @NonNull String[] permissions, @IntRange(from = 0) int requestCode) {
        return requestPermissions(self,permissions,requestCode,null);
    }

    /**
     * 先判断是否授权，再申请权限，当执行前没有权限时采取回调.
     * @param self Fragment
     * @param permissions 权限
     * @param requestCode requestCode
     * @param permissionResult OnPermissionResult
     * @return 返回
     */
    public boolean requestPermissions(@NonNull Fragment self, @NonNull String[] permissions
            , @IntRange(from = 0) int requestCode, OnPermissionResult permissionResult) {
        // Set before checking so this listener gets either the immediate result or the later
        // system one; passing null drops any pending fragment listener.
        fragmentListener = permissionResult;
        boolean hasPermissions = true;
        // 一项未授权
        for (int i = 0; i < permissions.length; i++) {
            // getActivity() is null for a detached fragment, so the fragment must be attached.
            if (checkSelfPermission(self.getActivity(), permissions[i]) != PackageManager.PERMISSION_GRANTED)
                hasPermissions = false;
        }

        if (!hasPermissions)
            self.requestPermissions(permissions,requestCode);
        // 回调
        else if (permissionListener != null || fragmentListener != null) {
            int[] grantResults = new int[permissions.length];
            for (int i = 0 ; i<grantResults.length ; i++)
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            dispatchPermissionResult(requestCode , permissions ,grantResults);
        }
        return hasPermissions;
    }

    /**
     * Replaces the persistent listener; null stops these callbacks.
     */
    public void setPermissionListener(OnPermissionResult onPermissionListener){
        permissionListener = onPermissionListener;
    }

}
