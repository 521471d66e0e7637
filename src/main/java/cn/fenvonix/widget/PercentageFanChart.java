/*
 * Draws a ring chart. Each item in data becomes a coloured wedge, a white disc over the middle
 * turns the wedges into a ring, and each wedge gets an icon inside the ring plus a leader line out
 * to its percentage and name near the side edge. onMeasure records the size. onDraw then derives
 * the center, shrinks the radius to fit, fills lineY with five label rows, and draws sectors,
 * center and labels in that order, each inside save/restore. drawSectors and drawLabels repeat the
 * same angle walk, so each label lines up with its wedge.
 */
package cn.fenvonix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 百分比扇形图
 */
public class PercentageFanChart extends View {

    //------------------------data---------------------------

    private double total;
    private String othersText = "其他";
    // 百分比总共
    private double maxPercent = 100;
    /**
     * Item i takes colors[i], so data must not have more items than this array (or one given to
     * setColors) has entries, or the lookup throws.
     */
    private int[] colors = new int[]{Color.parseColor("#fe6362"), Color.parseColor("#fed427"),
            Color.parseColor("#25ecbc"), Color.parseColor("#77ceff"), Color.parseColor("#e2a4f4"), Color.parseColor("#bca02d")};
    private Paint arcPaint;
    private Paint textPaint;
    //大圆形的半径
    private int outerCircleRadius = 1000;
    //小圆形的半径
    private int innerCircleRadius = 300;
    private int textSize;
    /**
     * Center in view pixels, recomputed on every onDraw; drawLabels translates the canvas here, so
     * all label coordinates are relative to it.
     */
    private int centerX;
    private int centerY;
    List<PercentData> data;
    /**
     * Taken from the measure spec sizes in onMeasure and used to fit the radius and place label
     * text.
     */
    private int viewHeight;
    private int viewWidth;
    // 缝隙宽度
    private float sweepGap = 37;
    /**
     * Label row offsets from the center, in pixels. Slots 0-4 serve the right half and 5-9 the
     * left half, and each run holds the same five offsets from top to bottom.
     */
    private int[] lineY = new int[10];

    /**
     * Maps a wedge's middle angle to a lineY slot. Adding 90 makes the top of the circle 0, and
     * each 36 degrees is one slot, so the right half gives 0-4. The left half gives 5-9 (or 10 at
     * exactly 360), mirrored by 14 - index so slots still run top to bottom. Example: a middle at
     * 225 degrees (upper left) gives 315/36 = 8, then 14 - 8 = 6, and lineY[6] is one row above
     * center.
     */
    private int getIndex(float nowStartAngle, float nowSweepAngle) {
        int index = (int) (nowStartAngle + nowSweepAngle / 2 + 90) / 36;
        if (index > 4) {
            index = 14 - index;
        }
        return index;
    }

    public PercentageFanChart(Context context) {
        super(context);
        init();
    }

    /**
     * Shared by both constructors; setRadius converts through dp2px, so the radii are 60 dp and 25
     * dp before the first draw.
     */
    private void init() {
        arcPaint = new Paint();
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setStrokeWidth(3f);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        setRadius(60, 25);
        textSize = 30;
    }

    public PercentageFanChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The translate makes drawLabel's coordinates relative to the chart center; the save/restore
     * in onDraw undoes it afterwards.
     */
    private void drawLabels(Canvas canvas) {
        int startAngle = -90;
        float sweepAngle = 0;
        canvas.translate(centerX, centerY);
        arcPaint.setStrokeWidth(4);
        for (int i = 0; i < data.size(); i++) {
            //根据百分比换算成角度
            sweepAngle = (float) (data.get(i).percent * 1.0 / maxPercent * (360 - sweepGap * data.size()));
            //加上间隔距离
            sweepAngle += sweepGap;
            // The last item takes whatever remains up to 270, the -90 start plus a full turn, so
            // the labels cover the circle whatever the percents add up to.
            if (i == data.size() - 1) {
                sweepAngle = 270 - startAngle;
            }
            drawLabel(canvas, startAngle, sweepAngle, data.get(i).text, data.get(i).percent, data.get(i).drawable, colors[i]);
            // Compound assignment to an int truncates, so -90 + 208.6 gives 118, not 118.6.
            startAngle += sweepAngle;
        }
    }

