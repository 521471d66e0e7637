/*
 * Checks Android runtime permissions and requests them for an Activity or an androidx Fragment,
 * then reports the results to listeners. Each requestPermissions overload first checks the
 * permissions in order. If all are already granted, it reports at once through callBack. Otherwise
 * it starts the system request, either directly when there is no one-shot listener, or through the
 * retained PermissionsFragment, which passes the answer back to callBack. callBack rechecks every
 * permission against mContext, which the request and query methods set and callBack clears, then
 * notifies the all-result listener and then the one-shot or global listener.
 */
package com.cyredex.retail.permission;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermChecker {
    static final String TAG = "PermChecker";

    /**
     * Codes written into grantResults. GRANTED (0) and DENIED (-1) equal PackageManager's values.
     * callBack writes REFUSE for a permission that is denied and has no rationale to show.
     */
    public static final int PERMISSION_DENIED = -1;
    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_REFUSE = 1;
    public static final int PERMISSION_UNKNOWN = 2;
    private static final int MODE_ASK = 4;
    private static final int MODE_COMPAT = 5;

    /**
     * Global listener. setPermissionResult, setPermissionListener and the constructor all
     * overwrite it, so the last call wins.
     */
    private OnPermissionResult mListener = null;
    /**
     * Receives the two summary flags from callBack, before the per-permission listener.
     */
    private OnPermissionAllResult mAllListener = null;
    /**
     * Activity used by callBack for its checks. The request and query methods set it, and callBack
     * clears it.
     */
    private Activity mContext;
    /**
     * Created on the first request that has a one-shot listener, then reused by later requests.
     */
    PermissionsFragment mPermissionsFragment;

    public PermChecker() {

    }

    /**
     * 构造方法,在这里传入权限请求回来的监听器
     *
     * @param permissionListener 权限监听器
     */
    public PermChecker(OnPermissionResult permissionListener) {
        this.mListener = permissionListener;
    }

    public void setPermissionResult(OnPermissionResult permissionResult) {
        this.mListener = permissionResult;
    }

    /**
     * 设置权限请求的回调
     *
     * @param permissionAllResult 回调
     */
    public void setPermissionAllResult(OnPermissionAllResult permissionAllResult) {
        this.mAllListener = permissionAllResult;
    }

    /**
     * 传递权限监听器
     *
     * @param handler 传递权限监听器
     */
    public void setPermissionListener(OnPermissionResult handler) {
        this.mListener = handler;
    }

    /**
     * 检测权限
     *
     * @return 权限
     */
    @SuppressWarnings("All")
    public int checkSelfPermission(@NonNull Context context, @NonNull String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the given context.
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * Returns true only when every permission is already granted at call time; in that case
     * callBack runs synchronously if a listener is set. Otherwise it returns false and the answer
     * arrives later. With an empty array, pass stays true and callBack reports allGranted true and
     * allRefuse true, since the count 0 equals the length 0.
     */
    public boolean requestPermissions(@NonNull Activity activity,
                                      @NonNull String[] permissions,
                                      @IntRange(from = 0) int requestCode,
                                      OnPermissionResult onceListener) {

        // Must be set here because callBack reads it to recheck each permission.
        this.mContext = activity;
        boolean pass = true;
        // With a one-shot listener the request goes through the helper fragment, so the result
        // comes back to this checker instead of to the activity.
        if (onceListener != null) {
            if (mPermissionsFragment == null) {
                mPermissionsFragment = getPermissionsFragment(activity);
                // The fragment is retained and found by tag, so it is pointed at this checker
                // every time.
                mPermissionsFragment.setPermChecker(this);
            } else {
                mPermissionsFragment.setPermChecker(this);
            }
            // Replaces any listener still pending on the fragment; only the latest one is called.
            mPermissionsFragment.setOnPermissionResult(onceListener);
        }
        int[] grantResults = new int[permissions.length];
        int i = 0;
        // Stops at the first permission not granted. Example: [granted, denied, X] gives [0, -1,
        // 0] and pass false; the later entries are never checked.
        for (; i < permissions.length; i++) {
            if (checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                grantResults[i] = PERMISSION_DENIED;
                pass = false;
                break;
            } else {
                grantResults[i] = PERMISSION_GRANTED;
            }
        }
        if (!pass) {
            if (onceListener == null) {
                // The result goes to the activity's own onRequestPermissionsResult. It reaches
                // mListener only if the activity forwards it to onRequestPermissionsResult here.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            } else if (mPermissionsFragment != null) {
                // Requests the whole array again, including permissions already granted.
                mPermissionsFragment.requestPerm(permissions, requestCode);
            }
        } else {
            if (mListener != null || onceListener != null) {
                // if all accepted, but last one was refused, return not match
                if (pass && i > 0 && grantResults[i - 1] == PERMISSION_REFUSE) {
                    pass = false;
                    for (; i < grantResults.length; i++) {
                        grantResults[i] = PERMISSION_UNKNOWN;
                    }
                }
                // Every entry is PERMISSION_GRANTED at this point; callBack may still overwrite
                // entries after rechecking.
                callBack(requestCode, permissions, grantResults, mListener, onceListener);
            }
        }
        return pass;
    }

    /**
     * Returns true as soon as any permission is not granted. Returns false when all are granted or
     * the array is empty. It also sets mContext.
     */
    public boolean isOnceDeny(Activity activity, String[] permissions) {
        this.mContext = activity;
        boolean denied = false;
        for (int i = 0; i < permissions.length; i++) {
            boolean onceDeny = ActivityCompat.shouldShowRequestPermissionRationale(mContext, permissions[i]);
            int check = checkSelfPermission(mContext, permissions[i]);
            if (check != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                break;
            }
        }
        return denied;
    }

    /**
     * True only if every permission is currently granted. An empty array gives true.
     */
    public boolean isAllAllow(Activity activity, String[] permArray) {

        this.mContext = activity;

        boolean all = true;

        for (int i = 0; i < permArray.length; i++) {
            boolean onceDeny = ActivityCompat.shouldShowRequestPermissionRationale(mContext, permArray[i]);
            int check = checkSelfPermission(mContext, permArray[i]);
            if (!onceDeny && check != PackageManager.PERMISSION_GRANTED) {
                all = false;
            }

            if (check != PackageManager.PERMISSION_GRANTED) {
                all = false;
            }
        }
        return all;
    }

    /**
     * True only if every permission is denied with no rationale to show. Example: [denied, denied]
     * with no rationale gives true. Any granted entry, or any denied one with a rationale, returns
     * false at once. An empty array gives false.
     */
    public boolean isAllRefuse(Activity activity, String[] permArray) {

        this.mContext = activity;

        boolean all = false;
        for (int i = 0; i < permArray.length; i++) {
            boolean onceDeny = ActivityCompat.shouldShowRequestPermissionRationale(mContext, permArray[i]);
            int check = checkSelfPermission(mContext, permArray[i]);
            if (check != PackageManager.PERMISSION_GRANTED) {
                all = true;
                if (onceDeny) {
                    return false;
                }
            }

            if (check == PackageManager.PERMISSION_GRANTED) {
                all = false;
                return false;
            }
        }
        return all;
    }

    /**
     * 请求权限
     *
     * @param activity    上下文
     * @param permissions 权限
     * @param requestCode 权限请求码,权限请求回调依据
     */
    public boolean requestPermissions(@NonNull Activity activity, @NonNull String[] permissions,
                                      @IntRange(from = 0) int requestCode) {
        // A null one-shot listener sends the result through ActivityCompat to the activity.
        return requestPermissions(activity, permissions, requestCode, null);
    }

    /**
     * 请求权限
     *
     * @param fragment    上下文
     * @param permissions 权限
     * @param requestCode 权限请求码,权限请求回调依据
     */
    public boolean requestPermissions(@NonNull Fragment fragment, @NonNull String[] permissions,
                                      @IntRange(from = 0) int requestCode, OnPermissionResult onceListener) {

        // fragment.getActivity() must be non-null, so the fragment has to be attached. This
        // overload stores that activity in mContext for callBack.
        this.mContext = fragment.getActivity();
        boolean pass = true;
        // The one-shot path attaches the helper fragment to the host activity, so the result
        // returns here rather than to the caller fragment.
        if (onceListener != null) {
            if (mPermissionsFragment == null) {
                mPermissionsFragment = getPermissionsFragment(fragment.getActivity());
                mPermissionsFragment.setPermChecker(this);
            } else {
                mPermissionsFragment.setPermChecker(this);
            }
            mPermissionsFragment.setOnPermissionResult(onceListener);
        }
        int[] grantResults = new int[permissions.length];
        int i = 0;
        for (; i < permissions.length; i++) {
            grantResults[i] = PERMISSION_DENIED;
            if (checkSelfPermission(fragment.getActivity(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                grantResults[i] = PERMISSION_DENIED;
                pass = false;
                break;
            } else {
                grantResults[i] = PERMISSION_GRANTED;
            }
        }
        if (!pass) {
            if (onceListener == null) {
                // Without a one-shot listener, the result goes to the caller fragment's
                // onRequestPermissionsResult.
                fragment.requestPermissions(permissions, requestCode);
            } else if (mPermissionsFragment != null) {
                mPermissionsFragment.requestPerm(permissions, requestCode);
            }
        } else {
            if (mListener != null || onceListener != null) {
                // if all accepted, but last one was refused, return not match
                if (pass && i > 0 && grantResults[i - 1] == PERMISSION_REFUSE) {
                    pass = false;
                    for (int j = i + 1; j < grantResults.length; j++) {
                        grantResults[j] = PERMISSION_UNKNOWN;
                    }
                }
                callBack(requestCode, permissions, grantResults, mListener, onceListener);
            }
        }
        return pass;
    }

    public boolean requestPermissions(@NonNull Fragment fragment, @NonNull String[] permissions,
                                      @IntRange(from = 0) int requestCode) {
        // Delegates with no one-shot listener.
        return requestPermissions(fragment, permissions, requestCode, null);
    }

    /**
     * 申请权限的回调
     *
     * @param requestCode  权限请求码,用来区分不同的权限请求
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For callers that receive the system result themselves. Only mListener is notified, and
        // mContext must still be set from the request call, because callBack reads it.
        callBack(requestCode, permissions, grantResults, mListener, null);
    }

    /**
     * 分发权限请求结果,优先回调一次性监听器
     *
     * @param requestCode   权限请求码,用来区分不同的权限请求
     * @param permissions   权限
     * @param grantResults  授权结果
     * @param handler       全局权限回调监听器
     * @param onceListener  权限回调监听器
     */
    void callBack(int requestCode, String[] permissions, int[] grantResults,
                  OnPermissionResult handler, OnPermissionResult onceListener) {

        // Ignores the incoming grant values for its decisions and queries the current state
        // instead. It only overwrites entries with PERMISSION_REFUSE. Example: three permissions,
        // two denied with no rationale and one granted, give allGranted false, a count of 2 and
        // allRefuse false, and those two entries become 1.
        boolean allGranted = true;
        int clickAllNumber = 0;
        for (int i = 0; i < permissions.length; i++) {
            // grantResults must be at least as long as permissions, since entries are written by
            // the same index.
            boolean onceDeny = ActivityCompat.shouldShowRequestPermissionRationale(mContext, permissions[i]);
            int check = checkSelfPermission(mContext, permissions[i]);
            if (!onceDeny && check != PackageManager.PERMISSION_GRANTED) {
                clickAllNumber++;
                grantResults[i] = PERMISSION_REFUSE;
                allGranted = false;
            }
            if (check != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        // Cleared after the checks, so each callBack needs a request or query call before it to
        // set mContext again.
        mContext = null;
        if (null != mAllListener) {
            mAllListener.onPermissionsAllResult(requestCode, allGranted, permissions.length == clickAllNumber);
        }
        // The one-shot listener takes precedence; the global handler is skipped whenever a
        // one-shot listener is given.
        if (onceListener != null) {
            onceListener.onPermissionsResult(requestCode, permissions, grantResults);
        } else if (handler != null) {
            handler.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Finds the helper fragment by TAG in the activity's platform FragmentManager, or adds a new
     * one. executePendingTransactions attaches it at once, so a following requestPerm runs on an
     * attached fragment. commitAllowingStateLoss lets the add go through even after the activity
     * has saved its state.
     */
    private PermissionsFragment getPermissionsFragment(Activity activity) {
        PermissionsFragment permissionsFragment = findPermissionsFragment(activity);
        boolean isNewInstance = permissionsFragment == null;
        if (isNewInstance) {
            permissionsFragment = new PermissionsFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .add(permissionsFragment, TAG)
                    .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }

        if (permissionsFragment != null) {
            permissionsFragment.setPermChecker(this);
        }
        return permissionsFragment;
    }

    private PermissionsFragment findPermissionsFragment(Activity activity) {
        return (PermissionsFragment) activity.getFragmentManager().findFragmentByTag(TAG);
    }

    /**
     * 权限请求响应
     */
    public interface OnPermissionResult {
        /**
         * 权限请求响应
         *
         * @param code        权限请求回调码
         * @param permissions 权限
         * @param result      对应权限请求结果 0 : 权限已允许 -1 权限被拒绝,这里不包括禁止再询问的
         */
        void onPermissionsResult(int code, String[] permissions, int[] result);
    }

    public interface OnPermissionAllResult {
        /**
         * 权限请求响应
         *
         * @param code       权限请求回调码
         * @param allGranted 是否全部已授权
         * @param allRefuse  是否全部被禁止再询问
         */
        void onPermissionsAllResult(int code, boolean allGranted, boolean allRefuse);
    }
}
