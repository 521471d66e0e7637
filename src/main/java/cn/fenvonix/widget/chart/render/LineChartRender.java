/*
 * Renders line-chart series onto a Canvas: draw() paints the background over the area, then for
 * each LineValue resets the shared linePaint and picks a drawer by its LINE_STYLE. The drawers
 * produce point markers, straight polylines, smoothed cubic curves (optionally filled with a
 * vertical gradient), line-plus-points, or rounded bars. Each drawer reads the series' axis
 * bounds, converts point values to pixel positions through toX/toY, and chooses colors per point
 * state through use() with a fallback. The single Path field is shared by the line, curve and fill
 * drawers; each builds on it and resets it when done, so the fill step must run before that reset.
 * A data change only triggers invalidate on the host view.
 */
package cn.fenvonix.widget.chart.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.TypedValue;

import cn.fenvonix.widget.chart.AbstractChartView;
import cn.fenvonix.widget.chart.data.ChartData;
import cn.fenvonix.widget.chart.data.line.LineChartData;
import cn.fenvonix.widget.chart.data.line.LineValue;
import cn.fenvonix.widget.chart.data.line.LineValue.LINE_STYLE;
import cn.fenvonix.widget.chart.data.line.PointValue;
import cn.fenvonix.widget.chart.tools.Log;

import java.util.List;

public class LineChartRender extends AbstractRender {

	/**
	 * Painted over the whole drawing rect before any series is drawn.
	 */
	private Paint backgroundPaint;
	/**
	 * Shared by every series and style; drawCylinder and fillCurveArea switch it to FILL with a
	 * gradient shader, and applyLineStyle undoes that before the next series.
	 */
	private Paint linePaint;
	private Paint pointPaint;
	private Paint textPaint;
    /**
     * Reused across calls; it must be empty when a drawer starts, because drawLinePath and
     * drawCurvePath treat an empty path as the place to moveTo the first point.
     */
    private Path path = new Path();
	/**
	 * Built in initPaints from display metrics and applied only to dashed segments in
	 * drawLinePath.
	 */
	private DashPathEffect dashEffect = null;
	/**
	 * Fraction of the neighbour-to-neighbour span used to offset the Bezier control points in
	 * drawCurvePath; larger values bend the curve more.
	 */
	private static final float CURVE_SMOOTHNESS = 0.16f;
    /**
     * Corner radius in pixels for bars drawn on API 21 and above.
     */
    private static final float CORNER_RADIUS = 10f;

	public LineChartRender(AbstractChartView view) {
		super(view);
		initPaints();
	}

