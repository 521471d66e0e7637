/*
 * Frame layout holding one Cubic view that the user can drag or send gliding toward a tapped spot.
 * A press inside the child followed by a move past the touch slop translates it with the finger;
 * lifting without such a drag starts a glide driven by TimerTick through a Handler. While a glide
 * runs, touches go to the superclass and new glides are refused. Positions are applied as view
 * translation.
 */
package cn.fenvonix.widget.nightSky;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class CubicTouchView extends FrameLayout {

    private float downX, downY, startTranslateX, startTranslateY;
    private int touchSlop;
    private final int defaultScale = 1, maxSteps = 50;
    private boolean moved = false, animating = false;
    private Cubic cubicView;
    private final Handler handler = new Handler();
    private final TimerTick timerTick = new TimerTick();

    public CubicTouchView(Context context) {
        this(context, null);
    }

    public CubicTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCubic(context, attrs);
    }

    private float getCubicTranslationX() {
        return cubicView.getTranslationX();
    }

    private float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    private void initCubic(Context context, AttributeSet attrs) {
        cubicView = new Cubic(context);
        addView(cubicView);
        // Applies the child's default 800 by 800 size as its layout params before it is measured.
        cubicView.invalidate(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void moveCubic(boolean move, float x, float y) {
        if (move) {

            setCubicTranslation(x, y);
        } else {
            // Refusing while animating keeps one run of the shared TimerTick at a time.
            if (animating) {
                return;
            }
            animating = true;
            timerTick.setCoordinate(getChildX(), getChildY(), x, y);
        }
    }

    private boolean isInsideCubic(float x, float y) {
        return x >= getChildX() && x <= getChildX() + getChildWidth() && y >= getChildY() && y <= getChildY() + getChildHeight();
    }

    private float getCubicTranslationY() {
        return cubicView.getTranslationY();
    }

    private void setCubicTranslation(float x, float y) {
        // Translation setters exist from API level 11; below it the child stays put.
        if (Integer.valueOf(Build.VERSION.SDK) >= 11) {
            cubicView.setTranslationX(x);
            cubicView.setTranslationY(y);
        }
    }

    private int getChildHeight() {
        return cubicView.getBottom() - cubicView.getTop();
    }

    private int getChildWidth() {
        return cubicView.getRight() - cubicView.getLeft();
    }

    private float getChildX() {
        return cubicView.getLeft() + cubicView.getTranslationX();
    }

    private float getChildY() {
        return cubicView.getTop() + cubicView.getTranslationY();
    }

    private float getLongDistance() {
        return (float) Math.sqrt(Math.pow(getRight() - getLeft(), 2) + Math.pow(getBottom() - getTop(), 2));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (animating) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;

                startTranslateX = getCubicTranslationX();
                startTranslateY = getCubicTranslationY();

                // A press inside the child counts as moved already, so lifting there without
                // sliding sets the translation directly instead of gliding.
                if (isInsideCubic(downX, downY)) {
                    moved = true;
                } else {
                    moved = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();

                // Within the slop, moved is cleared even after a press inside the child, so a
                // press that only wobbles ends in a glide rather than a drag.
                if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    moved = true;
                } else {
                    moved = false;
                    break;
                }

                float deltaX = x - downX;
                float deltaY = y - downY;
                // The new translation is the value at press time plus the finger offset, so the
                // child keeps its grab point under the finger.
                moveCubic(moved, startTranslateX + deltaX, startTranslateY + deltaY);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                x = event.getX();
                y = event.getY();

                if (moved) {
                    deltaX = x - downX;
                    deltaY = y - downY;
                    moveCubic(moved, startTranslateX + deltaX, startTranslateY + deltaY);
                } else {
                    // The glide target puts the child's top-left a third of its size up and left
                    // of the tap; integer division, e.g. width 800 gives 266.
                    moveCubic(moved,
                            event.getX() - (getChildWidth()) / 3,
                            event.getY() - (getChildHeight()) / 3);
                }

                moved = false;
                break;
        }

        // Returning true keeps the rest of the gesture coming, including for presses outside the
        // child.
        return true;
    }

    /**
     * Shared animator: setCoordinate computes the steps and posts it, and run advances one step
     * per post, reposting itself with a 1 ms delay until the last step snaps to the target and
     * clears animating.
     */
    private class TimerTick implements Runnable {

        private float currentX, currentY, targetX, targetY, deltaX, deltaY;
        private int step = 0, totalSteps = 0;
        private long startTime = 0;

        @Override
        public void run() {
            ++step;

            // With totalSteps 15, runs 1 to 14 each add a delta and run 15 lands on the target;
            // with totalSteps 0 the first run lands at once, so the infinite or NaN deltas from
            // dividing by zero are never applied.
            if (step >= totalSteps) {
                Log.d(CubicTouchView.class.getName(), "diffTimes:" + (System.currentTimeMillis() - startTime));
                setCubicTranslation(targetX, targetY);
                animating = false;
                handler.removeCallbacks(this);
            } else {
                currentX += deltaX;
                currentY += deltaY;
                setCubicTranslation(currentX, currentY);
                handler.postDelayed(timerTick, 1);
            }
        }

        public void setCoordinate(float currentX, float currentY, float targetX, float targetY) {
            this.currentX = currentX;
            this.currentY = currentY;
            this.targetX = targetX;
            this.targetY = targetY;
            step = 0;
            // Steps scale with the share of this layout's diagonal covered, capped at 50: on a
            // 1000 px diagonal a 300 px glide takes 15 steps.
            totalSteps = (int) (distance(currentX, currentY, targetX, targetY) / getLongDistance() * maxSteps);
            if (totalSteps >= maxSteps) {
                totalSteps = maxSteps;
            }
            Log.d(CubicTouchView.class.getName(), "totalStep:" + totalSteps);
            deltaX = (targetX - currentX) / totalSteps;
            Log.d(CubicTouchView.class.getName(), "deltaX:" + deltaX);
            deltaY = (targetY - currentY) / totalSteps;
            Log.d(CubicTouchView.class.getName(), "deltaY:" + deltaY);
            startTime = System.currentTimeMillis();
            handler.post(timerTick);
        }
    }
}