    /**
     * Draws one label at the middle angle of a wedge. It draws a dot 20 px outside the ring and a
     * leader to the row height lineY[index], then a horizontal line to 30 px inside the padded
     * edge, with the name under the line and the percent above it in the wedge colour.
     */
    private void drawLabel(Canvas canvas, int nowStartAngle, float nowSweepAngle, String labelText,
                           double labelValue, Drawable drawable, int color) {
        arcPaint.setColor(color);
        //转弧度
        double radion = (((nowStartAngle * 2 + nowSweepAngle) / 2f) * Math.PI / 180);
        float startPointX = (float) ((outerCircleRadius + 20) * Math.cos(radion));
        float startPointY = (float) ((outerCircleRadius + 20) * Math.sin(radion));
        //y轴的真实偏差
        int index = getIndex(nowStartAngle, nowSweepAngle);
        float realOffset = lineY[index];
        //折线的结束点
        float pointEndX = 0;

        if (index < 5) {
            // The horizontal run equals the vertical distance to the row, so the leader leaves at
            // 45 degrees: rightwards for slots below 5 and leftwards otherwise.
            pointEndX = startPointX + (realOffset > startPointY ? realOffset - startPointY : startPointY - realOffset);
        } else {
            pointEndX = startPointX - (realOffset > startPointY ? realOffset - startPointY : startPointY - realOffset);
        }
        //绘制图标
        canvas.save();
        if (drawable != null) {
            drawable.copyBounds();
            // Centers a 20 dp icon on the wedge's middle line, 16 dp inside the outer edge, so it
            // sits within the ring.
            canvas.translate((float) ((outerCircleRadius - dp2px(16)) * Math.cos(radion)) - dp2px(20) / 2,
                    (float) ((outerCircleRadius - dp2px(16)) * Math.sin(radion)) - dp2px(20) / 2);
            drawable.setBounds(0, 0, dp2px(20), dp2px(20));
            drawable.draw(canvas);
        }
        canvas.restore();

        // 绘制小圆
        canvas.drawCircle(startPointX, startPointY, 9, arcPaint);
        //绘制折线
        canvas.drawLine(startPointX, startPointY, pointEndX, realOffset, arcPaint);
        //绘制平行线
        float  x;
        // centerX is half the width, so in translated coordinates these x values lie 30 px inside
        // the padded right or left edge.
        if (pointEndX > 0) {
            x = centerX - getPaddingRight() - 30;
        } else {
            x = -centerX + getPaddingLeft() + 30;
        }

        canvas.drawLine(pointEndX, realOffset, x, realOffset,
                arcPaint);

        int lineLength = (int) (x - pointEndX);
        Rect rect = new Rect();
        textPaint.setTextSize(dp2px(16));
        textPaint.setColor(Color.parseColor("#323232"));
        textPaint.getTextBounds(labelText, 0, labelText.length(), rect);
        int width = rect.width();
        int height = rect.height();
        int count = labelText.length();
        float textX;
        // On the right side the measured text width is subtracted so the text ends near the line
        // end; on the left side the text starts at the line end.
        if (lineLength > 0) {
            textX = viewWidth / 2 - 30 - getPaddingRight() - width;
        } else {
            textX = -viewWidth / 2 + getPaddingLeft() + 30;

        }
        // The name's baseline goes one text height plus 12 px below the line so it hangs under it;
        // the percent's baseline at 12 px above puts it over the line.
        float textY = realOffset + height + 12;
        canvas.drawText(labelText, 0, count, textX, textY, textPaint);

        // Two decimals, then trimmed: 12.5 formats as 12.50 and shows as 12.5%, and 25 formats as
        // 25.00 and shows as 25%.
        labelText = subZeroAndDot(new DecimalFormat("#.00").format(labelValue)) + "%";
        textPaint.setTextSize(dp2px(14));
        textPaint.setColor(color);
        textPaint.getTextBounds(labelText, 0, labelText.length(), rect);
        width = rect.width() - 10;
        count = labelText.length();
        if (lineLength > 0) {
            textX = viewWidth / 2 - 40 - getPaddingRight() - width;
        } else {
            textX = -viewWidth / 2 + getPaddingLeft() + 30;

        }
        textY = realOffset - 12;
        canvas.drawText(labelText, 0, count, textX, textY, textPaint);
    }

    /**
     * Walks clockwise from -90, the top of the circle. Each item gets sweepGap degrees plus its
     * share of what the n gaps leave. With items 60 and 40 on a 100 scale, 360 - 2*37 = 286, so
     * the first sweeps 0.6*286 + 37 = 208.6. The last sweeps 271 minus its start, one degree past
     * the first wedge's start.
     */
    private void drawSectors(Canvas canvas) {
        int startAngle = -90;
        float sweepAngle = 0;
        RectF rect = new RectF(centerX - outerCircleRadius, centerY - outerCircleRadius, centerX
                + outerCircleRadius, centerY + outerCircleRadius);
        for (int i = 0; i < data.size(); i++) {
            //根据百分比换算成角度
            sweepAngle = (float) (data.get(i).percent * 1.0 / maxPercent * (360 - sweepGap * data.size()));
            //加上间隔距离
            sweepAngle += sweepGap;
            if (i == data.size() - 1) {
                sweepAngle = 271 - startAngle;
            }
            arcPaint.setColor(colors[i]);
            // useCenter true fills whole wedges from the center; drawCenter later covers the
            // middle.
            canvas.drawArc(rect, startAngle, sweepAngle, true, arcPaint);
            startAngle += sweepAngle;
        }
    }