	/**
	 * getChartView() must already return the view here, since the dash length needs its display
	 * metrics.
	 */
	private void initPaints() {

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(0x000000FF);

		linePaint = new Paint();
		linePaint.setStrokeWidth(20.0f);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setAntiAlias(true);
		linePaint.setColor(0xFFFF0000);// 默认线条是
		// Color.RED

		pointPaint = new Paint();
		pointPaint.setColor(0xFFFF0000);
		pointPaint.setStyle(Paint.Style.FILL);

		textPaint = new Paint();
		textPaint.setColor(0xFFFF0000);

		// 5dp converted to pixels, e.g. 10px at density 2, so dashes keep the same physical length
		// on every screen.
		float density = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, getChartView().getContext()
						.getResources().getDisplayMetrics());
		// Four equal intervals (dash, gap, dash, gap) with phase 1, so the pattern starts one
		// pixel into the first dash.
		dashEffect = new DashPathEffect(new float[] { density, density,
				density, density }, 1);
	}



	@Override
	protected RectF computeNextRect() {

		return null;
	}

	@Override
	public void draw(Canvas canvas, RectF rect) {
		canvas.drawRect(rect, backgroundPaint);
		LineChartData chartData = ((LineChartData) getChartData());
		if (chartData == null) {
			return;
		}

		// With no series, nothing is drawn beyond the background.
		if (chartData.getValue() == null || chartData.getValue().size() <= 0) {
			return;
		}

		List<LineValue> values = chartData.getValue();
		// Series are drawn in list order, so later ones paint over earlier ones; a null entry, or
		// a style not matched below, draws nothing.
		for (int i = 0; i < values.size(); i++) {
			LineValue lineValue = values.get(i);
			if (lineValue != null) {
				// Resets width, color, shader and style so paint state left by the previous series
				// does not carry over.
				applyLineStyle(lineValue);
			}
			if (lineValue != null
					&& lineValue.getLineStyle() == LINE_STYLE.POINT) {
				drawPoints(canvas, rect, lineValue);
			} else if (lineValue != null
					&& lineValue.getLineStyle() == LINE_STYLE.LINE) {
				drawLinePath(canvas, rect, lineValue, true);
			} else if (lineValue != null
					&& lineValue.getLineStyle() == LINE_STYLE.CURVE) {
				drawCurve(canvas, rect, lineValue);
			} else if (lineValue != null
					&& lineValue.getLineStyle() == LINE_STYLE.CURVE_FILL) {
				drawCurveFill(canvas, rect, lineValue);
			} else if (lineValue != null
					&& lineValue.getLineStyle() == LINE_STYLE.LINE_POINT) {
				drawLineWithPoints(canvas, rect, lineValue);
			}else if (lineValue != null
					&& lineValue.getLineStyle() == LINE_STYLE.CYLINDER) {
				drawCylinder(canvas, rect, lineValue);
			}
		}
	}

	/**
     * 绘制圆角柱形图
     * @param canvas 画布
     * @param rect 绘图区域
     * @param lineValue 柱形图数据
     */
    private void drawCylinder(Canvas canvas, RectF rect, LineValue lineValue) {
        // Each bar is lineWidth wide, centred on the point's x, running from the point's y down to
        // rect.bottom; e.g. lineWidth 20 at rawX 100 spans 90 to 110.
        float diagramMaxX = lineValue.getAxisMaxXValue();
        float diagramMaxY = lineValue.getAxisMaxYValue();
        float diagramMinX = lineValue.getAxisMinXValue();
        float diagramMinY = lineValue.getAxisMinYValue();
        List<PointValue> list = lineValue.getValue();
        if (list == null || list.size() <= 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            PointValue point = list.get(i);
            // Points outside the series' axis bounds are skipped, not clamped.
            if (point.getXValue() > diagramMaxX
                    || point.getXValue() < diagramMinX
                    || point.getYValue() > diagramMaxY
                    || point.getYValue() < diagramMinY) {
                continue;
            }

            int color = lineValue.getColor(point.getState());

            linePaint.setColor(use(Color.RED, color));
            float rawX = toX(rect, list.get(i).getXValue(), diagramMaxX,
                    diagramMinX);
            float rawY = toY(rect, list.get(i).getYValue(), diagramMaxY,
                    diagramMinY);
            linePaint.setStyle(Paint.Style.FILL);


            //如果在手机版本>=5.0,就绘制圆角柱状图
            //否则使用直角柱状图
            linePaint.setShader(new LinearGradient(0, 0, 0, canvas.getHeight(),use(0xFFFE6262, lineValue.getStartColor()),use(0xFFFE6262, lineValue.getEndColor()),Shader.TileMode.MIRROR));

            // The drawRoundRect overload taking float edges needs API 21, so older devices get
            // square-cornered bars.
            if(Build.VERSION.SDK_INT >= 21){
                canvas.drawRoundRect(rawX - lineValue.getLineWidth() / 2,rawY,rawX + lineValue.getLineWidth() / 2,rect.bottom,CORNER_RADIUS,CORNER_RADIUS,linePaint);
            }else{
                canvas.drawRect(rawX - lineValue.getLineWidth() / 2, rawY, rawX
                                + lineValue.getLineWidth() / 2, rect.bottom,
                        linePaint);
            }

            // 如果到达多少状态就设置字体颜色
            if (list.get(i).getState() == 1) {
                int fontColor = point.getFontColor(1);
                color = point.getColor(1);
                textPaint.setColor(use(Color.RED, fontColor));
            } else {
                int fontColor = point.getFontColor(0);
                color = point.getColor(1);
                textPaint.setColor(use(Color.RED, fontColor));
            }

            // Only points with a label get text, centred horizontally on the bar with its baseline
            // half a font height above the bar top.
            if (list.get(i).getLabel() != null) {
                textPaint.setTextSize(point.getFontSize());
                if (point.isBold()) {
                    textPaint.setFakeBoldText(true);
                } else {
                    textPaint.setFakeBoldText(false);
                }
                String text = new String(list.get(i).getLabel());
                canvas.drawText(text, rawX - getFontWidth(textPaint, text) / 2,
                        rawY - getFontHeight(textPaint) / 2, textPaint);
            }
        }
    }

    /**
	 * 绘制圆点
	 * @param canvas 画布
	 * @param rect 绘图区域
	 * @param lineValue 数据
	 */
	private void drawPoints(Canvas canvas, RectF rect, LineValue lineValue) {
		float diagramMaxX = lineValue.getAxisMaxXValue();
		float diagramMaxY = lineValue.getAxisMaxYValue();
		float diagramMinX = lineValue.getAxisMinXValue();
		float diagramMinY = lineValue.getAxisMinYValue();
		List<PointValue> list = lineValue.getValue();
		if (list == null || list.size() <= 0) {
			return;
		}

		for (int i = 0; i < list.size(); i++) {
			PointValue point = list.get(i);
			// As in drawCylinder, out-of-bounds points get no marker.
			if (point.getXValue() > diagramMaxX
					|| point.getXValue() < diagramMinX
					|| point.getYValue() > diagramMaxY
					|| point.getYValue() < diagramMinY) {
				continue;
			}

			float rawX = toX(rect, list.get(i).getXValue(), diagramMaxX,
					diagramMinX);
			float rawY = toY(rect, list.get(i).getYValue(), diagramMaxY,
					diagramMinY);

			Log.v(getClass().getName(), "draw point rawX:" + rawX + "  rawY:"
					+ rawY);

			// Each marker is a filled outer circle (radius default 20) covered by an inner circle
			// in the circle color (default white) whose radius is that radius minus the stroke
			// width (default 10), so what shows is a ring.
			float radius = point.getCircleRadius();
			float strokeWidth = point.getCircleStrokeWidth();
			int strokeColor = point.getCircleColor();
			// State-2 points use a grey default for the ring and get no label; all other states
			// draw the label below.
			if (list.get(i).getState() == 2) {
				int color = point.getColor(2);
				pointPaint.setColor(use(0xFFCCCCCC, color));

				canvas.drawCircle(rawX, rawY, use(20.0f, radius), pointPaint);
				pointPaint.setColor(use(Color.WHITE, strokeColor));
				canvas.drawCircle(rawX, rawY,
						use(20.0f, radius) - use(10.0f, strokeWidth),
						pointPaint);
			} else {

				int color;
				if (list.get(i).getState() == 1) {
					int fontColor = point.getFontColor(1);
					color = point.getColor(1);
					textPaint.setColor(use(Color.RED, fontColor));
				} else {
					int fontColor = point.getFontColor(0);
					color = point.getColor(1);
					textPaint.setColor(use(Color.RED, fontColor));
				}
				pointPaint.setColor(use(Color.RED, color));

				// 外层圆
				canvas.drawCircle(rawX, rawY, use(20.0f, radius), pointPaint);

				// 绘制圆心中间白点

				pointPaint.setColor(use(Color.WHITE, strokeColor));
				canvas.drawCircle(rawX, rawY,
						use(20.0f, radius) - use(10.0f, strokeWidth),
						pointPaint);
				// Label centred horizontally on the marker, baseline half a font height above its
				// centre.
				if (list.get(i).getLabel() != null) {
					textPaint.setTextSize(point.getFontSize());
					if (point.isBold()) {
						textPaint.setFakeBoldText(true);
					} else {
						textPaint.setFakeBoldText(false);
					}
					String text = new String(list.get(i).getLabel());
					canvas.drawText(text,
							rawX - getFontWidth(textPaint, text) / 2, rawY
									- getFontHeight(textPaint) / 2, textPaint);
				}
			}
		}
	}

	/**
	 * 画折线：continuousPath 为 true 时连成一条路径，否则逐段绘制（状态为2的线段用虚线）
	 */
	private void drawLinePath(Canvas canvas, RectF rect, LineValue lineValue,
			boolean continuousPath) {

		// In continuous mode every in-range point extends one path that is stroked once at the
		// end, so the whole line takes the color set for the last in-range point.
		float diagramMaxX = lineValue.getAxisMaxXValue();
		float diagramMaxY = lineValue.getAxisMaxYValue();
		float diagramMinX = lineValue.getAxisMinXValue();
		float diagramMinY = lineValue.getAxisMinYValue();
		List<PointValue> list = lineValue.getValue();
		if (list == null || list.size() <= 0) {
			return;
		}
		// NaN marks that no in-range point has been seen yet; the first one becomes its own start,
		// giving a zero-length segment.
		float preX = Float.NaN;
		float preY = 0;
		for (int i = 0; i < list.size(); i++) {
			PointValue point = list.get(i);

			if (point.getXValue() > diagramMaxX
					|| point.getXValue() < diagramMinX
					|| point.getYValue() > diagramMaxY
					|| point.getYValue() < diagramMinY) {
				continue;
			}

			int color = lineValue.getColor(point.getState());
			linePaint.setColor(use(Color.RED, color));

			float rawX = toX(rect, list.get(i).getXValue(), diagramMaxX,
					diagramMinX);
			float rawY = toY(rect, list.get(i).getYValue(), diagramMaxY,
					diagramMinY);

			if (continuousPath) {
				// The first in-range point starts the path; later ones extend it.
				if (path.isEmpty()) {
					path.moveTo(rawX, rawY);
				} else {
					path.lineTo(rawX, rawY);
				}
			} else {
				if (Float.isNaN(preX)) {
					preX = rawX;
					preY = rawY;
				}

				// The segment ending at point i takes point i's state: state-2 segments are
				// collected in the shared path and drawn dashed in one pass after the loop, while
				// others are drawn solid right away.
				if (list.get(i).getState() == 2) {
					linePaint.setStyle(Paint.Style.STROKE);
					linePaint.setPathEffect(dashEffect);

					path.moveTo(preX, preY);
					path.lineTo(rawX, rawY);

				} else {
					linePaint.setPathEffect(null);
					canvas.drawLine(preX, preY, rawX, rawY, linePaint);
				}
				preX = rawX;
				preY = rawY;
			}
		}
		// In segmented mode the path holds only the dashed segments, so the dash effect is applied
		// just for that final stroke.
		if (!continuousPath) {
			linePaint.setPathEffect(dashEffect);
		}
		canvas.drawPath(path, linePaint);
		linePaint.setPathEffect(null);
		// Cleared here so the next drawer starts with an empty path.
		path.reset();

	}

	/**
	 * 画线--画线加点
	 */

	private void drawLineWithPoints(Canvas canvas, RectF rect, LineValue lineValue) {
		// Markers are drawn after the lines so they cover the segment joints.
		drawLinePath(canvas, rect, lineValue, false);
		drawPoints(canvas, rect, lineValue);
	}

	/**
	 * 画曲线（不填充）
	 */
	private void drawCurve(Canvas canvas, RectF rect, LineValue lineValue) {
		drawCurvePath(canvas, rect, lineValue, false);
	}

	/**
	 * Builds one path through the points with cubicTo, deriving each segment's control points from
	 * the two points before and the one after it, then strokes the path and optionally fills the
	 * area beneath it.
	 */
	private void drawCurvePath(Canvas canvas, RectF rect, LineValue lineValue, boolean fillArea) {
		float diagramMaxX = lineValue.getAxisMaxXValue();
		float diagramMaxY = lineValue.getAxisMaxYValue();
		float diagramMinX = lineValue.getAxisMinXValue();
		float diagramMinY = lineValue.getAxisMinYValue();
		List<PointValue> list = lineValue.getValue();
		if (list == null || list.size() <= 0) {
			return;
		}

		for (int i = 0; i < list.size(); i++) {
			PointValue point = list.get(i);
			int color = lineValue.getColor(list.get(i).getState());
			linePaint.setColor(use(Color.RED, color));

			// 超出坐标范围的点修正到边界
			float xValue = clamp(point.getXValue(), diagramMinX, diagramMaxX);
			float yValue = clamp(point.getYValue(), diagramMinY, diagramMaxY);

			if (xValue > diagramMaxX
					|| xValue < diagramMinX
					|| yValue > diagramMaxY
					|| yValue < diagramMinY) {
				continue;
			}

			float rawX = toX(rect, xValue, diagramMaxX,
					diagramMinX);
			float rawY = toY(rect, yValue, diagramMaxY,
					diagramMinY);
			float prevX = Float.NaN, prevY = Float.NaN, prevPrevX = Float.NaN, prevPrevY = Float.NaN, nextX, nextY;

			PointValue pointPrev = point;
			if (Float.isNaN(prevX)) {
				// The first point has no predecessor, so its own position stands in.
				if (i > 0) {
					// Every point is drawn clamped, so the neighbours are the adjacent points, clamped.
					pointPrev = list.get(i - 1);
					prevX = toX(rect, clamp(pointPrev.getXValue(), diagramMinX, diagramMaxX), diagramMaxX,
							diagramMinX);
					prevY = toY(rect, clamp(pointPrev.getYValue(), diagramMinY, diagramMaxY), diagramMaxY,
							diagramMinY);
				} else {
					prevX = rawX;
					prevY = rawY;
				}
			}

			if (Float.isNaN(prevPrevX)) {
				// For the first two points the point two back falls back to the previous point.
				if (i > 1) {
					PointValue pointPrevPrev = list.get(i - 2);
					prevPrevX = toX(rect, clamp(pointPrevPrev.getXValue(), diagramMinX, diagramMaxX), diagramMaxX,
							diagramMinX);
					prevPrevY = toY(rect, clamp(pointPrevPrev.getYValue(), diagramMinY, diagramMaxY), diagramMaxY,
							diagramMinY);
				} else {
					prevPrevX = prevX;
					prevPrevY = prevY;
				}
			}

			// The last point has no successor, so its own position stands in.
			if (i < list.size() - 1) {
				PointValue pointNext = list.get(i + 1);
				nextX = toX(rect, clamp(pointNext.getXValue(), diagramMinX, diagramMaxX), diagramMaxX,
						diagramMinX);
				nextY = toY(rect, clamp(pointNext.getYValue(), diagramMinY, diagramMaxY), diagramMaxY,
						diagramMinY);
			} else {
				nextX = rawX;
				nextY = rawY;
			}

			if (i < list.size() - 1) {
				PointValue pointNextNext = findPointTwoAhead(list, i, point, diagramMaxX,
						diagramMaxY, diagramMinX, diagramMinY);
				toX(rect, pointNextNext.getXValue(), diagramMaxX, diagramMinX);
				toY(rect, pointNextNext.getYValue(), diagramMaxY, diagramMinY);
			}

			// The first point only positions the pen; every later point adds a cubic segment from
			// the previous one.
			if (i == 0) {
				// 第一个点作为曲线起点
				path.moveTo(rawX, rawY);
			} else {
				// Worked numbers: prevPrev (0,100), prev (50,80), current (100,60), next (150,40)
				// give c1 = (50+100*0.16, 80-40*0.16) = (66, 73.6) and c2 = (100-100*0.16,
				// 60+40*0.16) = (84, 66.4).
				float c1x = prevX + ((rawX - prevPrevX) * CURVE_SMOOTHNESS);
				float c1y = prevY + ((rawY - prevPrevY) * CURVE_SMOOTHNESS);

				float c2x = rawX - ((nextX - prevX) * CURVE_SMOOTHNESS);
				float c2y = rawY - ((nextY - prevY) * CURVE_SMOOTHNESS);

				// A larger y is lower on screen, so this keeps the control points from going below
				// the pixel row of value 0 and stops the curve from bulging under that line
				// between points.
				if (c1y > toY(rect, 0, diagramMaxY, diagramMinY)) {
					c1y = toY(rect, 0, diagramMaxY, diagramMinY);
				}
				if (c2y > toY(rect, 0, diagramMaxY, diagramMinY)) {
					c2y = toY(rect, 0, diagramMaxY, diagramMinY);
				}
				path.cubicTo(c1x, c1y, c2x, c2y, rawX, rawY);

			}
		}

		// The curve is stroked before the fill extends the same path.
		canvas.drawPath(path, linePaint);

		// Must run before path.reset(), because fillCurveArea closes the curve path that is still
		// held.
		if (fillArea) {
			fillCurveArea(canvas, rect, lineValue);
		}
		path.reset();
	}

	/**
	 * Limits value to the range low to high using the inherited min and max.
	 */
	private float clamp(float value, float low, float high) {
		return max(low, min(high, value));
	}

	/**
	 * Applies series-level width and color; the per-point drawers then override the color for each
	 * point's state.
	 */
	private void applyLineStyle(LineValue lineValue) {
		float lineWidth = lineValue.getLineWidth();
		linePaint.clearShadowLayer();
		linePaint.setShader(null);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(lineWidth);
		linePaint.setColor(lineValue.getColor(lineValue.getState()));
	}

	/**
	 * 按比例在起点和终点之间插值，结果写入 point
	 */
	private void interpolate(PointValue point, float startX, float startY,
			float endX, float endY, float fraction) {
		// Writes into the given point in place; e.g. start (0,0), end (10,20) and fraction 0.5
		// give (5,10), with 0 giving the start and 1 the end.
		point.setXValue(startX + (endX - startX) * fraction);
		point.setYValue(startY + (endY - startY) * fraction);
	}

	private void drawCurveFill(Canvas canvas, RectF rect, LineValue lineValue) {
		drawCurvePath(canvas, rect, lineValue, true);
	}

	/**
	 * Continues the curve path down to rect.bottom under the last point, back under the first
	 * point, and closes it, so filling it shades the area under the curve.
	 */
	private void fillCurveArea(Canvas canvas, RectF rect, LineValue lineValue) {
		float diagramMaxX = lineValue.getAxisMaxXValue();
		float diagramMaxY = lineValue.getAxisMaxYValue();
		float diagramMinX = lineValue.getAxisMinXValue();
		float diagramMinY = lineValue.getAxisMinYValue();
		List<PointValue> points = lineValue.getValue();

		int size = points.size();
		// A single point encloses no area, so fewer than two points are skipped.
		if (points.size() < 2) {
			return;
		}
		float firstX = toX(rect, points.get(0).getXValue(), diagramMaxX,
				diagramMinX);
		// The fill edges are held inside rect.left and rect.right.
		firstX = max(firstX, rect.left);
		float lastX = toX(rect, points.get(size - 1).getXValue(), diagramMaxX,
				diagramMinX);
		lastX = min(lastX, rect.right);
		path.lineTo(lastX, rect.bottom);
		path.lineTo(firstX, rect.bottom);
		path.close();
		linePaint.setStyle(Paint.Style.FILL);
		// Same gradient and fallback colors as the bars.
		linePaint.setShader(new LinearGradient(0, 0, 0, canvas.getHeight(),use(0xFFFE6262, lineValue.getStartColor()),use(0xFFFE6262, lineValue.getEndColor()),Shader.TileMode.MIRROR));
		canvas.drawPath(path, linePaint);
		// Only the style is restored; the shader stays until applyLineStyle clears it for the next
		// series.
		linePaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * 从当前点往前查找第一个在坐标范围内的点，找不到则返回 currentPoint
	 */
	private PointValue findPrevVisiblePoint(List<PointValue> points, int currentIndex,
			PointValue currentPoint, float diagramMaxX, float diagramMaxY,
			float diagramMinX, float diagramMinY) {

		// Scans backward from the point before currentIndex and returns the first point inside the
		// bounds, or currentPoint if none is found or the start index is out of range.
		int prevIndex = currentIndex - 1;
		if (points == null || prevIndex < 0 || prevIndex >= points.size()) {
			return currentPoint;
		} else {
			for (int i = prevIndex; i >= 0; i--) {
				PointValue point = points.get(i);

				if (point.getXValue() > diagramMaxX
						|| point.getXValue() < diagramMinX
						|| point.getYValue() > diagramMaxY
						|| point.getYValue() < diagramMinY) {
					continue;
				} else {
					currentPoint = point;
					break;
				}

			}
		}

		return currentPoint;
	}

	/**
	 * 从当前点往后查找第一个在坐标范围内的点，找不到则返回 currentPoint
	 */
	private PointValue findNextVisiblePoint(List<PointValue> points, int currentIndex,
			PointValue currentPoint, float diagramMaxX, float diagramMaxY,
			float diagramMinX, float diagramMinY) {

		// Scans forward from currentIndex + 1 and returns the first point inside the bounds, or
		// currentPoint if none is found or the index is past the end.
		int nextIndex = currentIndex + 1;
		if (points == null || nextIndex < 0 || nextIndex >= points.size()) {
			return currentPoint;
		} else {
			for (int i = nextIndex; i < points.size(); i++) {

				PointValue point = points.get(i);

				if (point.getXValue() > diagramMaxX
						|| point.getXValue() < diagramMinX
						|| point.getYValue() > diagramMaxY
						|| point.getYValue() < diagramMinY) {
					continue;
				} else {
					currentPoint = point;
					break;
				}

			}
		}

		return currentPoint;
	}

	/**
	 * 从当前点前两位开始往前查找第一个在坐标范围内的点，找不到则返回 currentPoint
	 */
	private PointValue findPointTwoBack(List<PointValue> points, int currentIndex,
			PointValue currentPoint, float diagramMaxX, float diagramMaxY,
			float diagramMinX, float diagramMinY) {

		// Like findPrevVisiblePoint but starts two points back, so the point directly before
		// currentIndex is never returned.
		int prevIndex = currentIndex - 2;
		if (points == null || prevIndex < 0 || prevIndex >= points.size()) {
			return currentPoint;
		} else {

			for (int i = prevIndex; i >= 0; i--) {

				PointValue point = points.get(i);

				if (point.getXValue() > diagramMaxX
						|| point.getXValue() < diagramMinX
						|| point.getYValue() > diagramMaxY
						|| point.getYValue() < diagramMinY) {
					continue;
				} else {
					currentPoint = point;
					break;
				}

			}
		}

		return currentPoint;
	}

	/**
	 * 从当前点后两位开始往后查找第一个在坐标范围内的点，找不到则返回 currentPoint
	 */
	private PointValue findPointTwoAhead(List<PointValue> points, int currentIndex,
			PointValue currentPoint, float diagramMaxX, float diagramMaxY,
			float diagramMinX, float diagramMinY) {

		// Starts two points ahead and scans forward; e.g. with indices 2 and 3 out of bounds and 4
		// inside, currentIndex 0 yields the point at 4.
		int nextIndex = currentIndex + 2;
		if (points == null || nextIndex < 0 || nextIndex >= points.size()) {
			return currentPoint;
		} else {

			for (int i = nextIndex; i < points.size(); i++) {

				PointValue point = points.get(i);

				if (point.getXValue() > diagramMaxX
						|| point.getXValue() < diagramMinX
						|| point.getYValue() > diagramMaxY
						|| point.getYValue() < diagramMinY) {
					continue;
				} else {
					currentPoint = point;
					break;
				}

			}
		}

		return currentPoint;
	}

	@Override
	public void onChartDataChanged(ChartData data) {
		// No data is cached here, since draw() reads getChartData() each time, so a redraw request
		// is enough to pick up changes.
		if (getChartView() != null) {
			getChartView().invalidate();
		}
	}
}
