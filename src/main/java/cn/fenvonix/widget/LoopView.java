/*
 * Draws a vertical wheel of strings and turns it by touch. Drags change totalScrollY directly,
 * flings hand off to a timer task, and each settle snaps to a whole item. The selected index is
 * initPosition plus totalScrollY divided by the item height, rounded, then wrapped when looping or
 * clamped when not. The handler brings timer messages onto the main thread, where it either
 * redraws or settles, and settle is the only place the listener is told. setArrayList and
 * setCurrentItem reset totalScrollY to zero, so the scroll offset always counts from the last
 * chosen start.
 */
package cn.fenvonix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * A wheel of text items. A drag turns it, a fling keeps it turning through LoopTimerTask, and it
 * settles on the item nearest the centre line. totalScrollY is measured from initPosition, one
 * item being spacingFactor * textHeight pixels. With isLoop the items repeat without end.
 */
public class LoopView extends View {
    /**
     * The measured height fits five items, and onDraw draws one more beyond each edge so rows
     * slide in smoothly.
     */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * 1000 redraws while a fling turns the wheel; 2000 settles it once the fling has stopped.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2000) {
                settle();
            } else {
                invalidate();
            }
        }
    };
    /**
     * Only one fling timer runs at a time, because startFling cancels the previous one before
     * scheduling another.
     */
    Timer timer;
    List<String> items = new ArrayList<String>();
    boolean isLoop = true;
    int initPosition;
    /**
     * Pixels turned since the last setCurrentItem; a positive value means later items have moved
     * toward the centre.
     */
    int totalScrollY;
    float spacingFactor = 2.0F;
    /**
     * Rounded up from the text size; with 16sp and scaledDensity 2 this is 32 px, which makes an
     * item 64 px at the default spacing.
     */
    int textHeight;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final GestureDetector gestureDetector;
    private String unit = "";
    private float lastY;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaled pixels, so the text follows the user's font size setting.
        float textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        textHeight = (int) Math.ceil(textSize);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
    }

    private float itemHeight() {
        return spacingFactor * textHeight;
    }

    /**
     * The item shown at a position counted from the first item, or -1 past either end of a wheel
     * that does not loop.
     */
    private int indexAt(int position) {
        if (isLoop) {
            // Adding size before the second modulo turns Java's negative remainder into a valid
            // index: with 12 items, position -1 gives (-1 + 12) % 12 = 11.
            return (position % items.size() + items.size()) % items.size();
        }
        return position >= 0 && position < items.size() ? position : -1;
    }

    public void setArrayList(List<String> list, String unit) {
        this.items = list;
        this.unit = unit;
        // A new list always starts at its first item, so callers must set the selection after
        // setting the list.
        setCurrentItem(0);
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public void setNotLoop() {
        isLoop = false;
    }

    public void setCurrentItem(int position) {
        initPosition = position;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        // With item height 64, initPosition 3 and totalScrollY 100: 3 + round(1.5625) = 5. A wheel
        // that does not loop clamps this to the list's ends.
        int position = initPosition + Math.round(totalScrollY / itemHeight());
        return isLoop ? indexAt(position) : Math.max(0, Math.min(items.size() - 1, position));
    }

    public String getCurrentItemValue() {
        return items.get(getCurrentItem());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    void startFling(float velocityY) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The task runs every 10 ms starting at once, and it is handed the timer it runs on.
        timer.schedule(new LoopTimerTask(this, velocityY, timer), 0, 10);
    }

    /**
     * Turns the wheel so the nearest item sits on the centre line and reports it.
     */
    private void settle() {
        // Rounds to the nearest whole item and converts back to pixels: with item height 64, 100
        // becomes round(1.5625) = 2 items, which is 128.
        totalScrollY = Math.round(Math.round(totalScrollY / itemHeight()) * itemHeight());
        invalidate();
        if (listener != null) {
            listener.onItemSelected(getCurrentItem());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // flung holds what the detector returned; when it is true on the final event, the wheel is
        // left to the fling instead of settling here.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up brings later items to the centre.
                totalScrollY += (int) (lastY - event.getY());
                lastY = event.getY();
                if (!isLoop) {
                    // These limits keep the first item from moving below the centre line and the
                    // last from moving above it: with initPosition 2 and item height 64, the
                    // scroll runs from -128 to (size - 3) * 64.
                    int minScrollY = (int) (-initPosition * itemHeight());
                    int maxScrollY = (int) ((items.size() - 1 - initPosition) * itemHeight());
                    totalScrollY = Math.max(minScrollY, Math.min(maxScrollY, totalScrollY));
                }
                invalidate();
                break;
            // This branch covers up, cancel and every other action besides down and move.
            default:
                if (!flung) {
                    settle();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        // floor rather than a cast, so a negative scroll still steps down by whole items: -10 px
        // with item height 64 gives steps -1 and offset 54.
        int steps = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - steps * itemHeight;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        // With five visible items, i runs from -3 to 3, drawing one extra row past each edge so a
        // partly scrolled row still appears.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = indexAt(initPosition + steps + i);
            if (index < 0) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            // Only the row within half an item of the centre gets the unit and the darker paint.
            boolean centered = Math.abs(y - centerY) < itemHeight / 2;
            canvas.drawText(centered ? items.get(index) + unit : items.get(index), centerX,
                    y + textHeight / 3f, centered ? centerPaint : textPaint);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}
