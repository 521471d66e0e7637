/*
 * Pages between its children vertically, one child per layout height. onInterceptTouchEvent claims
 * a vertical drag only when the current child can't scroll further that way. onTouchEvent then
 * moves the content with the finger from the page offset getHeight()*currentPage, recording the
 * drag direction in state and the finger's latest direction in pageState. On release, a fast flick
 * calls prePage or nextPage; otherwise handleScroll picks the child to settle on from those two
 * fields. scrollPage then starts a Scroller toward that child's offset and updates currentPage.
 * computeScroll advances that animation frame by frame and calls reset when it ends, and prePage
 * and nextPage can also be called directly to page without a touch.
 */
package cn.fenvonix.widget.pagerLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public class PagerLayout  extends LinearLayout {

    private Context context;
    private Scroller scroller;
    private float downY;
    private float downX;
    /**
     * Drag distance at the previous move event, compared with the new distance to tell whether the
     * finger is still moving away from the touch-down point or coming back.
     */
    private float lastDelta;
    private final int defaultDuration = 400;
    /**
     * Milliseconds for each settle animation passed to Scroller.startScroll.
     */
    private int scrollDuration = defaultDuration;
    /**
     * Pixels per second, scaled for the screen density; isFlingFast caps the measured speed at the
     * max and compares it against the min.
     */
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Direction of the whole drag from touch-down: STATE_UP when the finger is above its start
     * (content moving toward the next child), STATE_DOWN when below, STATE_SCROLL while a settle
     * animation runs, STATE_NONE when idle.
     */
    private State state = State.STATE_NONE;
    /**
     * Direction of the finger's latest movement, PAGE_UP while it moves up and PAGE_DOWN while it
     * moves down, on either side of the touch-down point.
     */
    private PageState pageState = PageState.PAGE_NONE;
    private float touchSlop; //滑动的有效距离 ViewConfiguration.getScaledTouchSlop()
    private VelocityTracker velocityTracker;
    /**
     * Index of the child being shown; its scroll offset is currentPage * getHeight(), and
     * scrollPage only steps it within 0 .. getChildCount()-1.
     */
    private int currentPage = 0;

    public enum State {
        STATE_UP,
        STATE_DOWN,
        STATE_SCROLL,
        STATE_NONE
    }

    public enum PageState {
        PAGE_UP,
        PAGE_DOWN,
        PAGE_NONE
    }

    /**
     * Returns the gesture fields to idle but keeps currentPage, the scroll position and any
     * running Scroller, so it can run as an animation starts or ends without moving the content.
     */
    private void reset() {


        Log.v("rbwidget", "reset:");
        downY = 0;
        downX = 0;
        lastDelta = 0;
        state = State.STATE_NONE;
        pageState = PageState.PAGE_NONE;

    }

    private void scrollToOffset(int x, int y) {
        scrollTo(x, y);
    }

    public PagerLayout(Context context) {
        this(context, null);
    }

    public PagerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    /**
     * The DecelerateInterpolator makes each settle slow down near its target, and vertical
     * orientation stacks the children in the order the page offsets assume.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Starts the settle animation chosen by state and pageState. A null view means the target page
     * does not exist, so the view settles back on the current page. Example with height 1000:
     * dragging down 300 from page 2 leaves scrollY at 1700, targets 1000 for a distance of -700,
     * and page becomes 1.
     */
    private void scrollPage(View view) {
        Log.v("rbwidget", "State:" + state);
        Log.v("rbwidget", "PageState:" + pageState);
        if (view != null) {
            Log.v("rbwidget", "scrollPagescrollPage:" + view);
            float needFlingDistance = 0;
            if (state == State.STATE_DOWN) {
                if (pageState == PageState.PAGE_DOWN) {
                    Log.v("rbwidget", "PAGE_DOWN) getScrollY():" + getScrollY());
                    if (getScrollY() > 0) {
                        Log.v("rbwidget", "PAGE_DOWN view.getHeight():" + view.getHeight());
                        // Settle on the previous page's offset, clamped at 0, so the distance is
                        // negative and the content moves back up.
                        int totalHeight = getHeight() * (currentPage - 1);
                        Log.v("rbwidget", "PAGE_DOWN totalHeight:" + totalHeight);
                        needFlingDistance = (totalHeight <= 0 ? 0 : totalHeight) + -getScrollY();
                        Log.v("rbwidget", "PAGE_DOWN) needFlingDistance:" + needFlingDistance);
                        if (currentPage > 0) {
                            currentPage = currentPage - 1;
                        }
                    }
                } else if (pageState == PageState.PAGE_UP) {
                    Log.v("rbwidget", "PAGE_UP getScrollY():" + getScrollY());
                    Log.v("rbwidget", "PAGE_UP view.getHeight():" + view.getHeight());
                    // The finger came back up after a downward drag, so the view returns to the
                    // current page: height 1000, page 2, scrollY 1900 gives +100 with the page
                    // unchanged.
                    if (getHeight() * currentPage > getScrollY()) {
                        needFlingDistance = getHeight() * currentPage - getScrollY();
                    }
                    Log.v("rbwidget", "PAGE_UP needFlingDistance:" + needFlingDistance);
                }
            } else if (state == State.STATE_UP) {
                if (pageState == PageState.PAGE_DOWN) {
                    Log.v("rbwidget", "PAGE_DOWN) getScrollY():" + getScrollY());
                    // An upward drag reversed, so the view heads back to the current page's
                    // offset: page 0, scrollY 200 gives -200.
                    if (getScrollY() > 0) {
                        Log.v("rbwidget", "PAGE_DOWN view.getHeight():" + view.getHeight());
                        int totalHeight = getHeight() * (currentPage);
                        Log.v("rbwidget", "PAGE_DOWN totalHeight:" + totalHeight);
                        needFlingDistance = (totalHeight <= 0 ? 0 : totalHeight) + -getScrollY();
                        Log.v("rbwidget", "PAGE_DOWN) needFlingDistance:" + needFlingDistance);
                    }
                } else if (pageState == PageState.PAGE_UP) {
                    Log.v("rbwidget", "PAGE_UP getScrollY():" + getScrollY());
                    Log.v("rbwidget", "PAGE_UP view.getHeight():" + view.getHeight());
                    // An upward drag still advancing targets the next page's offset: height 1000,
                    // page 0, scrollY 300 gives +700, and page becomes 1.
                    if (getHeight() * currentPage + getHeight() > getScrollY()) {
                        needFlingDistance = (getHeight() * currentPage + getHeight()) - getScrollY();
                    }
                    Log.v("rbwidget", "PAGE_UP needFlingDistance:" + needFlingDistance);
                    if (currentPage < getChildCount() - 1) {
                        currentPage = currentPage + 1;
                    }
                }
            }
            // STATE_SCROLL tells computeScroll to reset once the Scroller finishes; a distance
            // left at 0 still starts a zero-length animation that reaches that reset.
            state = State.STATE_SCROLL;
            scroller.startScroll(0, getScrollY(), 0, (int) needFlingDistance, scrollDuration);
            postInvalidate();
        } else {
            // With no target child, the view animates back to the current page's offset and goes
            // idle at once, since no page change is pending.
            scroller.startScroll(0, getScrollY(), 0, getHeight() * currentPage - getScrollY(), scrollDuration);
            postInvalidate();
            reset();
        }


    }

    /**
     * Picks the child to pass to scrollPage from state and pageState. A reversed drag settles on
     * the current child, an upward drag still moving up goes to the next child, and a downward
     * drag still moving down goes to the previous one. An index outside 0..getChildCount()-1 gives
     * null, which scrollPage treats as no such page. With neither state set, as after a tap, it
     * only resets.
     */
    private void handleScroll() {
        Log.v("rbwidget", "mStage:" + state);
        Log.v("rbwidget", "mPageState;" + pageState);
        View preView = null;
        View curView = null;
        View nextView = null;
        int preViewIndex = currentPage - 1;
        int currentViewIndex = currentPage;
        int nextViewIndex = currentPage + 1;
        if (preViewIndex >= 0 && preViewIndex < getChildCount()) {
            preView = getChildAt(preViewIndex);
        }

        if (currentViewIndex < 0 || currentViewIndex >= getChildCount()) {
            curView = null;
        } else {
            curView = getChildAt(currentViewIndex);
        }

        if (nextViewIndex >= 0 && nextViewIndex < getChildCount()) {
            nextView = getChildAt(nextViewIndex);
        }
        if (isBackwardState()) {
            scrollPage(curView);
        } else if (isForwardState()) {
            scrollPage(nextView);
        } else if (isDownState()) {
            scrollPage(preView);
        } else {
            reset();
        }
    }

    /**
     * this View can scroll to down
     * 能否向下滚动
     */
    protected boolean isCanDown() {
        boolean scrolled = false;
        for (int i = 0; i < getChildCount(); i++) {
            if (i == currentPage) {
                // True only when the current child is already at its top and a page exists above;
                // if currentPage is past the last child, the loop never matches and the result
                // stays false.
                if (!ViewCompat.canScrollVertically(getChildAt(i), -1) && currentPage != 0) {
                    scrolled = true;
                }
                break;
            } else continue;
        }
        Log.v("rbwidget", "isCanDown:" + scrolled);
        return scrolled;
    }

    /**
     * this View can scroll to up
     * 能否向上滚动
     */
    protected boolean isCanUp() {
        boolean scrolled = false;
        for (int i = 0; i < getChildCount(); i++) {
            if (i == currentPage) {
                // True only when the current child is already at its bottom and a page exists
                // below it.
                if (!ViewCompat.canScrollVertically(getChildAt(i), 1) && currentPage != getChildCount() - 1) {
                    scrolled = true;
                }
                break;
            } else continue;
        }
        Log.v("rbwidget", "isCanUp:" + scrolled);
        return scrolled;
    }

    private boolean isFlingFast() {
        // Units of 1000 give pixels per second, capped at maxFlingVelocity. PAGE_DOWN counts as
        // fast for downward finger speed above minFlingVelocity, PAGE_UP for upward speed above
        // it. Relies on the tracker obtained at ACTION_DOWN.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        if (pageState == PageState.PAGE_DOWN) {
            if (velocityTracker.getYVelocity() > minFlingVelocity) {
                return true;
            }

        } else if (pageState == PageState.PAGE_UP) {
            if (-velocityTracker.getYVelocity() > minFlingVelocity) {
                return true;
            }
        }
        return false;
    }

    /**
     * The drag and the latest movement point opposite ways, meaning the finger turned back, so the
     * page settles where it was.
     */
    private boolean isBackwardState() {
        boolean isBackward = false;
        if (state == State.STATE_UP && pageState == PageState.PAGE_DOWN) {
            isBackward = true;
        } else if (state == State.STATE_DOWN && pageState == PageState.PAGE_UP)
            isBackward = true;

        return isBackward;
    }

    /**
     * Dragged up and still moving up, so the view advances to the next child.
     */
    private boolean isForwardState() {
        boolean isForward = false;
        if (state == State.STATE_UP && pageState == PageState.PAGE_UP) {
            isForward = true;
        }
        return isForward;
    }


    /**
     * Dragged down and still moving down, so the view goes to the previous child.
     */
    private boolean isDownState() {
        boolean isDown = false;
        if (state == State.STATE_DOWN && pageState == PageState.PAGE_DOWN)
            isDown = true;
        return isDown;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


    }

    /**
     * Each call moves to the Scroller's current Y and posts another invalidate until the animation
     * finishes. Only a settle started by scrollPage (STATE_SCROLL) is then reset, so a drag in
     * progress keeps its state.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        Log.v("rbwidget", "computeScroll");
        //内部处理移动
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();

        } else if (state == State.STATE_SCROLL) {
            Log.v("rbwidget", "computeScroll reset");
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.v("rbwidget", "onInterceptTouchEvent:" + ev.getActionMasked());
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.v("rbwidget", "onInterceptTouchEvent MotionEvent.ACTION_DOWN::" + ev.getActionMasked());
                // A touch during the settle animation ends it at its target, so the drag starts
                // from the page it was going to.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    scrollTo(0, scroller.getFinalY());
                    reset();
                }
                downX = ev.getX();
                downY = ev.getY();
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                // Cleared so that speed is measured from this gesture only; movements are added
                // later in onTouchEvent.
                velocityTracker.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.v("rbwidget", "onInterceptTouchEvent  MotionEvent.ACTION_MOVE::" + ev.getActionMasked());
                float delY = ev.getY() - downY;
                float delX = ev.getX() - downX;
                lastDelta = delY;
                // Movement past half the touch slop claims the gesture when it is at least as
                // vertical as horizontal and the current child is at its edge. Otherwise events
                // keep going to the children, so scrollable pages scroll themselves first.
                if (delY < -touchSlop / 2 && Math.abs(delY) >= Math.abs(delX) && isCanUp()) {
                    //向上
                    state = State.STATE_UP;
                    return true; //拦截处理，然后进入onTouchEvent  这样可以处理连续滑动 否则只能处理一次滑动
                } else if (delY > touchSlop / 2 && Math.abs(delY) >= Math.abs(delX) && isCanDown()) {
                    //向下
                    state = State.STATE_DOWN;
                    return true; //拦截处理，然后进入onTouchEvent  这样可以处理连续滑动 否则只能处理一次滑动

                }
                break;

        }

        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured against this layout's own specs; page offsets are multiples of
        // getHeight(), so paging lines up only when each child is that tall, for example with
        // match_parent.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The action is not masked, so multi-touch pointer events land in default and go to super.
        int action = ev.getAction();
        Log.v("rbwidget", "onTouchEvent:" + action);
        boolean isConsumed = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.v("rbwidget", "onTouchEvent MotionEvent.ACTION_DOWN:" + action);
                downY = ev.getY(ev.getActionIndex());
                downX = ev.getX(ev.getActionIndex());
                // Returning true for the down event keeps the rest of this gesture coming here
                // when no child took it.
                isConsumed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                isConsumed = false;
                Log.v("rbwidget", "onTouchEvent MotionEvent.ACTION_MOVE:" + action);
                float moveY = ev.getY(ev.getActionIndex());
                float moveX = ev.getX(ev.getActionIndex());
                float delY = moveY - downY;//moveY是绝对的
                float delX = moveX - downX;
                float deltaYZ = Math.abs(delY);
                float deltaXZ = Math.abs(delX);
                if (delY < -touchSlop / 2) {
                    if (isCanUp()) {
                        // Content follows the finger from the current page's offset: with height
                        // 1000, page 1 and the finger 250 above its start, scrollY is 1250.
                        int calculatedScrollY = (int) (deltaYZ) + getHeight() * currentPage;
                        Log.v("rbwidget", "onTouchEvent MotionEvent.ACTION_MOVE deltaYZ:" + deltaYZ);
                        scrollToOffset(0, calculatedScrollY);
                        state = State.STATE_UP;
                        // A distance smaller than last time means the finger is heading back down.
                        pageState = lastDelta > deltaYZ ? PageState.PAGE_DOWN : PageState.PAGE_UP; //需要一个标志位  上一次的滑动
                        lastDelta = deltaYZ;
                    }
                } else if (delY > touchSlop / 2) {
                    if (isCanDown()) {
                        Log.v("rbwidget", "onTouchEvent MotionEvent.ACTION_MOVE -(int)(deltaYZ):" + -(int) (deltaYZ));
                        Log.v("rbwidget", "onTouchEvent MotionEvent.ACTION_MOVE -(int)(deltaY):" + -(int) (delY));

                        // Mirror of the upward case: with page 1 and the finger 250 below its
                        // start, scrollY is 1000 - 250 = 750.
                        scrollToOffset(0, -(int) (deltaYZ) + getHeight() * currentPage);
                        state = State.STATE_DOWN;
                        pageState = lastDelta > deltaYZ ? PageState.PAGE_UP : PageState.PAGE_DOWN;
                        lastDelta = deltaYZ;
                    }
                }
                // Only move events feed the tracker, so isFlingFast sees speeds from this drag
                // alone.
                velocityTracker.addMovement(ev);
                velocityTracker.computeCurrentVelocity(1000);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isConsumed = false;
                Log.v("rbwidget", "onTouchEvent MotionEvent.ACTION_UP:" + action);
                // A fast flick pages by its own direction alone, even against the drag: a quick
                // downward flick goes to the previous child and a quick upward one to the next.
                if (isFlingFast()) {
                    if (pageState == PageState.PAGE_DOWN) {
                        prePage();
                    } else if (pageState == PageState.PAGE_UP) {
                        nextPage();
                    } else {
                        handleScroll();
                    }
                } else {
                    handleScroll();
                }
                // Recycled and set to null so the next touch-down obtains a fresh tracker.
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            default:
                isConsumed = false;
                break;
        }

        // Move, release and other events are also passed to LinearLayout's handling, and its
        // result is returned.
        if (!isConsumed) {
            return super.onTouchEvent(ev);
        }

        return isConsumed;
    }

    /**
     * Uses the same path as a finished downward drag; when there is no previous child, the view
     * settles back on the current page.
     */
    public void prePage() {
        state = State.STATE_DOWN;
        pageState = PageState.PAGE_DOWN;
        handleScroll();
    }

    /**
     * Uses the same path as a finished upward drag; when there is no next child, the view settles
     * back on the current page.
     */
    public void nextPage() {
        state = State.STATE_UP;
        pageState = PageState.PAGE_UP;
        handleScroll();
    }
}
