/*
 * Default IActivityLifeCycle used by BaseActivity. On creation it sets the view's layout and calls
 * its init methods, every later callback refreshes the stored activity, and destruction dismisses
 * the loading dialog. Data passed between screens is kept in intent extras, under a default key
 * unless a key is given. showLoading creates one progress dialog lazily and reuses it.
 */
package cn.fenvonix.base.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.fenvonix.base.R;
import cn.fenvonix.widget.THProgressDialog;

import java.io.Serializable;

public class BaseActivityLifecycle implements IActivityLifeCycle {


    private IView view;

    private THProgressDialog progressDialog;

    protected Activity mActivity;
    private ViewGroup contentLayout;
    //先准备占位资源

    private View placeholderView;

    private View loadingView;




    /**
     * Inflates base_content and caches its loading and content views; if inflation gives null,
     * both fields keep their old values.
     */
    protected View generateLayout(){
        View view = mActivity.getLayoutInflater().inflate(R.layout.base_content, null);
       //获取对应的界面加载，进入动画等界面
        if(view!=null) {
            loadingView = view.findViewById(R.id.vs_loading);


            contentLayout = view.findViewById(R.id.fl_content);
            if (contentLayout != null) {


            }
        }
        return view;
    }


    public BaseActivityLifecycle() {
    }

    public BaseActivityLifecycle(IView view) {
        this.view = view;
    }



    @Override
    public Serializable getData() {
        // Uses the same default key that setData(Serializable) writes, so the two form a pair.
        return getData("cn.fenvonix");
    }

    @Override
    public Serializable getData(String keyName) {
        // Gives null before onActivityCreated has stored an activity, or when the activity has no
        // intent.
        if (mActivity != null) {
            Intent intent = mActivity.getIntent();
            if (intent != null) {
                return intent.getSerializableExtra(keyName);
            }
        }

        return null;
    }



    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        this.mActivity = activity;


            if(view!=null ) {
                int layout = view.getContent();
                // A layout of 0 skips setContentView and all three init calls; otherwise they run
                // in this order: views, then listeners, then data.
                if (layout != 0) {
                    activity.setContentView(layout);
                    view.initView();
                    view.initListener();
                    view.initData();
                }
            }


    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        this.mActivity = activity;

        //立即销毁动画

        showLoading(false, "");





    }

    @Override
    public void onActivityPaused(Activity activity) {

        this.mActivity = activity;


    }

    @Override
    public void onActivityResumed(Activity activity) {

        this.mActivity = activity;



    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        this.mActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {

        this.mActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

        this.mActivity = activity;
    }



    @Override
    public void setData(Serializable data) {

        setData(data, "cn.fenvonix");
    }

    @Override
    public void setData(Serializable data, String keyName) {

        if (mActivity != null) {
            Intent intent = mActivity.getIntent();
            // Creating and setting an intent when none exists lets later getData calls on the same
            // activity read the value back.
            if (intent == null) {
                intent = new Intent();
                mActivity.setIntent(intent);
            }
            intent.putExtra(keyName, data);
        }
    }

    @Override
    public void showLoading(boolean isLoading, String msg) {
        // The dialog is built once, on the first request to show, using the activity stored at
        // that moment.
        if (this.progressDialog == null && isLoading) {
            this.progressDialog = new THProgressDialog(mActivity, R.style.base_DialogTheme);
        }

        if (isLoading) {
            this.progressDialog.show();
            this.progressDialog.setContentView(R.layout.base_loading);
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
