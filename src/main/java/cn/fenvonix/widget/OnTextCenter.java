/*
 * Draws the centre text of an ArcProgress. The count, in size-100 text, and the unit, in size-50
 * text, are centred together as one line just above the centre point. Below the centre it draws
 * the label followed by the percent and a percent sign.
 */
package cn.fenvonix.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 自定义圆内显示百分比加文字
 *
 */
public class OnTextCenter implements ArcProgress.OnCenterDraw {
	private int percent;
	private int count;
	private String unit = "";
	private String label = "";
	private int color = Color.GRAY;

	public OnTextCenter(int color, int percent, int count, String unit, String label) {
		this.color = color;
		this.percent = percent;
		this.count = count;
		this.unit = unit;
		this.label = label;
	}

	@Override
	public void draw(Canvas canvas, RectF originRect, float cenX, float cenY, float radius, int strokeWidth) {
		String mStringNum = count + "";
		// New Paint objects are created on every draw call.
		Paint mPaintNum = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintNum.setStrokeWidth(70.0F);
		mPaintNum.setTextSize(100);
		mPaintNum.setColor(color);

		String mStringUnit = unit;
		Paint mPaintUnit = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintUnit.setStrokeWidth(35.0F);
		mPaintUnit.setTextSize(50);
		mPaintUnit.setColor(color);

		String mString = label + percent + "%";
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStrokeWidth(35.0F);
		mPaint.setTextSize(50);
		mPaint.setColor(color);

		// The combined width of number and unit is centred on cenX. With cenX 200, number width
		// 120 and unit width 50, the number starts at 115.
		float mStartX = cenX - ((mPaintNum.measureText(mStringNum) + mPaintUnit.measureText(mStringUnit)) / 2);
		float mStartY = cenY - 10;

		// Equals mStartX plus the number width: 200 + (120 − 50) / 2 = 235 = 115 + 120, so the
		// unit follows the number directly.
		float mStartXUnit = cenX + ((mPaintNum.measureText(mStringNum) - mPaintUnit.measureText(mStringUnit)) / 2);

		float mStartX1 = cenX - mPaint.measureText(mString) / 2;
		// ascent is negative, so −(descent + ascent) is a positive text height; the label's
		// baseline sits that far below the centre plus a 10-pixel gap, mirroring the 10-pixel lift
		// of the number line.
		float mStartY1 = cenY + (-(mPaint.descent() + mPaint.ascent())) + 10;

		canvas.drawText(mStringNum, mStartX, mStartY, mPaintNum);
		canvas.drawText(mStringUnit, mStartXUnit, mStartY, mPaintUnit);
		canvas.drawText(mString, mStartX1, mStartY1, mPaint);
	}
}
