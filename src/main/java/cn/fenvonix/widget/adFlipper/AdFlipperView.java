/*
 * Rotates through adapter items in a vertical list, jumping to the next position each interval
 * through a Handler that reposts this view as a Runnable. The running flag gates each tick: start
 * posts the first tick one interval later, run advances with wraparound and reposts, and stop
 * clears the flag and removes pending ticks. Setting an adapter or an interval stops the loop, so
 * start must be called again. Drag moves are ignored, and detaching pauses a running loop that
 * reattaching resumes.
 */
package cn.fenvonix.widget.adFlipper;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AdFlipperView extends RecyclerView implements Runnable {

    /**
     * default height
     */
    private final int defaultHeight = 210;
    /**
     * default millis timer interval
     */
    private final int defaultIntervalMillis = 3000;
    /**
     * handler
     */
    private Handler handler;
    /**
     * millis time interval
     */
    private long intervalMillis = defaultIntervalMillis;
    /**
     * running or not
     */
    private boolean running = false;
    /**
     * position
     */
    private int currentPosition = 0;
    /**
     * layoutManager
     */
    private LinearLayoutManager layoutManager = null;

    /**
     * construct
     *
     * @param context context
     */
    public AdFlipperView(Context context) {
        super(context);
        init(context);
    }

    /**
     * construct
     *
     * @param context context
     * @param attrs attrs
     */
    public AdFlipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * construct
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle style id
     */
    public AdFlipperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * init view
     *
     * @param context context
     */
    private void init(Context context) {
        // Created without a Looper, so ticks are delivered on the thread that constructs the view,
        // normally the main thread.
        handler = new Handler();
        layoutManager = new LinearLayoutManagerWithSmoothScroller(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Refusing to intercept ACTION_MOVE keeps drags from being taken over for scrolling; other
        // actions follow the usual RecyclerView handling.
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        } else {
            return super.onInterceptTouchEvent(e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Height must come from an exact measure spec, such as a fixed size; wrap_content never
        // yields EXACTLY and throws here.
        if (mode != MeasureSpec.EXACTLY) {
            throw new IllegalArgumentException("must be exactly mode");
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        } else {
            return super.onTouchEvent(e);
        }
    }

    @Override
    public void run() {

        if (running) {
            if (getAdapter().getItemCount() > 0) {
                // Steps forward and wraps: with 3 items and currentPosition 2, it becomes 3, which
                // is not below the count, so it resets to 0.
                currentPosition++;
                if (currentPosition >= getAdapter().getItemCount()) {
                    currentPosition = 0;
                }
                layoutManager.scrollToPosition(currentPosition);
            }

            handler.postDelayed(this, intervalMillis);
        }
    }

    /**
     * set adapter
     *
     * @param adapter adapter
     */
    public void setAdapter(SimpleRecyclerListAdapter adapter) {
        // Stopping first and resetting to 0 means a new list starts from its first item with no
        // tick pending against the old one.
        stop();
        currentPosition = 0;
        super.setAdapter(adapter);
        layoutManager.scrollToPosition(currentPosition);
    }

    /**
     * set millis time interval
     *
     * @param intervalMillis intervalMillis
     */
    public void setMillisTime(long intervalMillis) {
        stop();
        this.intervalMillis = intervalMillis;
    }

    /**
     * start looping
     */
    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(this, intervalMillis);
        }
    }

    /**
     * stop looping
     */
    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(this);
            handler.postDelayed(this, intervalMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only pending ticks are removed; running stays true so onAttachedToWindow can resume the
        // loop.
        handler.removeCallbacks(this);
        super.onDetachedFromWindow();
    }

}
