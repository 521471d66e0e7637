/*
 * Demo screen for the widget package. onCreate fills a scrolling banner and a month list from one
 * string array, then configures an arc progress, a spring progress view and a fan chart. The two
 * progress views share the same target and done counts. The public date, time and zidingyi methods
 * each take a View and open a picker dialog whose selection is written into resultText.
 */
package cn.fenvonix.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	private TextView resultText;

	private ScrollBanner scrollBanner;

	private ArcProgress arcProgress;
	/**
	 * target and doneCount feed both progress views and the centre text. With 40 of 100, the
	 * centre shows 40 percent.
	 */
	private int target = 100;
	private int doneCount = 40;

	private PercentageFanChart fanChart;

	private SpringProgressView springProgress;

	private Dialog timeDialog;
	private Dialog dateDialog;
	private Dialog dataDialog;

	private List<ScrollBanner.ScrollBannerData> bannerData = new ArrayList<ScrollBanner.ScrollBannerData>();
	private List<String> monthList = new ArrayList<String>();

	private void initFanChart() {
		List<PercentageFanChart.PercentData> datas = new ArrayList<PercentageFanChart.PercentData>();
		fanChart = (PercentageFanChart) findViewById(R.id.arc);

		// Bounds are set to the intrinsic size because a Drawable draws into its bounds, which
		// start empty.
		Drawable drawable = getResources().getDrawable(R.drawable.image_lotterydraw_04);
		drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
		// Builds three slices with percents 0, 10 and 20 and labels 部分0 to 部分2; only slice 1
		// carries the icon.
		for (int i = 0; i < 3; i++) {
			PercentageFanChart.PercentData percentData = new PercentageFanChart.PercentData();
			percentData.setPercent(i * 10);
			percentData.setText("部分" + i);
			if (i == 1) {
				percentData.setDrawable(drawable);
			}
			datas.add(percentData);
		}
		fanChart.setData(datas);
	}

	/**
	 * 自定义列表
	 */
	private void showDataPicker(List<String> data) {
		// A new dialog is built on each call with index 1 preselected, and the chosen item's text
		// replaces resultText.
		dataDialog = new DataPickerDialog.Builder(this).setData(data).setSelection(1)
				.setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
					@Override
					public void onDataSelected(String item, int position) {
						resultText.setText(item);
					}

					@Override
					public void onCancel() {
					}
				}).create();
		dataDialog.show();
	}

	private void showTimePicker() {
		// The time dialog is built once and then reused on later calls.
		if (timeDialog == null) {
			timeDialog = new TimePickerDialog.Builder(this).setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
				@Override
				public void onTimeSelected(int[] time) {
					// Hour and minute are not zero padded, so 9 and 5 show as "9:5".
					resultText.setText(time[0] + ":" + time[1]);
				}

				@Override
				public void onCancel() {
				}
			}).create();
		}
		timeDialog.show();
	}

	private void showDatePicker(List<Integer> date) {
		DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
		builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
			@Override
			public void onDateSelected(int[] date) {
				// Month and day are padded to two digits, so {1990, 1, 1} shows as "1990-01-01".
				resultText.setText(date[0] + "-" + (date[1] > 9 ? date[1] : "0" + date[1]) + "-"
						+ (date[2] > 9 ? date[2] : "0" + date[2]));
			}

			@Override
			public void onCancel() {
			}
		}).setSelectYear(date.get(0) - 1).setSelectMonth(date.get(1) - 1).setSelectDay(date.get(2) - 1);

		// The upper limits come from today's date, read with the same list indexes 1 and 2 used
		// for the given date.
		builder.setMaxYear(DateUtil.getYear());
		builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
		builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
		dateDialog = builder.create();
		dateDialog.show();
	}

	public void date(View view) {
		// The picker always opens on the fixed date 1990-01-01.
		showDatePicker(DateUtil.getDateForString("1990-01-01"));
	}

	public void time(View view) {
		showTimePicker();
	}

	public void zidingyi(View view) {
		showDataPicker(monthList);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		resultText = (TextView) findViewById(R.id.textView);
		scrollBanner = (ScrollBanner) findViewById(R.id.scrollBanner);
		// 设置公告左侧图标
		scrollBanner.getIv_title().setImageResource(R.drawable.image_lotterydraw_04);
		// bannerData is handed over while still empty and filled by the loop below; scrolling is
		// started only after the loop.
		scrollBanner.setList(bannerData);
		// 添加试数据
		String[] banner = getResources().getStringArray(R.array.month_list);
		for (int i = 0; i < banner.length; i++) {
			// ScrollBannerData is an inner class, so each instance must be created through the
			// scrollBanner instance.
			ScrollBanner.ScrollBannerData tempBanner = scrollBanner.new ScrollBannerData();
			tempBanner.bannerText = banner[i];
			bannerData.add(tempBanner);
			monthList.add(banner[i]);
		}
		// 开始滚动
		scrollBanner.startScroll();

		Drawable drawable = getResources().getDrawable(R.drawable.image_lotterydraw_04);
		drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));

		arcProgress = (ArcProgress) findViewById(R.id.myProgress01);
		// Multiplying before dividing keeps the integer percent: 40 * 100 / 100 = 40, whereas 40 /
		// 100 would truncate to 0.
		arcProgress.setOnCenterDraw(new OnTextCenter(Color.GRAY, doneCount * 100 / target, doneCount, "万", "已完成"));
		arcProgress.setProgressIndicator(drawable);
		arcProgress.setTarget(target);
		arcProgress.setDoneNo(doneCount);
		arcProgress.start();

		springProgress = (SpringProgressView) findViewById(R.id.springProgressView);
		// The same bounded drawable instance serves as the indicator for both progress views.
		springProgress.setProgressIndicator(drawable);
		springProgress.setData(target, doneCount);

		initFanChart();
	}
}
