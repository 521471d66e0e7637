/*
 * Extends the activity lifecycle listener with fragment steps: attach, create view, activity
 * created, destroy view and detach. Each step receives the fragment it concerns, so one listener
 * can serve many fragments.
 */
package cn.fenvonix.base.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment的生命周期监听
 */
public interface IFragmentLifeCycle extends IActivityLifeCycle {
    View getView(Fragment mFragment);

    void onAttach(Fragment mFragment, Activity mActivity);

    void onActivityCreated(Fragment mFragment, Bundle savedInstanceState);

    View onCreateView(Fragment mFragment, LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState);

    void onDestroyView(Fragment mFragment);

    void onDetach(Fragment mFragment);
}
