package cn.fenvonix.easy_work.ui.web.tool;

import android.app.Activity;

import com.cyredex.retail.permission.PermChecker;

public class RequestPermission {
    private static final int REQUEST_CODE = 1100;

    public interface IRequestPermission {
        /**
         * result is 0 when every permission is granted, otherwise the first other result.
         */
        boolean onPermissionResult(int result);
    }

    /**
     * Asks for the permissions not yet granted; the answer comes once, after the user's choice or
     * at once when all were already granted.
     */
    public static void Request(Activity activity, String[] permissions, final IRequestPermission listener) {
        // the page calls in on its own thread; the permission fragment needs the main one
        activity.runOnUiThread(() -> new PermChecker().requestPermissions(activity, permissions, REQUEST_CODE, new PermChecker.OnPermissionResult() {
            @Override
            public void onPermissionsResult(int code, String[] permissions, int[] result) {
                int answer = PermChecker.PERMISSION_GRANTED;
                for (int r : result) {
                    if (r != PermChecker.PERMISSION_GRANTED) {
                        answer = r;
                        break;
                    }
                }
                listener.onPermissionResult(answer);
            }
        }));
    }
}
