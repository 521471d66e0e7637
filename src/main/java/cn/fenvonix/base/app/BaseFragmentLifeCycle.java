/*
 * Does the lifecycle work for BaseFragment. It inflates the owner's content once, wraps it in a
 * base layout that has a content frame and a loading stub, and then runs the owner's init methods.
 * The same root view is returned on each onCreateView. On onDestroyView it is removed from its
 * parent, and on a later start it may be put back. Shared data is stored in the host activity's
 * Intent extras, so fragments of the same activity see the same values.
 */
package cn.fenvonix.base.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.fenvonix.base.R;

import java.io.Serializable;
import java.lang.reflect.Field;

public class BaseFragmentLifeCycle implements IFragmentLifeCycle {

    /**
     * The owner that supplies the content layout id and the init methods.
     */
    private IView view;
    protected Activity mActivity;
    protected View mView;

    public BaseFragmentLifeCycle(IView view) {
        this.view = view;
    }

    private boolean detached = false;
    /**
     * Remembers the parent and sets detached so onActivityStarted can re-add the view. Removal is
     * needed because the same mView is returned again on the next onCreateView, and a View that
     * still has a parent cannot be added to another. Exceptions are swallowed.
     */
    private void detachFromParent() {
        try {
            if (mView != null) {
                parentLayout = (ViewGroup) mView.getParent();
                if (parentLayout != null) {
                    detached = true;
                    parentLayout.removeView(mView);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * First the ViewStub from the base layout, then the inflated view after the first
     * showLoading(true).
     */
    View loadingView;

    private ViewGroup parentLayout;

    private ViewGroup contentLayout;

    /**
     * Puts the content inside R.id.fl_content of base_content and returns the wrapper. If the
     * inflate returns null, the bare content is returned and loadingView and contentLayout stay
     * unset.
     */
    protected View generateLayout(View added) {
        View baseLayout = mActivity.getLayoutInflater().inflate(R.layout.base_content, null);
        if (baseLayout != null) {
            loadingView = baseLayout.findViewById(R.id.vs_loading);
            contentLayout = baseLayout.findViewById(R.id.fl_content);
            if (contentLayout != null) {
                contentLayout.addView(added);
            }
            return baseLayout;
        }
        return added;
    }

    /**
     * 总是获取到 key 为 “cn.fenvonix” 的 数据
     */
    @SuppressWarnings("unchecked")
    @Override
    public Serializable getData() {
        return getData("cn.fenvonix");
    }

    @SuppressWarnings("unchecked")
    @Override
    public Serializable getData(String key) {
        // With no activity or no Intent, null is returned.
        if (mActivity != null) {
            Intent intent = mActivity.getIntent();
            if (intent != null) {
                return intent.getSerializableExtra(key);
            }
        }
        return null;
    }

    @Nullable
    @Override
    public View getView(Fragment self) {
        return mView;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Fragment self, Bundle savedInstanceState) {
        // Runs only once per lifecycle object, because mView is kept across view destruction.
        // mActivity falls back to the fragment's activity when onAttach has not set it. The init
        // methods run after mView is set, so lookups through getView find the inflated views.
        if (mView == null) {
            if (mActivity == null) {
                mActivity = self.getActivity();
            }
            mView = mActivity.getLayoutInflater().inflate(view.getContent(), null);
            mView = generateLayout(mView);
            view.initView();
            view.initListener();
            view.initData();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Hides the loading overlay when the fragment is destroyed.
        showLoading(false, "");
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            // Re-adds the view only if it was removed by detachFromParent and has not been
            // attached elsewhere since; the flag is cleared first so this happens once per detach.
            if (detached && mView != null && mView.getParent() == null) {
                detached = false;
                if (parentLayout != null) {
                    parentLayout.removeView(mView);
                    parentLayout.addView(mView);
                } else {
                    ViewGroup parent = (ViewGroup) mView.getParent();
                    if (parent == null) {
                        return;
                    }
                    parent.removeView(mView);
                    parent.addView(mView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onAttach(Fragment self, Activity activity) {
        try {
            mActivity = activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(Fragment self, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mView;
    }

    @Override
    public void onDestroyView(Fragment self) {
        detachFromParent();
    }

    @Override
    public void onDetach(Fragment self) {
        try {
            // Clears the Fragment's private child fragment manager field through reflection. If
            // the field is missing or cannot be set, the failure is rethrown as a
            // RuntimeException, so detaching would crash.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(self, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 总是保存数据为 key 为 “cn.fenvonix” 的数据
     */
    @Override
    public void setData(Serializable extra) {
        setData(extra, "cn.fenvonix");
    }

    @Override
    public void setData(Serializable extra, String key) {
        // Nothing is stored when no activity is known. A host without an Intent gets a new one so
        // the extra has somewhere to live.
        if (mActivity != null) {
            Intent intent = mActivity.getIntent();
            if (intent == null) {
                intent = new Intent();
                mActivity.setIntent(intent);
            }
            intent.putExtra(key, extra);
        }

    }

    @Override
    public void showLoading(boolean show, String text) {
        if (show) {
            if (loadingView != null) {
                // The first show inflates the stub, and the listener sets the text on the new
                // view. Afterwards loadingView is the inflated view, so later shows only make it
                // visible and update the text.
                if (loadingView instanceof ViewStub) {
                    ((ViewStub) loadingView).setOnInflateListener(new ViewStub.OnInflateListener() {
                        @Override
                        public void onInflate(ViewStub stub, View inflated) {
                            TextView tvLoading = inflated.findViewById(R.id.tv_loading);
                            if (tvLoading != null) {
                                tvLoading.setText(text);
                            }
                        }
                    });
                    loadingView = ((ViewStub) loadingView).inflate();
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    TextView tvLoading = loadingView.findViewById(R.id.tv_loading);
                    if (tvLoading != null) {
                        tvLoading.setText(text);
                    }
                }
                // Disables the content frame and asks parents not to intercept touches while
                // loading is shown.
                contentLayout.setEnabled(false);
                contentLayout.requestDisallowInterceptTouchEvent(true);
            }
        } else {
            // Reverses the disable above and hides the overlay if it exists.
            contentLayout.setEnabled(true);
            contentLayout.requestDisallowInterceptTouchEvent(false);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }
}
