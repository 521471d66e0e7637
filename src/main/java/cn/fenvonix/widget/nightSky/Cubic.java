/*
 * Custom view that animates a field of jittered grid points, each linked by lines to five nearby
 * points. A Handler tick every 100 ms moves every point toward a random target near its origin,
 * redraws and reschedules itself; attaching reposts the tick and detaching cancels it. Size and
 * point count set through the setters take effect only in invalidate(true), which rebuilds the
 * points and neighbor lists. onDraw fades points and links by their distance from the first point.
 */
package cn.fenvonix.widget.nightSky;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class Cubic extends View {

    private final int defaultWidth = 800, defaultHeight = 800, defaultPointCount = 8, defaultStep = 1, defaultTimeStep = 100, defaultSteps = 20;
    private int height = defaultWidth,  width = defaultHeight,  pointCount = defaultPointCount,  realHeight = height,  realWidth = width, realPointCount = pointCount;
    private List<PointCubic> points;
    private Paint paint;
    /**
     * Message 1 is the only tick and each handled tick reposts itself, so every restart removes
     * pending messages first to keep a single chain running.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {

                for (int i = 0; i < points.size(); ++i) {
                    movePoint(points.get(i));

                }

                invalidate();

                handler.sendEmptyMessageDelayed(1, defaultTimeStep);
            }
        }
    };

    public Cubic(Context context) {
        this(context, null);
    }

    public Cubic(Context context, AttributeSet attrs) {
        super(context, attrs);
        points = new ArrayList<PointCubic>();
        initPaint(context, attrs);
        restart();
    }

    private float squaredDistance(PointCubic p1, PointCubic p2) {
        return (float) Math.pow(p1.x - p2.x, 2) + (float) Math.pow(p1.y - p2.y, 2);
    }

    private void restart() {
        createPoints();
        findNeighbors();
        handler.sendEmptyMessageDelayed(1, defaultTimeStep);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps the message posted by the constructor from starting a second tick
        // chain.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, defaultTimeStep);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    private void initPaint(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setColor(Color.WHITE);
    }

    private void movePoint(PointCubic p) {

        // A target of -1 marks none. Once either axis reaches its target, the next tick picks a
        // fresh target for both axes.
        if (p.targetX != -1 && p.targetY != -1) {
            p.x += p.stepX;
            p.y += p.stepY;

            if ((p.stepX > 0 && p.x >= p.targetX) || (p.stepX < 0 && p.x <= p.targetX)) {
                p.x = p.targetX;
                p.targetX = -1;
                p.stepX = 0;
            }
            if ((p.stepY > 0 && p.y >= p.targetY) || (p.stepY < 0 && p.y <= p.targetY)) {
                p.y = p.targetY;
                p.targetY = -1;
                p.stepY = 0;
            }
        } else {
            // The new target lies within 50 px of the origin on each axis and is reached in 20
            // steps; e.g. x at 100 heading for 130 moves 1.5 per tick, about 2 seconds at 100 ms
            // ticks.
            p.targetX = (float) (p.originX - 50 + Math.random() * 100);
            p.targetY = (float) (p.originY - 50 + Math.random() * 100);
            p.stepX = (p.targetX - p.x) / defaultSteps;
            p.stepY = (p.targetY - p.y) / defaultSteps;
        }
    }

    /**
     * Keeps up to five other points per point in slot order: an empty slot takes the candidate,
     * otherwise the first slot holding a farther point is overwritten, not necessarily the
     * farthest. onDraw reads all five slots, so at least six points are needed for none to stay
     * null.
     */
    private void findNeighbors() {
        int num = 5;
        for (int i = 0; i < points.size(); ++i) {
            boolean find = false;
            PointCubic[] neibs = new PointCubic[num];
            PointCubic p = points.get(i);

            for (int j = 0; j < points.size(); ++j) {
                find = false;
                PointCubic nb = points.get(j);
                if (p != nb) {
                    for (int k = 0; k < num; ++k) {
                        if (!find) {
                            if (neibs[k] == null) {
                                neibs[k] = nb;
                                find = true;
                            }
                        }
                    }
                    // This pass only runs once every slot is filled, so neibs[k] is never null
                    // here.
                    for (int k = 0; k < num; ++k) {
                        if (!find) {
                            if (squaredDistance(p, nb) < squaredDistance(p, neibs[k])) {
                                neibs[k] = nb;
                                find = true;
                            }
                        }
                    }
                }
            }

            p.neighbors = neibs;
        }
    }

    private void createPoints() {
        points.clear();
        // Steps one cell, width / pointCount by integer division, which must be positive. With 800
        // and 8 this gives 8 by 8 cells and 64 points; with 800 and 7 the step is 114 and x
        // reaches 798, giving 8 columns.
        for (int x = 0; x < realWidth; x = x + realWidth / realPointCount) {
            for (int y = 0; y < realHeight; y = y + realHeight / realPointCount) {
                // Each point lands at a random spot inside its cell, and that spot is also its
                // origin for the wandering motion.
                float px = (float) (x + Math.random() * realWidth / realPointCount);
                float py = (float) (y + Math.random() * realHeight / realPointCount);
                PointCubic p = new PointCubic();
                p.x = px;
                p.y = py;
                p.originX = px;
                p.originY = py;
                points.add(p);
            }
        }
    }

    public int getRealHeight() {
        return realHeight;
    }

    public int getRealWidth() {
        return realWidth;
    }

    public void invalidate(boolean requestLayout) {
        if (requestLayout) {
            // Rebuilding only when a staged value differs keeps repeated calls from resetting the
            // animation; the layout size is applied either way.
            if (width != realWidth || height != realHeight || pointCount != realPointCount) {
                realWidth = width;
                realHeight = height;
                realPointCount = pointCount;
                handler.removeMessages(1);
                restart();
            }
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(realWidth, realHeight);
            }
            params.width = realWidth;
            params.height = realHeight;
            setLayoutParams(params);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (points == null || paint == null) {
            return;
        }
        for (int i = 0; i < points.size(); ++i) {

            // Bands by squared distance from point 0, which starts near the top left: below
            // area/7.5, area/4.5 and area/2.25. At 800 by 800 these are about 292, 377 and 533 px,
            // giving faint, brighter, fainter and then invisible points and links.
            if (Math.abs(squaredDistance(points.get(0), points.get(i))) < realWidth * realHeight / (3 * 15 / 2d)) {
                points.get(i).lineAlpha = 0.1f;
                points.get(i).pointAlpha = 0.3f;
            } else if (Math.abs(squaredDistance(points.get(0), points.get(i))) < realWidth * realHeight / (3 * 3 / 2d)) {
                points.get(i).lineAlpha = 0.3f;
                points.get(i).pointAlpha = 0.6f;
            } else if (Math.abs(squaredDistance(points.get(0), points.get(i))) < realWidth * realHeight / (3 * 3 / 4d)) {
                points.get(i).lineAlpha = 0.06f;
                points.get(i).pointAlpha = 0.1f;
            } else {
                points.get(i).lineAlpha = 0f;
                points.get(i).pointAlpha = 0f;
            }

            paint.setAlpha((int) (points.get(i).pointAlpha * 255));
            canvas.drawCircle(points.get(i).x, points.get(i).y, 5, paint);

            paint.setAlpha((int) (points.get(i).lineAlpha * 255));

            // Each point draws all five of its links, so a pair that lists each other is drawn
            // twice.
            for (int k = 0; k < 5; ++k) {
                canvas.drawLine(points.get(i).x, points.get(i).y, points.get(i).neighbors[k].x, points.get(i).neighbors[k].y, paint);
            }
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPoints(int pointCount) {
        this.pointCount = pointCount;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public class PointCubic {
        float x, originX, y, originY;
        float pointAlpha = 1f, lineAlpha = 1f;
        float targetX = -1, targetY = -1;
        float stepX = 0, stepY = 0;
        PointCubic[] neighbors;
    }
}
