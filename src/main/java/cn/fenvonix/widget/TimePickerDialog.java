/*
 * Builds a dialog anchored to the bottom of the screen with two wheel pickers for hour and minute,
 * and reports the chosen time through a listener. Builder.create inflates the layout, fills the
 * pickers, wires the cancel and finish buttons, and sizes the window to full width. The Params
 * object it shares with the dialog holds the listener and both pickers, and the button handlers
 * read them at click time.
 */
package cn.fenvonix.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.List;

public class TimePickerDialog extends Dialog {

    private Params params;

    public TimePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    private void setParams(Params params) {
        this.params = params;
    }

    public static class Builder {

        private final Context context;
        private final Params params;

        public Builder(Context context) {
            this.context = context;
            this.params = new Params();
        }

        /**
         * Zero-pads values below 10, so (0, 24) gives "00" through "23".
         */
        private static List<String> buildNumberList(int start, int num) {
            String[] items = new String[num];
            for (int i = start; i < start + num; i++) {
                items[i-start] = (i < 10 ? "0" : "") + i;
            }
            return Arrays.asList(items);
        }

        /**
         * Returns {hour, minute} by parsing each picker's current value as a decimal integer, so
         * "09" becomes 9; it reads the pickers that create stored in params.
         */
        private final int[] getSelectedTime() {
            return new int[]{
                    Integer.parseInt(params.hourView.getCurrentItemValue()),
                    Integer.parseInt(params.minuteView.getCurrentItemValue())};
        }

        public TimePickerDialog create() {
            final TimePickerDialog dialog = new TimePickerDialog(context,
                    params.lightTheme ? R.style.Theme_Light_NoTitle_Dialog : R.style.Theme_Light_NoTitle_NoShadow_Dialog);
            View v = LayoutInflater.from(context).inflate(R.layout.layout_picker_time, null);

            final LoopView hourLoop = (LoopView) v.findViewById(R.id.loop_hour);
            hourLoop.setCyclic(false);
            hourLoop.setArrayList(buildNumberList(0, 24), context.getString(R.string.timepicker_hour));
            // The dialog starts at 12:30, and indexes equal values because both lists begin at 0.
            hourLoop.setCurrentItem(12);

            final LoopView minuteLoop = (LoopView) v.findViewById(R.id.loop_min);
            minuteLoop.setCyclic(false);
            minuteLoop.setArrayList(buildNumberList(0, 60), context.getString(R.string.timepicker_min));
            minuteLoop.setCurrentItem(30);

            v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Dismisses first, then notifies; because the handler reads params.listener at
                    // click time, a listener set after create still applies.
                    params.listener.onCancel();
                }
            });

            v.findViewById(R.id.tx_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    params.listener.onTimeSelected(getSelectedTime());
                }
            });

            Window dialogWindow = dialog.getWindow();
            // Removing the decor padding and using MATCH_PARENT width let the content reach both
            // screen edges; Gravity.BOTTOM anchors it to the bottom.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.Animation_Bottom_Rising);
            dialog.setContentView(v);

            dialog.setCanceledOnTouchOutside(params.cancelable);
            dialog.setCancelable(params.cancelable);
            // The pickers are stored after the handlers are attached, but getSelectedTime reads
            // them only on a click, so they are set by then.
            params.hourView = hourLoop;
            params.minuteView = minuteLoop;
            dialog.setParams(params);
            return dialog;
        }

        public Builder setOnTimeSelectedListener(OnTimeSelectedListener listener) {
            this.params.listener = listener;
            return this;
        }
    }


    public static interface OnTimeSelectedListener {
        public void onTimeSelected(int[] time);

        public void onCancel();
    }

    private static final class Params {
        private OnTimeSelectedListener listener;
        private LoopView hourView, minuteView;
        private boolean lightTheme = true;
        /**
         * Both default to true and Builder never changes them, so create always picks the light
         * theme and a dialog that closes on back or on an outside touch.
         */
        private boolean cancelable = true;
    }

}
