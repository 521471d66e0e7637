/*
 * Swipes a single list row sideways to reveal a delete area or to remove it. dispatchTouchEvent
 * records the row under a down press and decides, from touch slop and X velocity, when a drag
 * becomes a slide. onTouchEvent then scrolls that row's content with handleMove, and on release
 * settleSlide either opens it through startDelete or closes it through scrollBack. Both animations
 * run on one Scroller, which computeScroll copies into slidingView each frame. The state field,
 * changed only through setState, gates each phase and decides whether the parent may intercept
 * touches.
 */
package cn.fenvonix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.Scroller;

public class SlideListView extends ListView {
    /**
     * Absolute X velocity, in pixels per second as computed by getScrollVelocity, above which a
     * move starts a slide even before the finger leaves the touch slop.
     */
    private static final int minFlingVelocity = 600; // pixels per second

    /**
     * itemView is the whole row under the last down press, used to hit-test the revealed strip;
     * slidingView is the view that actually scrolls, either the child found by removeResId or the
     * row itself.
     */
    private View itemView;
    private View slidingView;
    /**
     * Adapter position of the row being slid; canSlide refuses to slide while this is
     * INVALID_POSITION, which it stays until a down press lands on a slidable row in STATE_NONE.
     */
    private int slidePosition = INVALID_POSITION;

    private Scroller scroller;

    private VelocityTracker velocityTracker;
    private OnRemoveItemListener removeItemListener;
    private OnStateListener stateListener;

    private int touchSlop;
    private int lastX, lastY;
    /**
     * -1, the value when there are no attributes, makes findItemView scroll the whole row; from
     * XML the default is 0, which getChildAt(int, int) also treats as the whole row.
     */
    private int removeResId = -1; //滑动元素的id

    private int itemLeft;
    /**
     * The attribute-less constructor leaves this false, so code-created lists need
     * enableSlide(true); XML-inflated lists default to true.
     */
    private boolean slideEnabled;

    private int viewWidth = 0; //listview的宽度
    /**
     * 0 means open to half the list width and delete on arrival; a positive value opens the row to
     * that width and waits for itemDelete.
     */
    private float slideWidth = 0; //可滑动的宽度
    /**
     * Set when a down press starts closing an open row; it blocks checkStartSlide until a later
     * down press in STATE_NONE on a slidable row clears it, so the same gesture cannot reopen the
     * row.
     */
    private boolean scrollBackPending = false;

    public enum SlideState {
        STATE_DELETE,
        STATE_SLIDE,
        STATE_SLIDE_BACK,
        STATE_NONE
    }

    private SlideState state = SlideState.STATE_NONE;

    public SlideListView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SlideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Maps an adapter position to the visible child and returns null for header rows so they never
     * slide; contentId -1 returns the whole row, any other id goes through getChildAt(int, int).
     */
    private View findItemView(int pos, int contentId) {
        if (getHeaderViewsCount() > 0 && pos < getHeaderViewsCount())
            return null;
        return contentId != -1 ? getChildAt(pos - getFirstVisiblePosition(), contentId)
                : getChildAt(pos - getFirstVisiblePosition());
    }

    private void startDelete() {
        // Example with slideWidth 0 and a 1080 px list: the target is 540, so from scrollX 400 the
        // row moves 140 px over 280 ms, two milliseconds per pixel.
        float where = slideWidth == 0 ? viewWidth / 2 : slideWidth;
        int moveTo = (int) (where - slidingView.getScrollX());
        int speed = Math.abs(moveTo) * 2;
        setState(SlideState.STATE_DELETE);
        scroller.startScroll(slidingView.getScrollX(), 0, moveTo, 0, speed);
        // With a custom width the row only stays open and removal waits for itemDelete; otherwise
        // the delete fires once the animation's duration has passed.
        if (slideWidth == 0) {
            performDelete(speed);
        }
        postInvalidate();
    }

