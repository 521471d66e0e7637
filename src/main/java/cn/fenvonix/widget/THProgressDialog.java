package cn.fenvonix.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Loading dialog. Callers show it first and then set the loading layout as its content.
 */
public class THProgressDialog extends Dialog {

    public THProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
