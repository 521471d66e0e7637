/*
 * Base fragment that passes its lifecycle callbacks, view creation and shared-data access to an
 * IFragmentLifeCycle, and permission requests to a PermChecker. Both are created in the
 * constructor, so they exist before any callback runs. Each callback calls super first and then
 * the lifecycle, except onRequestPermissionsResult, where the checker runs first. A subclass can
 * swap the lifecycle with setLifeCycle; with a null lifecycle every forwarding method does nothing
 * and onCreateView returns null.
 */
package cn.fenvonix.base.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.fenvonix.base.utils.PermChecker;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment implements IView, PermChecker.OnPermissionResult {

    protected Object mJTag = null;
    private IFragmentLifeCycle lifeCycle = null;
    private PermChecker permChecker;
    private boolean permissionEnabled = true;

    public BaseFragment() {
        lifeCycle = new BaseFragmentLifeCycle(this);
        permChecker = new PermChecker(this);
    }

    /**
     * find View from fragment
     */
    public View findViewById(int id) {
        // Returns null when there is no root view yet, rather than failing.
        View view = getView();
        if (view != null) {
            view = view.findViewById(id);
        }
        return view;
    }

    /**
     * 总是获取到 key 为 “cn.fenvonix” 的 数据
     */
    public Serializable getData() {
        return lifeCycle != null ? lifeCycle.getData() : null;
    }

    /**
     * The value is read through the lifecycle; with BaseFragmentLifeCycle it comes from the host
     * activity's Intent extras.
     */
    public Serializable getData(String key) {
        return lifeCycle != null ? lifeCycle.getData(key) : null;
    }

    protected IFragmentLifeCycle getLifeCycle() {
        return lifeCycle;
    }

    /**
     * 获取 fragment 的 rootView
     */
    @Nullable
    @Override
    public View getView() {
        // The lifecycle's own view comes first, so views can be found from onCreate on, before the
        // framework has recorded the view returned by onCreateView.
        if (lifeCycle != null && lifeCycle.getView(this) != null) {
            return lifeCycle.getView(this);
        }
        return super.getView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (lifeCycle != null) {
            lifeCycle.onAttach(this, activity);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Fragment overload is what inflates the content and runs initView, initListener and
        // initData, so that work happens during onCreate. A replacement lifecycle must therefore
        // be set before onCreate.
        if (lifeCycle != null) {
            lifeCycle.onActivityCreated(this, savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (lifeCycle != null) {
            // The view comes from the lifecycle; the super call's result is discarded.
            return lifeCycle.onCreateView(this, inflater, container, savedInstanceState);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifeCycle != null) {
            lifeCycle.onActivityDestroyed(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (lifeCycle != null) {
            lifeCycle.onDestroyView(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (lifeCycle != null) {
            lifeCycle.onDetach(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lifeCycle != null) {
            lifeCycle.onActivityPaused(getActivity());
        }
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The checker sees the result before the framework's default handling.
        permChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifeCycle != null) {
            lifeCycle.onActivityResumed(getActivity());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (lifeCycle != null) {
            lifeCycle.onActivitySaveInstanceState(getActivity(), outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (lifeCycle != null) {
            lifeCycle.onActivityStarted(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lifeCycle != null) {
            lifeCycle.onActivityStopped(getActivity());
        }
    }

    /**
     * The context argument is not used; the fragment itself is passed to the checker.
     */
    public boolean requestPermissions(@NonNull Context context, @NonNull String[] permissions, @IntRange(from = 0) int requestCode) {
        return permChecker.requestPermissions(this, permissions, requestCode);
    }

    public boolean requestPermissions(@NonNull Context context, @NonNull String[] permissions, @IntRange(from = 0) int requestCode, PermChecker.OnPermissionResult result) {
        return permChecker.requestPermissions(this, permissions, requestCode, result);
    }

    /**
     * 总是保存数据为 key 为 “cn.fenvonix” 的数据
     */
    public void setData(Serializable extra) {
        if (lifeCycle != null) {
            lifeCycle.setData(extra);
        }
    }

    public void setData(Serializable extra, String key) {
        if (lifeCycle != null) {
            lifeCycle.setData(extra, key);
        }
    }

    /**
     * Replaces the delegate for every later callback; passing null turns the forwarding methods
     * off.
     */
    protected void setLifeCycle(IFragmentLifeCycle lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    /**
     * user custom Tag
     */
    public void setTag(Object jTag) {
        // Stored in mJTag, separate from any View tag.
        this.mJTag = jTag;
    }

    /**
     * Shows or hides the loading overlay added around the content by the lifecycle.
     */
    public void showLoading(boolean show, String text) {
        if (lifeCycle != null) {
            lifeCycle.showLoading(show, text);
        }
    }

}