    /**
     * Paints a white disc of innerCircleRadius over the wedges; it must run after drawSectors to
     * turn the pie into a ring.
     */
    private void drawCenter(Canvas canvas) {
        RectF rect = new RectF(centerX - innerCircleRadius, centerY - innerCircleRadius, centerX
                + innerCircleRadius, centerY + innerCircleRadius);
        arcPaint.setColor(Color.parseColor("#ffffff"));
        canvas.drawArc(rect, 0, 360, true, arcPaint);
    }

    /**
     * Fills both halves of lineY with five evenly spaced offsets, from -2 to +2 quarters of the
     * height less 130 px. For a 530 px tall view a quarter is 100, giving -200, -100, 0, 100, 200.
     */
    private void getLineY() {
        for (int i = 0; i < 10; i++) {
            lineY[i] = (i % 5 - 2) * (getBottom() - getTop() - 130) / 4;
        }
    }

    Bitmap drawableToBitmap(Drawable drawable, Canvas canvas) {
        int width = dp2px(20);
        int height = dp2px(20);
        // Keeps an alpha channel unless the drawable reports itself opaque.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 缩放图片
     */
    Drawable scaleDrawable(Drawable drawable, int w, int h, Canvas canvas) {
        // Renders to a 20 dp bitmap and scales that to w by h through a matrix; for example, 60 px
        // to 120 px is a factor of 2.
        Bitmap oldbmp = drawableToBitmap(drawable, canvas);
        int width = oldbmp.getWidth();
        int height = oldbmp.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix,
                true);
        return new BitmapDrawable(newbmp);
    }

    /**
     * The cast truncates, so fractional pixels are dropped.
     */
    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without data, since the drawing methods index data and colors.
        if (data == null || data.size() == 0) {
            return;
        }
        centerX = (getRight() - getLeft()) / 2;
        // Taking 10 px off the height puts the center 5 px above the middle.
        centerY = (getBottom() - 10 - getTop()) / 2;
        int size = viewHeight > viewWidth ? viewWidth : viewHeight;
        // Shrinks only when the radius exceeds half the smaller side, to that side minus vertical
        // padding over 3.5 (a 700 px side gives 200). The field keeps the smaller value for later
        // draws.
        if (outerCircleRadius > size / 2) {
            outerCircleRadius = (int) ((size - getPaddingTop() - getPaddingBottom()) / 3.5);
        }
        // Must run before drawLabels, which reads lineY.
        getLineY();
        canvas.save();
        drawSectors(canvas);
        canvas.restore();
        canvas.save();
        drawCenter(canvas);
        canvas.restore();
        canvas.save();
        drawLabels(canvas);
        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spec sizes, not the final measured dimensions.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    /**
     * Stored as given and read on every draw; percent values are on the maxPercent scale.
     */
    public void setData(List<PercentData> data) {
        this.data = data;
        invalidate();
    }

    public void setOthersText(String othersText) {
        this.othersText = othersText;
    }

    /**
     * Values are in dp. There is no invalidate here, so a change shows on the next redraw, and
     * onDraw may still shrink the outer radius.
     */
    public void setRadius(int outer, int inner) {
        this.outerCircleRadius = dp2px(outer);
        this.innerCircleRadius = dp2px(inner);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        this.textPaint.setTextSize(textSize);
        invalidate();
    }

    /**
     * One slice: percent on the maxPercent scale, text shown as its name, and an optional drawable
     * as its icon (null draws none).
     */
    public static class PercentData {

        private Drawable drawable;
        private double percent;
        private String text;

        public Drawable getDrawable() {
            return drawable;
        }

        public double getPercent() {
            return percent;
        }

        public String getText() {
            return text;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        public void setPercent(double percent) {
            this.percent = percent;
        }

        public void setText(String text) {
            this.text = text;
        }

    }

    /**
     * 去除double的无效0，与整数点
     */
    public String subZeroAndDot(String s) {
        // DecimalFormat "#.00" drops a zero integer part, so 0.5 arrives as .50 and becomes 0.50
        // here.
        if ((s + "").charAt(0) == ('.')) {
            s = "0" + s;
        }
        // Trims only when a dot is present: 0.50 becomes 0.5, and 25.00 becomes 25. and then 25.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0*$", "");
            s = s.replaceAll("[.]$", "");
        }
        if ((s + "").charAt(0) == ('.')) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * Redraws so changes made to item drawables show.
     */
    public void updateImage() {
        invalidate();
    }

}