    /**
     * Runs on the UI thread after the delay. The row's horizontal scroll is reset to zero before
     * removeItem, and the state returns to NONE even when no listener is set.
     */
    private void performDelete(long delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (removeItemListener != null) {
                    if (slidingView != null) {
                        slidingView.scrollTo(0, scroller.getCurrY());
                    }
                    removeItemListener.removeItem(slidingView, slidePosition);
                }
                setState(SlideState.STATE_NONE);
            }
        }, delay);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WIDGET_SlideListView, defStyle, 0);
            removeResId = array.getInt(R.styleable.WIDGET_SlideListView_slide_id, 0);
            slideEnabled = array.getBoolean(R.styleable.WIDGET_SlideListView_slide_enable, true);
            slideWidth = array.getDimension(R.styleable.WIDGET_SlideListView_slide_width, 0);
            array.recycle();
        }
    }


    private boolean handleDown(MotionEvent event) {
        // a down event is consumed while the scroller is still running
        if (!scroller.isFinished())
            return true;

        lastX = (int) event.getX();
        lastY = (int) event.getY();
        // pointToPosition gives INVALID_POSITION outside any row; that falls to the final return
        // true, which makes dispatchTouchEvent swallow the press.
        int pos = pointToPosition(lastX, lastY);
        if (pos != INVALID_POSITION) {
            // A row is held open at a custom width, so this press either goes through to the
            // revealed strip or closes the row, and never starts a new slide.
            if (state != SlideState.STATE_NONE && slideWidth > 0) {
                //自定义的slideWidth，所以要特殊处理
                if (state == SlideState.STATE_DELETE && itemView != null) {
                    // The strip is the rightmost slideWidth pixels of the open row; for example, a
                    // row ending at 1080 with slideWidth 240 passes presses with x above 840 on to
                    // its own children.
                    if (lastY > itemView.getTop() && lastY < itemView.getBottom() &&
                            lastX > itemView.getRight() - slideWidth) {
                        //delete的时候 不能响应item的其他点击事件
                        return false;
                    }
                }
                scrollBackPending = true;
                scrollBack();
                return false;
            }

            slidingView = findItemView(pos, removeResId);
            itemView = findItemView(pos, -1);
            if (slidingView != null) {
                // slidingView and itemView are replaced on every press that hits a row, but
                // slidePosition and scrollBackPending are reset only when nothing is sliding or
                // animating.
                if (state == SlideState.STATE_NONE) {
                    Log.d("**devlog**", "isScrollback:" + scrollBackPending);
                    scrollBackPending = false;
                    itemLeft = slidingView.getLeft();
                    slidePosition = pos;
                    setState(SlideState.STATE_NONE);
                }
            } else {
                // A header row was pressed: whatever row was open is closed.
                scrollBackPending = true;
                scrollBack();
            }
            return false;
        }
        return true;
    }

    private void settleSlide() {
        float dstX = slidingView.getScrollX();
        // Example: a 1080 px list with slideWidth 0 opens once scrollX reaches 360; with
        // slideWidth 240 the threshold is 80.
        float whereToSettle = slideWidth == 0 ? viewWidth / 3 : slideWidth / 3;
        if (dstX >= whereToSettle) {
            startDelete();
        } else {
            scrollBack();
        }
    }

    private boolean checkStartSlide(MotionEvent event) {
        // No slide can start while a row is closing, or after a press that began closing one.
        if (scrollBackPending || state == SlideState.STATE_SLIDE_BACK) {
            return false;
        }

        // Either a fast fling or a drag that passes the slop horizontally while staying inside it
        // vertically; with slop 24, moving 30 px right and 10 px down starts a slide, but 30 right
        // and 30 down does not.
        if (Math.abs(getScrollVelocity()) > minFlingVelocity ||
                (Math.abs(event.getX() - lastX) > touchSlop && // 判断是否为左右滑动，比较是否小于另一项
                Math.abs(event.getY() - lastY) < touchSlop)) {
            // STATE_SLIDE makes setState stop the parent from intercepting and makes canSlide
            // true, so onTouchEvent takes over the rest of the gesture.
            setState(SlideState.STATE_SLIDE);
            return true;
        }
        return false;
    }

    private boolean canSlide() {
        return slideEnabled && slidePosition != INVALID_POSITION && state == SlideState.STATE_SLIDE;
    }

    /**
     * Always returns false, so dispatchTouchEvent never consumes ACTION_UP here and the up still
     * reaches onTouchEvent for handleRelease.
     */
    private boolean recordPosition(MotionEvent event) {
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        pointToPosition(lastX, lastY);
        return false;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private boolean handleMove(MotionEvent event) {
        int moveX = (int) event.getX();
        int moveY = (int) event.getY();
        if (slidingView != null) {
            // Positive when the finger moves left, which raises scrollX and reveals the row's
            // right side.
            int deltaX = lastX - moveX;
            lastX = moveX;
            //触发的是左右滑动
            if (deltaX > 0 && slidingView.getScrollX() >= (slideWidth == 0 ? viewWidth / 2 : slideWidth)) {
                return false;
            }
            if (deltaX < 0 && slidingView.getScrollX() <= 0 - (slideWidth == 0 ? viewWidth / 2 : slideWidth)) {
                return false;
            }
            //表示向左滑动，现在剩余的宽度小于已滑动的宽度
            if (slidingView.getScrollX() + deltaX >= viewWidth / 2) {
                deltaX = viewWidth / 2 - slidingView.getScrollX();
            }
            //表示向右滑动，现在经过的宽度小于可滑动的宽度
            if (slidingView.getScrollX() + deltaX <= 0) {
                deltaX = 0 - slidingView.getScrollX();
            }
            slidingView.scrollBy(deltaX, 0);
            return false;
        }
        return false;
    }

    private boolean handleRelease(MotionEvent event) {
        if (slidingView != null) {
            getScrollVelocity();
            // settleSlide chooses between opening and closing from the row's scrollX alone.
            settleSlide();
            recycleVelocityTracker();
        }
        return false;
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Needs a tracker created by trackVelocity; units of 1000 give pixels per second, matching
     * minFlingVelocity.
     */
    private int getScrollVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the animation runs; each frame copies its
        // position into slidingView and posts another invalidate until it finishes.
        if (scroller.computeScrollOffset()) {
            if (slidingView != null) {
                slidingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getAction is compared unmasked, so extra fingers' pointer events fall through to the
        // default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (slideEnabled) {
                    trackVelocity(event);
                    // true means an animation is running or no row was hit; super is then skipped,
                    // so the list never sees this down.
                    if (handleDown(event)) {
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (slideEnabled) {
                    // While sliding, onTouchEvent feeds the tracker instead, so each move is added
                    // only once.
                    if (!canSlide()) {
                        trackVelocity(event);
                    }
                    checkStartSlide(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (slideEnabled) {
                    recycleVelocityTracker();
                    if (recordPosition(event)) {
                        return true;
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public void enableSlide(boolean enable) {
        slideEnabled = enable;
    }

    /**
     * Returns the descendant of the visible child at index whose id is removeResId, falling back
     * to the child itself when the id is 0 or not found; the parameter shadows the field of the
     * same name.
     */
    public View getChildAt(int index, int removeResId) {
        View child = getChildAt(index);
        if (removeResId != 0 && child != null) {
            View v = child.findViewById(removeResId);
            return v == null ? child : v;
        }
        return child;
    }

    /**
     * Used with a custom slideWidth to remove the opened row at once through the listener.
     */
    public void itemDelete() {
        performDelete(0L);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Updated on every layout; before the first layout it is 0, so the half-width and
        // third-width fallbacks are also 0.
        viewWidth = getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once a slide has started, this view consumes every event of the gesture, so the list
        // neither scrolls nor clicks.
        if (canSlide()) {
            trackVelocity(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    handleMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    handleRelease(event);
                    break;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void scrollBack() {
        if (slidingView != null) {
            float where = slidingView.getScrollX();
            // A row left at scrollX 0 while not idle is first jumped to slideWidth, so there is a
            // distance to animate back.
            if (where == 0 && state != SlideState.STATE_NONE) {
                where = slideWidth;
                slidingView.setScrollX((int) where);
            }
            int moveTo = 0 - (int) where;
            // Example: scrollX 240 gives moveTo -240 and 480 ms; STATE_SLIDE_BACK lasts that long
            // before the posted task sets STATE_NONE.
            int speed = Math.abs(moveTo) * 2;
            setState(SlideState.STATE_SLIDE_BACK);
            scroller.startScroll(slidingView.getScrollX(), 0, moveTo, 0, speed);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setState(SlideState.STATE_NONE);
                }
            }, speed);
            postInvalidate();
        }
    }

    public void setOnRemoveItemListener(OnRemoveItemListener removeItemListener) {
        this.removeItemListener = removeItemListener;
    }

    public void setRemoveResId(int removeResId) {
        this.removeResId = removeResId;
    }

    public void setSlideWidth(float slideWidth) {
        this.slideWidth = slideWidth;
    }

    protected void setState(SlideState state) {
        this.state = state;
        // Only STATE_SLIDE asks the parent not to intercept, keeping an enclosing scroll container
        // off the horizontal drag; every other state releases it. getParent() is dereferenced, so
        // a parent must exist.
        getParent().requestDisallowInterceptTouchEvent(state == SlideState.STATE_SLIDE);
        if (stateListener != null) {
            stateListener.onState(state);
        }
    }

    public void setStateListener(OnStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Receives slidingView and slidePosition from performDelete.
     */
    public interface OnRemoveItemListener {
        public void removeItem(View v, int position);
    }

    /**
     * Notified on every setState call, including repeated STATE_NONE.
     */
    public interface OnStateListener {
        public void onState(SlideState state);
    }
}
