/*
 * Builds a bottom-aligned, full-width dialog that shows a list of strings on a non-looping
 * LoopView wheel. Builder setters fill one Params object. create() inflates the layout, loads the
 * items and initial selection into the wheel, sizes the window, and connects the cancel and finish
 * buttons to the listener. The dialog keeps that same Params object, including the wheel, which is
 * why setSelection works only on dialogs made by create.
 */
package cn.fenvonix.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class DataPickerDialog extends Dialog {

	/**
	 * Set only by Builder.create, so setSelection needs a dialog built that way.
	 */
	private Params params;

	public DataPickerDialog(Context context, int theme) {
		super(context, theme);
	}

	private void setParams(Params params) {
		this.params = params;
	}

	/**
	 * Finds the first equal entry. For items [a, b, c], "b" selects index 1; an unknown item or an
	 * empty list leaves the selection as it was.
	 */
	public void setSelection(String item) {
		if (params.items.size() > 0) {

			int selection = params.items.indexOf(item);
			if (selection >= 0) {
				params.selection = selection;
				params.loopView.setCurrentItem(params.selection);
			}

		}

	}

	public static class Builder {
		private final Params params;
		private final Context context;

		/**
		 * Creates a builder for a data picker dialog.
		 *
		 * @param context the parent context
		 */
		public Builder(Context context) {
			this.context = context;
			params = new Params();
		}

		public Builder setData(List<String> list) {

			// The given list's entries are copied, so later changes to the caller's list do not
			// reach the dialog.
			params.items.clear();
			params.items.addAll(list);
			return this;
		}

		public Builder setTitle(String title) {
			params.title = title;
			return this;
		}

		public Builder setUnit(String unit) {
			params.unit = unit;
			return this;
		}

		public Builder setSelection(int selection) {

			// No range check here; the value is applied in create only when the list is non-empty.
			params.selection = selection;

			return this;
		}

		public Builder setOnDataSelectedListener(OnDataSelectedListener listener) {
			params.listener = listener;
			return this;
		}

		private final String getSelectedValue() {
			// Reads the wheel at the moment finish is tapped, not the stored selection.
			return params.loopView.getCurrentItemValue();
		}

		/**
		 * Creates a {@link DataPickerDialog} with the arguments supplied to this builder.
		 * 
		 * <p>
		 * Calling this method does not display the dialog.
		 */
		public DataPickerDialog create() {

			// lightTheme starts true and no Builder method changes it, so the first style is the
			// one chosen.
			final DataPickerDialog dialog = new DataPickerDialog(this.context,
					params.lightTheme ? R.style.Theme_Light_NoTitle_Dialog : R.style.Theme_Light_NoTitle_NoShadow_Dialog);

			final View view = LayoutInflater.from(this.context).inflate(R.layout.layout_picker_data, null);

			final LoopView loopView = (LoopView) view.findViewById(R.id.loop_data);

			loopView.setArrayList(params.items, "");

			loopView.setNotLoop();

			// The selection is skipped for an empty list, leaving the wheel in its default
			// position.
			if (params.items.size() > 0)
				loopView.setCurrentItem(params.selection);
			Window window = dialog.getWindow();

			// Removes the decor padding so the content reaches the screen edges.
			window.getDecorView().setPadding(0, 0, 0, 0);

			// full width, bottom aligned
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.Animation_Bottom_Rising);
			dialog.setContentView(view);

			// Both the outside touch and the back key follow the same flag, which defaults to
			// true.
			dialog.setCanceledOnTouchOutside(params.cancelable);
			dialog.setCancelable(params.cancelable);
			// Stored so that the dialog's setSelection can move this wheel after creation.
			params.loopView = loopView;
			dialog.setParams(params);

			view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// The listener is called after dismissal; both buttons expect a listener to
					// have been set.
					params.listener.onCancel();

				}
			});

			view.findViewById(R.id.tx_finish).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// Passes the selected string together with its index in the list.
					params.listener.onDataSelected(getSelectedValue(), loopView.getCurrentItem());
				}
			});
			return dialog;
		}

	}

	private static final class Params {

		private boolean cancelable = true, lightTheme = true;
		private OnDataSelectedListener listener;
		private String title;
		private LoopView loopView;
		/**
		 * A final list that every setData call clears and refills in place.
		 */
		private final List<String> items = new ArrayList<String>();
		private int selection;
		private String unit;
	}

	public interface OnDataSelectedListener {
		public void onDataSelected(String item, int position);

		public void onCancel();

	}

}
