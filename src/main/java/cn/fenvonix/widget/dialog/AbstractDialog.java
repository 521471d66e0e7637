/*
 * Base dialog fragment whose subclasses supply a layout resource through getContent and fill it in
 * through three hooks. onCreateView inflates that layout into contentView and then calls initView,
 * initListener and initData in that order, so the hooks can already reach the tree through
 * getView. The window is title-less and transparent, ignores outside taps, keeps the screen on and
 * is widened to full width on every resume. An activity set through setHostActivity takes
 * precedence over the attached one for host lookups.
 */
package cn.fenvonix.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 自定义抽象弹窗
 */
public abstract class AbstractDialog extends AppCompatDialogFragment {

    /**
     * Optional host given by callers; while it is null, host lookups fall back to the fragment's
     * own activity and fragment manager.
     */
    private FragmentActivity activity;
    protected abstract int getContent();
    private View contentView;

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    public AbstractDialog() {
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    public FragmentActivity getHostActivity() {
        if (null != activity) {
            return activity;
        }
        return super.getActivity();
    }

    public void setHostActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentManager getHostFragmentManager() {
        if (null != activity) {
            return activity.getSupportFragmentManager();
        }
        return super.getFragmentManager();
    }

    /**
     * Returns the inflated layout as soon as it exists, so hooks called inside onCreateView see it
     * before the fragment has recorded its view.
     */
    @Override
    public View getView() {
        if (null != contentView) {
            return contentView;
        }

        return super.getView();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int content = getContent();
        // A layout id of 0 means no custom layout: nothing is inflated, contentView stays null and
        // none of the three hooks run.
        if (content != 0) {
            contentView = inflater.inflate(content, container, false);
            initView();
            initListener();
            initData();
            return contentView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        // Runs on each resume, so the full-width setting is reapplied whenever the dialog returns
        // to the foreground.
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) attributes);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onResume();
    }
}
