package cn.fenvonix.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A full-width dialog at the bottom of the screen for picking a date, reported as {year, month,
 * day} with month and day counted from 1. Years run from MIN_YEAR to the max year, and no date
 * after the max year, month and day can be picked.
 */
public class DatePickerDialog extends Dialog {
    private static final int MIN_YEAR = 1900;

    public DatePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private final Context context;
        private final Params params;

        public Builder(Context context) {
            this.context = context;
            this.params = new Params();
        }

        /**
         * Values from first to last, one item each.
         */
        private static List<String> buildNumberList(int first, int last) {
            List<String> list = new ArrayList<String>();
            for (int i = first; i <= last; i++) {
                list.add(String.valueOf(i));
            }
            return list;
        }

        private int getYear() {
            return MIN_YEAR + params.yearView.getCurrentItem();
        }

        private int getMonth() {
            return params.monthView.getCurrentItem() + 1;
        }

        /**
         * Refills the months after a year change: only up to the max month in the max year.
         */
        private void updateMonths() {
            int month = params.monthView.getCurrentItem();
            int last = getYear() == params.maxYear ? params.maxMonth : 12;
            params.monthView.setArrayList(buildNumberList(1, last), context.getString(R.string.datepicker_month));
            params.monthView.setCurrentItem(Math.min(month, last - 1));
            updateDays();
        }

        /**
         * Refills the days for the year and month shown: the month's length, and only up to the
         * max day in the max month.
         */
        private void updateDays() {
            int day = params.dayView.getCurrentItem();
            int last = new GregorianCalendar(getYear(), getMonth() - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
            if (getYear() == params.maxYear && getMonth() == params.maxMonth) {
                last = Math.min(last, params.maxDay);
            }
            params.dayView.setArrayList(buildNumberList(1, last), context.getString(R.string.datepicker_day));
            params.dayView.setCurrentItem(Math.min(day, last - 1));
        }

        private int[] getSelectedDate() {
            return new int[]{getYear(), getMonth(), params.dayView.getCurrentItem() + 1};
        }

        public DatePickerDialog create() {
            final DatePickerDialog dialog = new DatePickerDialog(context, R.style.Theme_Light_NoTitle_Dialog);
            View v = LayoutInflater.from(context).inflate(R.layout.layout_picker_date, null);

            params.yearView = (LoopView) v.findViewById(R.id.loop_year);
            params.monthView = (LoopView) v.findViewById(R.id.loop_month);
            params.dayView = (LoopView) v.findViewById(R.id.loop_day);
            params.yearView.setNotLoop();
            params.monthView.setNotLoop();
            params.dayView.setNotLoop();
            params.yearView.setArrayList(buildNumberList(MIN_YEAR, params.maxYear), context.getString(R.string.datepicker_year));
            params.yearView.setCurrentItem(params.selectYear + 1 - MIN_YEAR);
            // Full lists first, so the selections hold until updateMonths trims them to the limits.
            params.monthView.setArrayList(buildNumberList(1, 12), "");
            params.monthView.setCurrentItem(params.selectMonth);
            params.dayView.setArrayList(buildNumberList(1, 31), "");
            params.dayView.setCurrentItem(params.selectDay);
            updateMonths();
            params.yearView.setOnItemSelectedListener(new LoopView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    updateMonths();
                }
            });
            params.monthView.setOnItemSelectedListener(new LoopView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    updateDays();
                }
            });

            v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    params.listener.onCancel();
                }
            });

            v.findViewById(R.id.tx_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    params.listener.onDateSelected(getSelectedDate());
                }
            });

            Window dialogWindow = dialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.Animation_Bottom_Rising);
            dialog.setContentView(v);
            return dialog;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            params.listener = listener;
            return this;
        }

        /**
         * Like month and day, the year is given less one: 1989 selects 1990.
         */
        public Builder setSelectYear(int year) {
            params.selectYear = year;
            return this;
        }

        /**
         * 0 selects January.
         */
        public Builder setSelectMonth(int month) {
            params.selectMonth = month;
            return this;
        }

        /**
         * 0 selects the first day.
         */
        public Builder setSelectDay(int day) {
            params.selectDay = day;
            return this;
        }

        public Builder setMaxYear(int year) {
            params.maxYear = year;
            return this;
        }

        public Builder setMaxMonth(int month) {
            params.maxMonth = month;
            return this;
        }

        public Builder setMaxDay(int day) {
            params.maxDay = day;
            return this;
        }
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int[] date);

        void onCancel();
    }

    /**
     * Without max values the last date that can be picked is the end of this year.
     */
    private static final class Params {
        private OnDateSelectedListener listener;
        private LoopView yearView, monthView, dayView;
        private int selectYear, selectMonth, selectDay;
        private int maxYear = DateUtil.getYear();
        private int maxMonth = 12;
        private int maxDay = 31;
    }
}
