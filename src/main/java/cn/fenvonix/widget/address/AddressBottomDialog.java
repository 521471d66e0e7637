/*
 * Shows an AddressSelector's view in a dialog pinned to the bottom of the screen, full width and
 * three fifths of the display high. It registers itself as the selector's cancel listener so a
 * cancel from the selector closes it, and each dismiss also calls relese on the selector. The
 * remaining methods forward settings to the selector, most returning the dialog for chaining.
 */
package cn.fenvonix.widget.address;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import cn.fenvonix.widget.R;

public class AddressBottomDialog extends Dialog implements AddressSelector.OnCancelListener {

    private AddressSelector selector;

    public AddressBottomDialog(@NonNull Context context) {
        super(context, R.style.widget_address_bottom_dialog);
        init(context);
    }

    private int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Rounds any fractional pixel up; at density 2.625, 400 dp gives 1050 px.
        return (int) Math.ceil(dp * (displayMetrics.density));
    }

    private void init(Context context) {
        this.selector = new AddressSelector(context);
        setContentView(selector.getView());
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Three fifths of the display height in integer math, so a 1920 px display gives 1152
            // px; 400 dp is used when no WindowManager is available.
            lp.height = wm != null ? wm.getDefaultDisplay().getHeight() * 3 / 5 : dpToPx(context, 400);
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
        }
        this.selector.setCancelListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // relese runs after the window is dismissed, on every call to dismiss, including the one
        // from onCancel.
        if (selector != null) {
            selector.relese();
        }
    }

    @Override
    public void onCancel() {
        // Dismisses only a showing dialog, so a cancel arriving after close does nothing.
        if (isShowing()) {
            dismiss();
        }
    }

    public AddressBottomDialog setDataProvider(AddressProvider addressProvider) {
        this.selector.setAddressProvider(addressProvider);
        return this;
    }

    public void setIsKeepClick(boolean canClick) {
        selector.setCanClick(canClick);
    }

    public AddressBottomDialog setItemSelectResource(int checkMarkRes) {
        this.selector.setItemSelectResource(checkMarkRes);
        return this;
    }

    public AddressBottomDialog setLoadingView(View customView) {
        selector.setLoadingView(customView);
        return this;
    }

    public void setLoadingViewVisibility(boolean visibility) {
        selector.setLoadingViewVisible(visibility);
    }

    public AddressBottomDialog setOnAddressSelectedListener(OnAddressSelectedListener l) {
        selector.setOnAddressSelectedListener(l);
        return this;
    }

    public AddressBottomDialog setTopBtnResource(int drawable) {
        selector.setTopBtnResource(drawable);
        return this;
    }
}
