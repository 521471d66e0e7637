/*
 * A LinearLayout that stacks a header container, a content container and a footer container along
 * one axis and turns drags on the content into pull-to-refresh and pull-to-load gestures.
 * onInterceptTouchEvent takes over a drag once it passes half the touch slop, and onTouchEvent
 * then moves the content, by scrolling the whole view in scroll mode or by changing padding
 * otherwise. While dragging, the offset is compared with the active layout's load height to choose
 * PULL_TO_REFRESH or RELEASE_TO_REFRESH. On release, run() is posted and re-posts itself each
 * animation frame, easing the offset to its end value and then switching the layout to REFRESHING,
 * which pins it in view and calls the listener. canTouch blocks every touch from release until the
 * animation ends or a complete/reset call arrives; empty and error views are delegated to
 * stateView.
 */
package cn.fenvonix.widget.pullRefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import cn.fenvonix.widget.R;
import cn.fenvonix.common.log.Log;

/**
 * Runnable is implemented so that this same instance can be posted as each frame of the settle
 * animation that follows a release.
 */
public class PullToRefresh extends LinearLayout implements ILoad<View>, IRefresh<View>, IStateView, LoadingLayout.ILoadingLayoutSizeChanged,
        Runnable {
    /**
     * Compared against the orientation field, not LinearLayout's own constant; any other value,
     * including the default VERTICAL, takes the vertical code paths.
     */
    public static final int HORIZONTAL = 2;
    /**
     * Used only for scroll-mode refresh drags, which move the view by half the finger distance; a
     * 120 px drag scrolls 60 px.
     */
    static final float DRAG_RATIO = 2.0f;
    static float defaultOffset = 50.f;
    /**
     * TYPE_LAYOUT_DEFAULT and TYPE_LAYOUT_OUTNER share the value 1, so the default is the outer
     * mode.
     */
    public static final int TYPE_LAYOUT_DEFAULT = 1;
    /**
     * Outer mode: the constructors build the content container and add all three containers in
     * code.
     */
    public static final int TYPE_LAYOUT_OUTNER = 1;
    /**
     * Inner mode: the XML supplies a child carrying widget_pullrefresh_container_id, and the
     * structure is built lazily in onLayout.
     */
    public static final int TYPE_LAYOUT_INNER = 2;
    /**
     * Multiplies the load height to give the drag threshold between PULL_TO_REFRESH and
     * RELEASE_TO_REFRESH; at 1, a 100 px layout switches once the offset passes 100 px.
     */
    static int heightScale = 1;
    public static final int VERTICAL = 1;
    /**
     * Holds the header LoadingLayout; its contents are swapped by setRefreshingLayout, and it is
     * resized by the size-change callbacks.
     */
    private final FrameLayout refreshingContainer;
    /**
     * Holds the footer LoadingLayout; its contents are swapped by setLoadingLayout.
     */
    private final FrameLayout loadingContainer;
    private final boolean headerEnabled = true;
    private final int minOffset = 0;
    /**
     * Length of the settle animation in ms; run() clamps elapsed time against it, so the animation
     * reaches its end value within this time at the latest.
     */
    private final long animDuration = 1200L;
    /**
     * Posts the first animation frame on release; later frames go through
     * ViewCompat.postOnAnimation.
     */
    private final Handler handler;
    private boolean loadEnabled = true;
    private boolean refreshEnabled = true;
    private boolean endEnabled = true;
    /**
     * Position at ACTION_DOWN. Every move distance is measured from here, not from the previous
     * move, so each move sets the offset outright instead of adding to it.
     */
    private float lastX = -1.0F;
    private float lastY = -1.0F;
    /**
     * Position of the previous ACTION_MOVE in this gesture; -1 means no move has happened yet. The
     * padding-mode load branch refuses to start until this is set.
     */
    private float preMotionX = -1.0F;
    private float preMotionY = -1.0F;
    /**
     * Selects the two movement models: true scrolls the whole view with scrollTo, false shifts
     * content with padding. setState(int) flips it.
     */
    private boolean scrollEnabled;
    /**
     * Read from XML in the two-argument constructor; the one-argument constructor leaves it at 0,
     * which behaves as vertical.
     */
    private int orientation;
    /**
     * Set when a move changed an offset; ACTION_UP uses it to decide whether to start the settle
     * animation.
     */
    private boolean isMoving = false;
    /**
     * -1 means the animation has not started; the first run() call only stamps the time and moves
     * nothing.
     */
    private long startTime = -1L;
    private Interpolator interpolator;
    /**
     * Last offset written by the vertical animation; the loop stops when it equals the end value
     * and is then reset to -1.
     */
    private int currentY = -1;
    private int currentX = -1;
    private LoadingLayout refreshingLayout;
    private LoadingLayout loadingLayout;
    /**
     * The layout the current drag or animation acts on; it also picks which side setPaddingOffset
     * and scrollToOffset report to. Cleared when an animation finishes.
     */
    private LoadingLayout currentLayout;
    private IRefresh.OnRefreshListener<View> refreshListener;
    private ILoad.OnLoadListener<View> loadListener;
    /**
     * While false, both touch methods swallow every event. It is cleared on release with movement
     * and set back by the animation end, a reset, an end state or any complete call.
     */
    private boolean canTouch = true;
    /**
     * Halved with integer division before use, so a slop of 16 gives thresholds of +8 and -8 px,
     * and a slop of 15 gives +7 and -7.
     */
    private int touchSlop;
    private FrameLayout pullContainer;
    private View pullView;
    private int scrollResId;
    /**
     * Owns the content, empty and error views; in inner mode it is null until onLayout builds the
     * structure, so the delegating getters return null until then.
     */
    private IStateView stateView;
    /**
     * Stays 1 (outer) unless the XML attribute is_xmlcontainer is true.
     */
    private int layoutType = 1;
    /**
     * When set, its canScrollLeft and canScrollRight answers replace the built-in edge checks in
     * isCanRefresh and isCanLoad.
     */
    private IScrollAble scrollAble;

    /**
     * Code-only construction: the orientation field stays 0, so this view is vertical and in outer
     * mode. Containers must exist before initContainers sets their params, and stateView is built
     * last because it wraps the pull view that addLayouts installs.
     */
    public PullToRefresh(Context context) {
        super(context);
        refreshingContainer = new FrameLayout(context);
        loadingContainer = new FrameLayout(context);
        pullContainer = new FrameLayout(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        handler = new Handler();
        initContainers(context, null);
        initialize(context, null);
        addLayouts(context, null);
        stateView = new ListStateView<>(getPullView());
    }

    /**
     * Reads orientation, the scroll resource id and the inner-container flag before anything else,
     * because container setup and layout creation depend on orientation and layoutType.
     */
    public PullToRefresh(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
        if (attr != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.WIDGET_PullRefresh);
            boolean inner = typedArray.getBoolean(R.styleable.WIDGET_PullRefresh_is_xmlcontainer, false);
            orientation = typedArray.getInteger(R.styleable.WIDGET_PullRefresh_orientation, VERTICAL);
            scrollResId = typedArray.getResourceId(R.styleable.WIDGET_PullRefresh_scrollResId, 0);
            // The TypedArray is recycled as soon as the three values are copied out.
            typedArray.recycle();
            if (inner) {
                layoutType = TYPE_LAYOUT_INNER;
            }
        }

        refreshingContainer = new FrameLayout(context);
        loadingContainer = new FrameLayout(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        handler = new Handler();
        // In inner mode the content container comes from the XML children, so it is neither
        // created nor given params here; initHorizontalChild does that on first layout.
        if (layoutType == TYPE_LAYOUT_OUTNER) {
            pullContainer = new FrameLayout(context);
            initContainers(context, attr);
        }

        initialize(context, attr);
        addLayouts(context, attr);
        // Inner mode builds stateView in initHorizontalChild, once the real content child is
        // known.
        if (layoutType == TYPE_LAYOUT_OUTNER) {
            stateView = new ListStateView<>(getPullView());
        }
    }

    /**
     * Horizontal version of the vertical branch of run(): it eases the X offset to its end
     * position, then switches the layout to REFRESHING; if the layout was not ready to release, it
     * resets it instead.
     */
    private void updateHorizontalAnimation() {
        if (getState(currentLayout) == ILayout.State.RELEASE_TO_REFRESH) {
            int endX;
            // End positions: in scroll mode the footer ends at +loadHeight and the header at
            // -loadHeight; in padding mode both end at -loadHeight, and onRefreshing then sets the
            // final padding.
            if (isScroll()) {
                endX = currentLayout != refreshingLayout ? currentLayout.getLoadHeight() : -currentLayout.getLoadHeight();
            } else {
                endX = -currentLayout.getLoadHeight();
            }

            if (startTime == -1L) {
                startTime = System.currentTimeMillis();
            } else {
                if (interpolator == null) {
                    interpolator = new DecelerateInterpolator();
                }

                // Elapsed time in thousandths of the duration, clamped to 0..1000; 600 ms out of
                // 1200 gives 500, which becomes 0.5 as the interpolator's input.
                long normalizedTime = 1000L * (System.currentTimeMillis() - startTime) / animDuration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000L), 0L);

                // The current offset is read again each frame and moved by the eased fraction of
                // its remaining distance. At offset -200, end -80 and fraction 0.75 the step gives
                // -200 - round(-120 * 0.75) = -110. A fraction of 1 lands exactly on the end
                // value.
                int deltaX = isScroll() ? getScrollX() : currentLayout == refreshingLayout ? getPaddingLeft() : getPaddingRight();
                deltaX -= Math.round((deltaX - endX) * interpolator.getInterpolation(normalizedTime / 1000.0F));
                currentX = deltaX;
                Log.d(getClass().getName(), "mCurrentX:" + currentX);
                if (isScroll()){
                    scrollToOffset(deltaX,0);
                }else{
                    // Only the side belonging to currentLayout changes: left padding for the
                    // header and right padding for the footer.
                    setPaddingOffset(currentLayout == refreshingLayout ? deltaX : getPaddingLeft(), getPaddingTop(), currentLayout == loadingLayout ? deltaX : getPaddingRight(), getPaddingBottom());
                }
            }

            // On the first call currentX is still -1, so another frame is almost always posted.
            // The loop stops once the eased offset hits endX, and the reset fields prepare the
            // next gesture.
            if (endX != currentX) {
                ViewCompat.postOnAnimation(this, this);
            } else {
                setState(currentLayout, ILayout.State.REFRESHING);
                startTime = -1L;
                currentX = -1;
                currentLayout = null;
            }
        } else {
            setState(currentLayout, ILayout.State.RESET);
            currentLayout = null;
            canTouch = true;
        }
    }

    /**
     * Scrolls the whole view and reports the main-axis offset to the active layout so it can
     * update its appearance.
     */
    private void scrollToOffset(int x, int y) {
        scrollTo(x, y);
        if (currentLayout != null) {
            currentLayout.onChanged(this.orientation == HORIZONTAL ? x : y);
        }
    }

    /**
     * Applies all four paddings, then reports the header's leading padding or the footer's
     * trailing padding to the active layout. The null checks matter because currentLayout and a
     * layout field can both be null and compare equal.
     */
    private void setPaddingOffset(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
        if (currentLayout == refreshingLayout) {
            if (null == currentLayout) return;
            currentLayout.onChanged(orientation == HORIZONTAL ? left : top);
        } else if (currentLayout == loadingLayout) {
            if (null == currentLayout) return;
            currentLayout.onChanged(orientation == HORIZONTAL ? right : bottom);
        }
    }

    /**
     * Gives each container params that fit the axis: the header and footer wrap their size along
     * the axis and fill across it. The content container gets weight 1 so it takes the space left
     * between them.
     */
    private void initContainers(Context context, @Nullable AttributeSet attr) {
        if (orientation == HORIZONTAL) {
            setGroupParams(refreshingContainer, refreshingContainer.getLayoutParams() != null ?
                    refreshingContainer.getLayoutParams() : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            setGroupParams(loadingContainer, loadingContainer.getLayoutParams() != null ?
                    loadingContainer.getLayoutParams() : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            // Existing params are cast to LinearLayout.LayoutParams, so a container already
            // carrying another params type would throw here.
            LayoutParams pullParams = (LayoutParams) (pullContainer.getLayoutParams() == null ?
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT) : pullContainer.getLayoutParams());
            pullParams.weight = 1;
            setGroupParams(pullContainer, pullParams);
        } else {
            setGroupParams(refreshingContainer, refreshingContainer.getLayoutParams() != null ?
                    refreshingContainer.getLayoutParams() : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setGroupParams(loadingContainer, loadingContainer.getLayoutParams() != null ?
                    loadingContainer.getLayoutParams() : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            LayoutParams pullParams = (LayoutParams) (pullContainer.getLayoutParams() == null ?
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) : pullContainer.getLayoutParams());
            pullParams.weight = 1;
            setGroupParams(pullContainer, pullParams);
        }
    }

    /**
     * Creates params if the group has none, then forces both dimensions; used to size a container
     * to its LoadingLayout.
     */
    private void setGroupSize(ViewGroup viewGroup, int width, int height) {
        if (viewGroup != null) {
            ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(width, height);
            }
            params.width = width;
            params.height = height;
            setGroupParams(viewGroup, params);
        }
    }

    private void setGroupParams(ViewGroup viewGroup, ViewGroup.LayoutParams params) {
        if (viewGroup != null) {
            viewGroup.setLayoutParams(params);
        }
    }

    /**
     * Scroll mode returns to offset 0. Padding mode pushes both ends out by this layout's load
     * height, hiding header and footer, so layout must be non-null there. Touch is always
     * restored.
     */
    private void resetPadding(LoadingLayout layout) {
        if (isScroll()) {
            scrollToOffset(0, 0);
        } else {
            if (orientation == HORIZONTAL) {
                setPaddingOffset(-layout.getLoadHeight(), getPaddingTop(), -layout.getLoadHeight(), getPaddingBottom());
            } else {
                setPaddingOffset(getPaddingLeft(), -layout.getLoadHeight(), getPaddingRight(), -layout.getLoadHeight());
            }
        }
        canTouch = true;
    }

    /**
     * Horizontal handling of a LoadingLayout size change: the matching container is resized, then
     * its side's padding is reduced by the width so the layout starts off screen. An 80 px footer
     * turns right padding 0 into -80. The width is added to the current padding, so each call
     * shifts further.
     */
    private void handleSizeChanged(LoadingLayout loadingLayout, float width, float height) {
        if (loadingLayout != null) {
            if (this.loadingLayout == loadingLayout) {
                setGroupSize(loadingContainer, (int) width, (int) height);
                int pTop = getPaddingTop(), pRight = getPaddingRight(), pBottom = getPaddingBottom(), pLeft = getPaddingLeft();
                pRight += (0 - (int) width);
                Log.d(getClass().getName(), "pRight:" + pRight);
                setPaddingOffset(pLeft, pTop, pRight, pBottom);
            } else if (this.refreshingLayout == loadingLayout) {
                Log.d("**samfox**", "onSizeChange height:" + height);
                Log.d("**samfox**", "onSizeChange height:" + height);
                setGroupSize(refreshingContainer, (int) width, (int) height);
                int pTop = getPaddingTop(), pRight = getPaddingRight(), pBottom = getPaddingBottom(), pLeft = getPaddingLeft();
                pLeft += (0 - (int) width);
                Log.d(getClass().getName(), "pLeft:" + pLeft);
                setPaddingOffset(pLeft, pTop, pRight, pBottom);
            }
        }
    }

    /**
     * Builds the inner-mode structure from the XML child. It runs only while pullView is null, and
     * the header container is inserted at index 0 and the footer container appended, so the
     * content sits between them.
     */
    private void initHorizontalChild() {
        if (layoutType == TYPE_LAYOUT_INNER) {
            if (pullView == null) {
                pullContainer = findViewById(R.id.widget_pullrefresh_container_id);
                // Throws when there is more than one direct child outside the layout editor, or
                // when the required container id is missing.
                if (getChildCount() > 1 && !isInEditMode() || pullContainer == null) {
                    throw new IllegalStateException(
                            "PullToRefresh can host only one direct child or can.t find widget_pullrefresh_container_id");
                }
                initContainers(getContext(), null);
                // The first child of the XML container becomes the pull view that stateView wraps.
                pullView = pullContainer.getChildAt(0);
                stateView = new ListStateView<>(getPullView());
                addView(refreshingContainer, 0);
                // The return value is not kept; the call runs only for its side effects in
                // overriding classes.
                createPullView(getContext(), null);
                addLoadingLayout(getContext(), null);
                addView(loadingContainer, -1);
            }
        }
    }

    /**
     * The header layout is always created here. In outer mode the children are then added in
     * order: header at 0, content at 1, footer at the end.
     */
    private void addLayouts(Context context, @Nullable AttributeSet attr) {
        addRefreshingLayout(context, attr);
        if (layoutType == TYPE_LAYOUT_OUTNER) {
            addView(refreshingContainer, 0);
            addRefreshView(context, attr);
            addView(pullContainer, 1);
            addLoadingLayout(context, attr);
            addView(loadingContainer, -1);
        }
    }

    /**
     * Empty hooks called by setState when a layout enters PULL_TO_REFRESH or RELEASE_TO_REFRESH.
     */
    private void onPullStart(LoadingLayout refreshingLayout1) {
    }

    private void onReleaseStart(LoadingLayout refreshingLayout) {
    }

    /**
     * True only when a footer exists, is in END, and END handling is enabled.
     */
    private boolean isEndTriggered() {
        return loadingLayout != null &&
                loadingLayout.getState() == ILayout.State.END && isEndEnable();
    }

    /**
     * Pins the refreshing layout fully in view, then notifies the matching listener, so the
     * callback runs with the layout already shown. A footer scrolls to +loadHeight or gets zero
     * trailing padding; a header scrolls to -loadHeight or gets zero leading padding, while the
     * opposite side stays hidden.
     */
    private void onRefreshing(@Nullable LoadingLayout layout) {
        if (layout == loadingLayout) {
            if (isScroll()){
              if (orientation == HORIZONTAL){
                  scrollToOffset(loadingLayout.getLoadHeight(),0);
              }else{
                  scrollToOffset(0,loadingLayout.getLoadHeight());
              }
            }else{
                if (orientation == HORIZONTAL) {
                    setPaddingOffset(-layout.getLoadHeight(), getPaddingTop(), 0, getPaddingBottom());
                } else {
                    setPaddingOffset(getPaddingLeft(), -layout.getLoadHeight(), getPaddingRight(), 0);
                }
            }

            if (null != loadListener)
                loadListener.onLoad(this);
        } else if (layout == refreshingLayout) {
            if (isScroll()){
                if (orientation == HORIZONTAL){
                    scrollToOffset(-refreshingLayout.getLoadHeight(),0);
                }else{
                    scrollToOffset(0,-refreshingLayout.getLoadHeight());
                }
            }else{
                if (orientation == HORIZONTAL) {
                    setPaddingOffset(0, getPaddingTop(), -layout.getLoadHeight(), getPaddingBottom());
                } else {
                    setPaddingOffset(getPaddingLeft(), 0, getPaddingRight(), -layout.getLoadHeight());
                }
            }

            if (null != refreshListener)
                refreshListener.onRefresh(this);
        }
    }

    /**
     * Keeps the footer showing while in END by scrolling to its load height or clearing trailing
     * padding; touch is restored even for other layouts.
     */
    private void onEndState(LoadingLayout loadingLayout1) {
        if (loadingLayout1 == this.loadingLayout) {
            if (isScroll()){
                if (orientation == HORIZONTAL){
                    scrollToOffset(loadingLayout.getLoadHeight(),0);
                }else{
                    scrollToOffset(0,loadingLayout.getLoadHeight());
                }
            }else{
                if (orientation == HORIZONTAL) {
                    setPaddingOffset(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
                } else {
                    setPaddingOffset(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
                }
            }
        }
        canTouch = true;
    }

    /**
     * Picks the horizontal or vertical footer class and does nothing if a footer already exists,
     * so the repeated call in initHorizontalChild does not replace it.
     */
    protected void addLoadingLayout(Context context, @Nullable AttributeSet attr) {
        LoadingLayout layout;
        if (orientation == HORIZONTAL) {
            if (null != loadingLayout) return;
            layout = new HorizontalFootLoadingLayout(context, attr);
        } else {
            if (null != loadingLayout) return;
            layout = new FootLoadingLayout(context, attr);
        }

        setLoadingLayout(layout);
    }

    /**
     * Clears the content container before adding the pull view, so calling it again does not stack
     * duplicates; a null pull view leaves the container empty.
     */
    protected void addRefreshView(Context context, @Nullable AttributeSet attr) {
        if (pullContainer != null) {
            pullView = createPullView(context, attr);
            pullContainer.removeAllViews();
            if (pullView != null) {
                pullContainer.addView(pullView);
            }
        }
    }

    /**
     * Same pattern as addLoadingLayout for the header: an existing header is kept.
     */
    protected void addRefreshingLayout(Context context, @Nullable AttributeSet attr) {
        LoadingLayout loadingLayout;
        if (orientation == HORIZONTAL) {
            if (null != refreshingLayout) return;
            loadingLayout = new HorizontalHeadLoadingLayout(context, attr);
        } else {
            if (null != refreshingLayout) return;
            loadingLayout = new HeadLoadingLayout(context, attr);
        }

        setRefreshingLayout(loadingLayout);
    }

    @Override
    public View createPullView(Context context, AttributeSet attr) {
        return getPullView();
    }

    @Override
    public View getContentView() {
        // Returns null while stateView has not been built yet, as in inner mode before the first
        // layout.
        return stateView != null ? stateView.getContentView() : null;
    }

    @Override
    public View getEmptyView() {
        return stateView != null ? stateView.getEmptyView() : null;
    }

    @Override
    public View getErrorView() {
        return stateView != null ? stateView.getErrorView() : null;
    }

    @Override
    public LoadingLayout getLoadingLayout() {
        return loadingLayout;
    }

    @Override
    public View getPullView() {
        return pullView;
    }

    @Override
    public LoadingLayout getRefreshingLayout() {
        return refreshingLayout;
    }

    @Override
    public ILayout.State getState(LoadingLayout layout) {
        // Null-safe, so checks on a cleared currentLayout return null instead of throwing.
        return layout != null ? layout.getState() : null;
    }

    /**
     * 初始化
     */
    protected void initialize(Context context, @Nullable AttributeSet attr) {
        // Maps this class's orientation field onto LinearLayout's own orientation so children are
        // stacked along the drag axis.
        setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    /**
     * Padding mode always allows loading. In scroll mode a horizontal view can load once the
     * content cannot scroll further toward the end, unless scrollAble decides. A vertical view
     * needs scrollAble and otherwise never loads. scrollAble's canScrollRight answer is used as
     * given for both axes.
     */
    @Override
    public boolean isCanLoad() {
        if (orientation == HORIZONTAL)
            return isScroll() ?
                    scrollAble == null ? !ViewCompat.canScrollHorizontally(getPullView(), 1) : scrollAble.canScrollRight(pullView)
                    : true;
        else
            return isScroll() ?
                    scrollAble == null ? false : scrollAble.canScrollRight(pullView)
                    : true;
    }

    /**
     * Mirror of isCanLoad for the leading edge: direction -1 and scrollAble.canScrollLeft;
     * vertical scroll mode also needs scrollAble.
     */
    @Override
    public boolean isCanRefresh() {
        if (orientation == HORIZONTAL)
            return isScroll() ?
                    scrollAble == null ? !ViewCompat.canScrollHorizontally(getPullView(), -1) : scrollAble.canScrollLeft(pullView)
                    : true;
        else
            return isScroll() ?
                    scrollAble == null ? false : scrollAble.canScrollLeft(pullView)
                    : true;
    }

    @Override
    public boolean isEndEnable() {
        return endEnabled;
    }

    @Override
    public boolean isLoadEnable() {
        return loadEnabled;
    }

    @Override
    public boolean isRefreshEnable() {
        return refreshEnabled;
    }

    @Override
    public boolean isScroll() {
        return scrollEnabled;
    }

    @Override
    public void onEndComplete() {
        canTouch = true;
        if (loadingLayout != null) {
            setState(loadingLayout, ILayout.State.END);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canTouch) return true;
        if (isLoadEnable() || isRefreshEnable()) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX(event.getActionIndex());
                    lastY = event.getY(event.getActionIndex());
                    Log.d(getClass().getName(), "onInterceptTouchEvent ACTION_DOWN m_LastMotionX:" + lastX);
                    Log.d(getClass().getName(), "onInterceptTouchEvent ACTION_DOWN m_LastMotionY:" + lastY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float topDistance = event.getY(event.getActionIndex()) - lastY;
                    float leftdistanece = event.getX(event.getActionIndex()) - lastX;
                    Log.d(getClass().getName(), "onInterceptTouchEvent ACTION_MOVE deltaY:" + topDistance);
                    Log.d(getClass().getName(), "onInterceptTouchEvent ACTION_MOVE deltaX:" + leftdistanece);
                    float absY = Math.abs(topDistance);
                    float absX = Math.abs(leftdistanece);
                    if (isScroll()) {
                        // The nested negations act as an ordered chain: intercept for a load drag
                        // (distance below -slop/2), else for a refresh drag (above +slop/2), else
                        // for a forward drag while the footer is in END. With slop 16, a 10 px
                        // forward drag that can refresh is stolen.
                        if (!((orientation == HORIZONTAL ? leftdistanece : topDistance) < (-touchSlop / 2) && isCanLoad() && isLoadEnable())) {
                            if (!((orientation == HORIZONTAL ? leftdistanece : topDistance) > (touchSlop / 2) && isCanRefresh() && isRefreshEnable())) {
                                if ((orientation == HORIZONTAL ? leftdistanece : topDistance) > (touchSlop / 2) && isEndTriggered() && isCanLoad()) {
                                    Log.d(getClass().getName(), "samfox is end");
                                    return true;
                                }
                            } else {
                                Log.d(getClass().getName(), "samfox is RefreshEnable");
                                return true;
                            }
                        } else {
                            Log.d(getClass().getName(), "samfox is LoadEnable");
                            return true;
                        }
                    } else {
                        // Padding mode needs no edge checks: a forward drag with refresh enabled,
                        // or a backward drag with load enabled or the footer in END, is
                        // intercepted.
                        if (((orientation == HORIZONTAL ? leftdistanece : topDistance) > (touchSlop / 2) && isRefreshEnable()) ||
                                ((orientation == HORIZONTAL ? leftdistanece : topDistance) < (-touchSlop / 2) && isLoadEnable()) ||
                                ((orientation == HORIZONTAL ? leftdistanece : topDistance) < (-touchSlop / 2) && isEndTriggered())) {
                            return true;
                        }
                    }
                    break;
            }
            // ACTION_DOWN and short moves return false, so children keep the gesture until it
            // clearly becomes a pull.
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Inner mode waits for XML children and builds the structure on the first layout; if the
        // container still yields no pull view, layout is skipped.
        if (layoutType == TYPE_LAYOUT_INNER){
            if (getChildCount() == 0) return;
            if (pullView == null){
                initHorizontalChild();
            }
            if (pullView == null) return;
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onLoadComplete() {
        canTouch = true;
        if (loadingLayout != null) {
            setState(loadingLayout, ILayout.State.RESET);
        }
    }

    @Override
    public void onRefreshComplete() {
        canTouch = true;
        if (refreshingLayout != null) {
            setState(refreshingLayout, ILayout.State.RESET);
        }
    }

    @Override
    public void onSizeChange(LoadingLayout loadingLayout, float width, float height) {
        // Horizontal changes go to handleSizeChanged. Vertical changes resize the matching
        // container and reduce bottom padding for the footer or top padding for the header by the
        // height; a 120 px header turns top padding 0 into -120, hiding it above the content.
        if (orientation == HORIZONTAL) {
            handleSizeChanged(loadingLayout, width, height);
        } else {
            if (loadingLayout != null) {
                if (this.loadingLayout == loadingLayout) {
                    setGroupSize(loadingContainer, (int) width, (int) height);
                    int pTop = getPaddingTop(), pRight = getPaddingRight(), pBottom = getPaddingBottom(), pLeft = getPaddingLeft();
                    pBottom += (0 - (int) height);
                    Log.d(getClass().getName(), "pTop:" + pTop);
                    setPaddingOffset(pLeft, pTop, pRight, pBottom);
                } else if (this.refreshingLayout == loadingLayout) {
                    Log.d("**samfox**", "onSizeChange height:" + height);
                    Log.d("**samfox**", "onSizeChange height:" + height);
                    setGroupSize(refreshingContainer, (int) width, (int) height);
                    int pTop = getPaddingTop(), pRight = getPaddingRight(), pBottom = getPaddingBottom(), pLeft = getPaddingLeft();
                    pTop += (0 - (int) height);
                    Log.d(getClass().getName(), "pBottom:" + (pBottom));
                    setPaddingOffset(pLeft, pTop, pRight, pBottom);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same gate as interception: during an animation every event is consumed and ignored.
        if (!canTouch) return true;
        if (isLoadEnable() || isRefreshEnable()) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY(event.getActionIndex());
                    lastX = event.getX(event.getActionIndex());
                    Log.d(getClass().getName(), "onTouchEvent ACTION_DOWN m_LastMotionX:" + lastX);
                    Log.d(getClass().getName(), "onTouchEvent ACTION_DOWN m_LastMotionY:" + lastY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    boolean handled = true;
                    float motionY = event.getY(event.getActionIndex());
                    float motionX = event.getX(event.getActionIndex());
                    float topDistance = motionY - lastY;
                    float leftdistanece = motionX - lastX;
                    float absY = Math.abs(topDistance);
                    float absX = Math.abs(leftdistanece);

                    Log.d(getClass().getName(), "onTouchEvent ACTION_MOVE deltaY:" + topDistance);
                    Log.d(getClass().getName(), "onTouchEvent ACTION_MOVE deltaX:" + leftdistanece);
                    if (isScroll()) {
                        Log.d(getClass().getName(), "onTouchEvent ACTION_MOVE getScrollY():" + getScrollY());
                        // Scroll-mode load: the view scrolls by the full backward distance, not
                        // halved. With load height 100, a 130 px drag gives offset 130 > 100, so
                        // the footer moves to RELEASE_TO_REFRESH.
                        if (((orientation == HORIZONTAL ? leftdistanece : topDistance) < (-touchSlop / 2)) && isCanLoad() && isLoadEnable()) {
                            Log.d(getClass().getName(), "samfox  isCanLoad");
                            currentLayout = loadingLayout;
                            if (orientation == HORIZONTAL)
                                scrollToOffset((int) absX, 0);
                            else
                                scrollToOffset(0, (int) absY);
                            if (Math.abs(orientation == HORIZONTAL ? getScrollX() : getScrollY()) > loadingLayout.getLoadHeight() * heightScale) {
                                setState(loadingLayout, ILayout.State.RELEASE_TO_REFRESH);
                            } else {
                                setState(loadingLayout, ILayout.State.PULL_TO_REFRESH);
                            }
                            isMoving = true;
                        } else if (((orientation == HORIZONTAL ? leftdistanece : topDistance) > (touchSlop / 2)) && isEndTriggered() && isCanLoad()) {
                            // Forward drag while the footer is in END. Once the offset reaches the
                            // load height the footer is reset, which scrolls back to 0, and the
                            // event is left unhandled. Otherwise the view scrolls against the
                            // drag.
                            currentLayout = refreshingLayout;
                            Log.d(getClass().getName(), "samfox isCanLoad isEnd()");
                            if (Math.abs(orientation == HORIZONTAL ? getScrollX() : getScrollY()) >= loadingLayout.getLoadHeight() * heightScale) {
                                setState(loadingLayout, ILayout.State.RESET);
                                isMoving = true;
                                handled = false;
                            } else {
                                if (orientation == HORIZONTAL) {
                                    scrollToOffset(-(int) leftdistanece, 0);
                                } else {
                                    scrollToOffset(0, -(int) topDistance);
                                }
                                isMoving = true;
                            }
                        } else if (((orientation == HORIZONTAL ? leftdistanece : topDistance) > (touchSlop / 2)) && isCanRefresh()) {
                            Log.d(getClass().getName(), "samfox  isCanRefresh()");
                            // Scroll-mode refresh at half the drag distance: a 250 px drag scrolls
                            // to -125, and with load height 100 that passes the threshold for
                            // RELEASE_TO_REFRESH.
                            currentLayout = refreshingLayout;
                            if (orientation == HORIZONTAL) {
                                scrollToOffset(-(int) (leftdistanece / DRAG_RATIO), 0);
                            } else {
                                scrollToOffset(0, -(int) (topDistance / DRAG_RATIO));
                            }
                            if (Math.abs(orientation == HORIZONTAL ? getScrollX() : getScrollY()) > refreshingLayout.getLoadHeight() * heightScale) {
                                setState(refreshingLayout, ILayout.State.RELEASE_TO_REFRESH);
                            } else {
                                setState(refreshingLayout, ILayout.State.PULL_TO_REFRESH);
                            }
                            isMoving = true;
                        } else {
                            handled = false;
                        }
                    } else {
                        if ((orientation == HORIZONTAL ? leftdistanece : topDistance) > (touchSlop / 2)) {
                            // Padding-mode refresh sets the leading padding to the raw drag
                            // distance; a 150 px drag with load height 100 gives padding 150 and
                            // RELEASE_TO_REFRESH.
                            currentLayout = refreshingLayout;
                            if (orientation == HORIZONTAL) {
                                setPaddingOffset((int) leftdistanece, getPaddingTop(), getPaddingRight(), getPaddingBottom());
                                if (Math.abs(getPaddingLeft()) <= refreshingLayout.getLoadHeight() * heightScale) {
                                    setState(refreshingLayout, ILayout.State.PULL_TO_REFRESH);
                                } else {
                                    setState(refreshingLayout, ILayout.State.RELEASE_TO_REFRESH);
                                }
                            } else {
                                setPaddingOffset(getPaddingLeft(), (int) topDistance, getPaddingRight(), getPaddingBottom());
                                if (Math.abs(getPaddingTop()) <= refreshingLayout.getLoadHeight() * heightScale) {
                                    setState(refreshingLayout, ILayout.State.PULL_TO_REFRESH);
                                } else {
                                    setState(refreshingLayout, ILayout.State.RELEASE_TO_REFRESH);
                                }
                            }
                            isMoving = true;
                        } else if ((orientation == HORIZONTAL ? leftdistanece : topDistance) < (-touchSlop / 2)
                                && (orientation == HORIZONTAL ? preMotionX : preMotionY) != -1 && isLoadEnable()) {
                            // Padding-mode load starts only from the second move of a gesture,
                            // because preMotion is -1 until the first move is stored below.
                            // Trailing padding is set to the drag's absolute size.
                            currentLayout = loadingLayout;
                            Log.d(getClass().getName(), "y:" + motionY);
                            Log.d(getClass().getName(), "m_PreMotionY:" + preMotionY);
                            Log.d(getClass().getName(), "onTouchEvent ACTION_MOVE up deltaYZ:" + absY);
                            Log.d(getClass().getName(), "onTouchEvent ACTION_MOVE up getPaddingBottom() + deltaYZ:" + (getPaddingBottom()));
                            if (orientation == HORIZONTAL) {
                                setPaddingOffset(getPaddingLeft(), getPaddingTop(), (int) absX, getPaddingBottom());
                                if (Math.abs(getPaddingRight()) <= loadingLayout.getLoadHeight() * heightScale) {
                                    setState(loadingLayout, ILayout.State.PULL_TO_REFRESH);
                                } else {
                                    setState(loadingLayout, ILayout.State.RELEASE_TO_REFRESH);
                                }
                            } else {
                                setPaddingOffset(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (int) absY);
                                if (Math.abs(getPaddingBottom()) <= loadingLayout.getLoadHeight() * heightScale) {
                                    setState(loadingLayout, ILayout.State.PULL_TO_REFRESH);
                                } else {
                                    setState(loadingLayout, ILayout.State.RELEASE_TO_REFRESH);
                                }
                            }
                            isMoving = true;
                        } else if (((orientation == HORIZONTAL ? leftdistanece : topDistance) < (-touchSlop / 2)) && isEndTriggered()) {
                            // This END branch measures the scroll offset, without heightScale,
                            // while it moves the leading padding to the raw drag distance.
                            currentLayout = refreshingLayout;
                            Log.d(getClass().getName(), "samfox isCanLoad isEnd()");
                            if (Math.abs(orientation == HORIZONTAL ? getScrollX() : getScrollY()) >= loadingLayout.getLoadHeight()) {
                                setState(loadingLayout, ILayout.State.RESET);
                                isMoving = true;
                                handled = false;
                            } else {
                                int pLeft = getPaddingLeft(), pTop = getPaddingTop(), pRight = getPaddingRight(), pBottom = getPaddingBottom();
                                if (orientation == HORIZONTAL)
                                    pLeft = (int) (leftdistanece);
                                else
                                    pTop = (int) topDistance;
                                setPaddingOffset(pLeft, pTop, pRight, pBottom);
                                isMoving = true;
                            }
                        } else {
                            handled = false;
                        }
                    }

                    // Stored after every move, handled or not, so later moves in this gesture can
                    // pass the preMotion check.
                    preMotionX = motionX;
                    preMotionY = motionY;
                    return handled;
                case MotionEvent.ACTION_CANCEL:
                // On release the previous-move marker is cleared. If anything moved, touch is
                // locked and the settle animation is posted; run() or a later reset unlocks it.
                case MotionEvent.ACTION_UP:
                    preMotionY = -1;
                    preMotionX = -1;
                    Log.d(getClass().getName(), "onTouchEvent ACTION_MOVE m_IsMoving:" + isMoving);
                    if (isMoving) {
                        canTouch = false;
                        handler.post(this);
                    }
                    isMoving = false;
                    return false;
                default:
                    return false;
            }
        } else {
            return super.onTouchEvent(event);
        }

        // Reached only after ACTION_DOWN; returning true claims the gesture so the following MOVE
        // and UP events come here.
        return true;
    }

    @Override
    public void run() {
        if (orientation == HORIZONTAL) {
            updateHorizontalAnimation();
        } else {
            if (getState(currentLayout) == ILayout.State.RELEASE_TO_REFRESH) {
                int endY;
                if (isScroll()) {
                    // Scroll-mode targets are +loadHeight for the footer and -loadHeight for the
                    // header; padding mode targets -loadHeight, and onRefreshing then sets the
                    // pinned padding.
                    endY = currentLayout != refreshingLayout ? currentLayout.getLoadHeight() : -currentLayout.getLoadHeight();
                } else {
                    endY = -currentLayout.getLoadHeight();
                }

                if (startTime == -1L) {
                    startTime = System.currentTimeMillis();
                } else {
                    if (interpolator == null) {
                        interpolator = new DecelerateInterpolator();
                    }

                    // For example, after 300 ms the value is 1000 * 300 / 1200 = 250, so the
                    // interpolator receives 0.25; at 1200 ms or later it is clamped to 1000.
                    long normalizedTime = 1000L * (System.currentTimeMillis() - startTime) / animDuration;
                    normalizedTime = Math.max(Math.min(normalizedTime, 1000L), 0L);

                    int deltaY = isScroll() ? getScrollY() : currentLayout == refreshingLayout ? getPaddingTop() : getPaddingBottom();
                    // Moves the current offset by the eased share of the remaining gap. At scrollY
                    // -125, end -100 and fraction 0.5, the step gives -125 - round(-25 * 0.5) =
                    // -112.
                    deltaY -= Math.round((deltaY - endY) * interpolator.getInterpolation(normalizedTime / 1000.0F));
                    currentY = deltaY;
                    Log.d(getClass().getName(), "mCurrentY:" + currentY);
                    if (isScroll()) {
                        scrollToOffset(0, deltaY);
                    } else {
                        setPaddingOffset(getPaddingLeft(), currentLayout == refreshingLayout ? deltaY : getPaddingTop(), getPaddingRight(), currentLayout == loadingLayout ? deltaY : getPaddingBottom());
                    }
                }
                // Until the offset equals the target, the next frame is scheduled; on arrival
                // REFRESHING pins the layout and fires the listener, and the animation fields are
                // reset.
                if (endY != currentY) {
                    ViewCompat.postOnAnimation(this, this);
                } else {
                    setState(currentLayout, ILayout.State.REFRESHING);
                    startTime = -1L;
                    currentY = -1;
                    currentLayout = null;
                }
            } else {
                setState(currentLayout, ILayout.State.RESET);
                currentLayout = null;
                canTouch = true;
            }
        }
    }

    @Override
    public IStateView setContentView(View view) {
        if (stateView != null) {
            stateView.setContentView(view);
        }
        return this;
    }

    @Override
    public IStateView setEmptyListener(int viewId, OnClickListener listener) {
        if (stateView != null) {
            stateView.setEmptyListener(viewId, listener);
        }
        return this;
    }

    @Override
    public IStateView setEmptyListener(View view, OnClickListener listener) {
        if (stateView != null) {
            stateView.setEmptyListener(view, listener);
        }
        return this;
    }

    @Override
    public IStateView setEmptyView(View view) {
        if (stateView != null) {
            stateView.setEmptyView(view);
        }
        return this;
    }

    @Override
    public void setEndEnable(boolean passed) {
        endEnabled = passed;
    }

    @Override
    public IStateView setErrorListener(int viewId, OnClickListener listener) {
        if (stateView != null) {
            stateView.setErrorListener(viewId, listener);
        }
        return this;
    }

    @Override
    public IStateView setErrorListener(View view, OnClickListener listener) {
        if (stateView != null) {
            stateView.setErrorListener(view, listener);
        }
        return this;
    }

    @Override
    public IStateView setErrorView(View view) {
        if (stateView != null) {
            stateView.setErrorView(view);
        }
        return this;
    }

    @Override
    public void setLoadEnabled(boolean passed) {
        loadEnabled = passed;
    }

    @Override
    public void setLoadingLayout(LoadingLayout loadingLayout) {
        if (loadingContainer != null) {
            loadingContainer.removeAllViews();
            this.loadingLayout = loadingLayout;
            if (this.loadingLayout != null) {
                this.loadingLayout.setOnSizeChanged(this);
                loadingContainer.addView(this.loadingLayout);
            }
        }
    }

    @Override
    public void setOnLoadListener(OnLoadListener<View> loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener<View> refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void setRefreshEnable(boolean passed) {
        refreshEnabled = passed;
    }

    @Override
    public void setRefreshingLayout(LoadingLayout refreshingLayout) {
        if (refreshingContainer != null) {
            refreshingContainer.removeAllViews();
            this.refreshingLayout = refreshingLayout;
            if (this.refreshingLayout != null) {
                this.refreshingLayout.setOnSizeChanged(this);
                refreshingContainer.addView(this.refreshingLayout);
            }
        }
    }

    @Override
    public void setScroll(boolean scroll) {
        this.scrollEnabled = scroll;
    }

    public void setScrollAbleListener(IScrollAble listener) {
        scrollAble = listener;
    }

    @Override
    public IStateView setState(int state) {
        if (pullContainer != null && pullContainer.getChildCount() == 1) {
            if (stateView.getEmptyView() != null) {
                pullContainer.addView(stateView.getEmptyView());
            }
            if (stateView.getErrorView() != null) {
                pullContainer.addView(stateView.getErrorView());
            }
        }

        // States 0 and 2 disable scrolling, all others enable it
        if (state != 0 && state != 2) {
            setScroll(true);
        } else {
            setScroll(false);
        }
        if (stateView != null) {
            // Switching the shown view happens after scrolling is set, so the movement model
            // already matches the new state.
            stateView.setState(state);
        }
        return this;
    }

    @Override
    public void setState(LoadingLayout layout, ILayout.State state) {
        if (layout != null) {
            layout.setState(state);
        }
        if (ILayout.State.PULL_TO_REFRESH == state) {
            onPullStart(layout);
        } else if (ILayout.State.RELEASE_TO_REFRESH == state) {
            onReleaseStart(layout);
        } else if (ILayout.State.REFRESHING == state) {
            onRefreshing(layout);
        } else if (ILayout.State.RESET == state || ILayout.State.NONE == state) {
            canTouch = true;
            resetPadding(layout);
        } else if (state == ILayout.State.END) {
            canTouch = true;
            onEndState(layout);
        }
    }
}
