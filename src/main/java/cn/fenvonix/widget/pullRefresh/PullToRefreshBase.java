/*
 * A pull-to-refresh container: a LinearLayout that stacks a header container, a content container
 * holding the pull view, and a footer container, and turns vertical drags into header-refresh and
 * footer-load states. onInterceptTouchEvent and onTouchEvent move the content either by scrollTo
 * (scroll mode) or by changing top and bottom padding (padding mode), and set the active
 * LoadingLayout to PULL_TO_REFRESH or RELEASE_TO_REFRESH. On finger up the class posts itself as a
 * Runnable, and run() animates to the rest offset and sets REFRESHING or RESET.
 * setState(LoadingLayout, State) dispatches to per-state handlers, and in scroll mode the Scroller
 * keeps going through computeScroll and onScrollState. The shared fields activeLayout and
 * touchEnabled tie these stages together until the caller finishes a cycle with onRefreshComplete
 * or onLoadComplete; empty and error views are delegated to a ListStateView.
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
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import cn.fenvonix.widget.R;
import cn.fenvonix.common.log.Log;

/**
 * Abstract base for pull views of type T; the content comes from createPullView, and the header
 * and footer can be replaced by overriding addRefreshingLayout and addLoadingLayout.
 */
public abstract
class PullToRefreshBase<T extends View>
        extends LinearLayout implements ILoad<T>, IRefresh<T>, IStateView, LoadingLayout.ILoadingLayoutSizeChanged, Runnable {

	/**
	 * Layout mode in which the constructor builds and adds the header, content and footer
	 * containers itself; it has the same value 0x01 as TYPE_LAYOUT_DEFAULT, so the two are
	 * interchangeable.
	 */
	public static final int TYPE_LAYOUT_OUTNER = 0x01;
	public static final int TYPE_LAYOUT_DEFAULT = 0x01;
	/**
	 * Layout mode chosen by the is_xmlcontainer attribute: the content container is found in the
	 * inflated XML by id, and the containers are wired up on the first onLayout.
	 */
	public static final int TYPE_LAYOUT_INNER = 0x02;
	static final float RESISTANCE = 2.0f;
	static float pullThreshold = 50;
	/**
	 * Multiplier on a layout's load height that sets the release threshold; with 1 and a load
	 * height of 120, a pull must pass 120 pixels before the state turns RELEASE_TO_REFRESH.
	 */
	static int releaseRatio = 1;
	private final FrameLayout headContainer;
	private final FrameLayout footContainer;
	private final boolean pullEnabledFlag = true;
	private final int mode = 0;
	/**
	 * Length in milliseconds of the release animation in run(); elapsed time is scaled against it
	 * to a progress value from 0 to 1000.
	 */
	private final long animDuration = 1200;
	/**
	 * Scaled by the layout's load height in resetLayout to get the duration of the scroll back to
	 * 0.
	 */
	private final long resetDuration = 250;
	private Scroller scroller;
	/**
	 * The header or footer layout that the current gesture or animation drives; null when idle,
	 * and cleared when a scroll-mode reset reaches offset 0.
	 */
	private LoadingLayout activeLayout;
	private T pullView;
	private IStateView stateView;
	private FrameLayout contentContainer;
	// 上拉加载回调
	private ILoad.OnLoadListener<T> loadListener;
	// 下拉刷新回调接口
	private IRefresh.OnRefreshListener<T> refreshListener;
	// 　刷新中layout
	private LoadingLayout headLayout;
	// 加载更多layout
	private LoadingLayout footLayout;
	// 是否支持上拉加载更多标记
	private boolean loadEnabled = true;
	// 是否支持下拉刷新标记
	private boolean refreshEnabled = true;
	/**
	 * Read by isEndReached; drags on a footer in the END state are handled only while this is
	 * true.
	 */
	private boolean endEnabled = true;
	private int touchSlop;
	/**
	 * Position of the ACTION_DOWN that every MOVE is measured from, so offsets are absolute
	 * distances from the down point rather than per-event steps.
	 */
	private float lastTouchY = -1;
	private float lastTouchX = -1;
	private int activePointerIndex = -1;
	/**
	 * Position of the last MOVE; -1 means no MOVE yet in this gesture, and both are reset to -1 on
	 * UP and CANCEL.
	 */
	private float prevTouchX = -1;
	private float prevTouchY = -1;
	private boolean isMoving = false;
	/**
	 * Start time of the release animation; -1 means not started, so the first pass of run() only
	 * stamps the time.
	 */
	private long resetStartTime = -1;
	/**
	 * Offset written by the last animation frame, compared with the target to decide whether run()
	 * reposts itself.
	 */
	private int currentY = -1;
	/**
	 * uiHandler posts this object's run() on finger up and delayHandler posts resetRunnable for
	 * delayed resets; both are cleared in onDetachedFromWindow.
	 */
	private final android.os.Handler uiHandler;
	private final android.os.Handler delayHandler;
	/**
	 * True selects scroll mode, where the whole view moves by scrollTo; false selects padding
	 * mode, where header and footer are revealed by changing top and bottom padding.
	 */
	private boolean scrollEnabled = true;
	/**
	 * False from finger up until a reset, end or completion call; while false both touch methods
	 * return true and swallow every event.
	 */
	private boolean touchEnabled = true;
	private long scrollDuration = 250;
	private Interpolator interpolator = null;
	private int layoutMode = 1;
	/**
	 * Lets onScrollState fire onRefresh only once per refresh; every state change except
	 * REFRESHING clears it.
	 */
	private boolean isRefreshing = false;
	private int orientation;

	/**
	 * Builds the default outer layout entirely in code, so the content container exists before
	 * initLayouts adds it at index 1.
	 */
	public
	PullToRefreshBase(Context context) {
		super(context);
		headContainer = new FrameLayout(context);
		footContainer = new FrameLayout(context);
		contentContainer = new FrameLayout(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		uiHandler = new Handler();
		delayHandler = new Handler();

		initContainers(context, null);

		// 初始化
		initialize(context, null);
		//初始化layout
		initLayouts(context, null);

		// stateView wraps the pull view that initLayouts created, so it has to come after that
		// call.
		stateView = new ListStateView<T>(getPullView());
	}

	/**
	 * Reads is_xmlcontainer and orientation from XML; in inner mode contentContainer and stateView
	 * stay unset here, and lazyInit fills them in later.
	 */
	public
	PullToRefreshBase(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray typedArray =
					context.obtainStyledAttributes(attrs, R.styleable.WIDGET_PullRefresh);
			boolean is_xmlcontainer =
					typedArray.getBoolean(R.styleable.WIDGET_PullRefresh_is_xmlcontainer,
					                           false);

			orientation = typedArray.getInteger(R.styleable.WIDGET_PullRefresh_orientation, PullToRefresh.VERTICAL);

			typedArray.recycle();

			if (is_xmlcontainer) {
				layoutMode = TYPE_LAYOUT_INNER;
			}
		}
		headContainer = new FrameLayout(context);
		footContainer = new FrameLayout(context);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		uiHandler = new Handler();
		delayHandler = new Handler();

		if (layoutMode == TYPE_LAYOUT_OUTNER) {
			contentContainer = new FrameLayout(context);

			initContainers(context, attrs);
		}


		// 初始化
		initialize(context, attrs);
		//初始化layout
		initLayouts(context, attrs);

		if (layoutMode == TYPE_LAYOUT_OUTNER) {
			stateView = new ListStateView<T>(getPullView());
		}
	}

	/**
	 * Runs from onLayout in inner mode while no pull view is set, wiring the XML container between
	 * the header and footer containers.
	 */
	private
	void lazyInit() {
		if (layoutMode == TYPE_LAYOUT_INNER) {
			if (pullView == null) {
				contentContainer = (FrameLayout) findViewById(
						R.id.widget_pullrefresh_container_id);
				// Throws when the container id is missing, or when this view has more than one
				// direct child outside the layout editor.
				if (getChildCount() > 1 && (!isInEditMode()) || contentContainer == null) {
					throw new IllegalStateException("PullToRefresh can host only one direct " +
					                                "child or can.t find " + "widget_pullrefresh_container_id");
				}

				initContainers(getContext(), null);

				// The pull view is the container's first child, so the XML must put the content
				// view inside that container.
				pullView = (T) contentContainer.getChildAt(0);
				stateView = new ListStateView<T>(getPullView());

				// The header goes in at index 0 and the footer is appended with index -1, which
				// puts the XML content between them.
				addView(headContainer, 0);

				createPullView(getContext(), null);

				addLoadingLayout(getContext(), null);

				addView(footContainer, -1);
			}
		}
	}

	/**
	 * Scroll-mode offset: dy is negative while the header is pulled into view and positive for the
	 * footer, and the active layout is told the same value.
	 */
	private
	void scrollAndNotify(int dx, int dy) {
		scrollTo(dx, dy);
		if (activeLayout != null) {
			activeLayout.onChanged(dy);
		}
	}

	/**
	 * Padding-mode offset: the header layout is told the top padding, the footer layout the bottom
	 * padding, and neither is told when no layout is active.
	 */
	private
	void setPaddingAndNotify(int left, int top, int right, int bottom) {
		setPadding(left, top, right, bottom);
		if (activeLayout == headLayout) {
			if (activeLayout == null) {
				return;
			}
			activeLayout.onChanged(top);
		}
		else if (activeLayout == footLayout) {
			if (activeLayout == null) {
				return;
			}
			activeLayout.onChanged(bottom);
		}
	}

	/**
	 * Header and footer match the parent's width and wrap their height; content gets weight 1 so
	 * it fills the space between them, and any params already set from XML are reused.
	 */
	private
	void initContainers(Context context, @Nullable AttributeSet attrs) {
		applyLayoutParams(headContainer,
		                  headContainer.getLayoutParams() != null ? headContainer.getLayoutParams()
				                  : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				                                                  LayoutParams.WRAP_CONTENT));

		applyLayoutParams(footContainer,
		                  footContainer.getLayoutParams() != null ? footContainer.getLayoutParams()
				                  : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				                                                  LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams params =
				(LinearLayout.LayoutParams) (contentContainer.getLayoutParams() != null ?
						                             contentContainer.getLayoutParams() : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						                                                                                                LayoutParams.WRAP_CONTENT));
		params.weight = 1;
		applyLayoutParams(contentContainer, params);
	}

	/**
	 * Creates layout params when the view has none, then applies the given width and height.
	 */
	private
	void setSize(ViewGroup v, int width, int height) {
		if (v != null) {
			ViewGroup.LayoutParams params = v.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(width, height);
			}
			params.width = width;
			params.height = height;
			applyLayoutParams(v, params);
		}
	}

	private
	void applyLayoutParams(ViewGroup v, ViewGroup.LayoutParams params) {
		if (v != null) {
			v.setLayoutParams(params);
		}
	}

	/**
	 * Applies one Scroller step for the active layout; only RESET and REFRESHING move anything,
	 * and a null or other state does nothing.
	 */
	private
	void onScrollState(ILayout.State state, boolean postInvalidate) {
		if (state == ILayout.State.RESET) {
			scrollAndNotify(0, scroller.getCurrY());
			// A reset ends only when the scroller reaches offset 0; the layout is then stopped,
			// released as active, and touch is enabled again.
			if (scroller.getCurrY() == 0) {
				activeLayout.onStop();
				activeLayout = null;
				touchEnabled = true;
			}
			if (postInvalidate) {
				postInvalidate();
			}
		}
		else if (state == ILayout.State.REFRESHING) {
			// 停留在刷新位置,
			scrollAndNotify(0, scroller.getCurrY());

			// The refresh callback waits until the header sits exactly at its load height, for
			// example currY -120 for a 120-pixel header; isRefreshing keeps later frames at that
			// position from calling it again.
			if (activeLayout != null && Math.abs(scroller.getCurrY()) ==
			                            activeLayout.getLoadHeight()) {
				Log.d(getClass().getName(), "test computeScrollOffset onRefresh1:" +
				                            scroller.getCurrY());
				if (refreshListener != null && !isRefreshing) {
					Log.d(getClass().getName(), "test computeScrollOffset onRefresh:" +
					                            scroller.getCurrY());
					refreshListener.onRefresh(this);
					isRefreshing = true;
				}
			}

			if (postInvalidate) {
				postInvalidate();
			}
		}
	}

	/**
	 * Returns the layout to its hidden position: scroll mode animates back to offset 0 and
	 * finishes in onScrollState, while padding mode hides it at once and enables touch.
	 */
	private
	void resetLayout(LoadingLayout layout) {
		if (layout == null) {
			return;
		}
		if (isScroll()) {
			Log.v(getClass().getName(), "test 1 onReset getScrollY():" + getScrollY());
			Log.v(getClass().getName(), "test 1 onReset getScrollY() + layout.getLoadHeight():" +
			                            getScrollY() + layout.getLoadHeight());

			// The duration grows with the layout height: 250 × 120 / 1000 gives 30 ms for a
			// 120-pixel layout, and the division on long drops any fraction.
			float duration = (((long) ((float) resetDuration * (float) layout.getLoadHeight()))) /
			                 1000;

			scroller.startScroll(0, getScrollY(), 0, 0 - getScrollY(), (int) duration);
			postInvalidate();
		}
		else {
			// Padding mode hides the header with a negative top padding, or the footer with a
			// negative bottom padding, equal to its load height.
			if (layout == headLayout) {
				setPaddingAndNotify(getPaddingLeft(), -layout.getLoadHeight(), getPaddingRight(),
				                    getPaddingBottom());
			}
			else if (layout == footLayout) {
				setPaddingAndNotify(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
				                    -layout.getLoadHeight());
			}
			if (activeLayout != null) {
				activeLayout.onStop();
			}
			touchEnabled = true;
		}
	}

	/**
	 * Delays the reset by the layout's getDelayReset when that value is positive and the layout
	 * was refreshing or about to refresh; otherwise it resets at once.
	 */
	private
	void handleReset(LoadingLayout layout, ILayout.State lastState) {
		isRefreshing = false;
		if (layout != null) {
			Log.v(getClass().getName(), "onReset getDelayReset:" + layout.getDelayReset());
			if (layout.getDelayReset() > 0) {
				if (lastState == ILayout.State.REFRESHING || lastState == ILayout.State.RELEASE_TO_REFRESH) {
					Log.v(getClass().getName(), "onReset lastState:" + lastState);
					// A single resetRunnable serves every delayed reset, so a second delayed reset
					// replaces the layout held by the first.
					resetRunnable.setLayout(layout);
					delayHandler.postDelayed(resetRunnable, layout.getDelayReset());
					return;
				}
			}
			Log.v(getClass().getName(), "onReset");
			resetLayout(layout);
		}
	}

	/**
	 * The header layout is always created; in outer mode the three containers are then added in
	 * order: header at 0, content at 1, footer at the end.
	 */
	private
	void initLayouts(Context context, @Nullable AttributeSet attrs) {
		addRefreshingLayout(context, attrs);
		if (layoutMode == TYPE_LAYOUT_OUTNER) {
			addView(headContainer, 0);

			addRefreshView(context, attrs);
			addView(contentContainer, 1);

			addLoadingLayout(context, attrs);
			addView(footContainer, -1);
		}
	}

	private
	void onPullState(LoadingLayout layout, ILayout.State state) {
	}

	/**
	 * True only when a footer exists, its state is END, and end handling is enabled.
	 */
	private
	boolean isEndReached() {
		return !(footLayout == null || footLayout.getState() != ILayout.State.END ||
		         !isEndEnable());
	}

	private
	void onReleaseState(LoadingLayout layout, ILayout.State state) {
	}

	private
	void onRefreshingState(LoadingLayout layout, ILayout.State state) {
		// The footer jumps without animation to scrollY equal to its load height, or to bottom
		// padding 0, and onLoad is called right away.
		if (layout == footLayout) {
			// 停留在刷新位置,
			if (isScroll()) {
				// 需要向上滚动到loadHeight处
				scrollAndNotify(0, footLayout.getLoadHeight());
			}
			else {
				// 不需要去移动滚动条，只需要将加载更多的布局显示出来
				setPaddingAndNotify(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
			}
			if (loadListener != null) {
				loadListener.onLoad(PullToRefreshBase.this);
			}
		}
		else if (layout == headLayout) {
			Log.v(getClass().getName(), "test onRefreshing");
			Log.v(getClass().getName(), "test 1 onRefreshing getScrollY():" + getScrollY());
			Log.v(getClass().getName(), "test 1 onRefreshing dy:" +
			                            (-headLayout.getLoadHeight() - getScrollY()));
			// In scroll mode the header animates to -loadHeight and onScrollState fires onRefresh;
			// if run() has already brought it there, dy is 0 and the first computeScroll frame
			// matches the load height.
			if (isScroll()) {
				Log.v(getClass().getName(), "test 1 onRefreshing getScrollY():" + getScrollY());
				Log.v(getClass().getName(), "test 1 onRefreshing dy:" +
				                            (-headLayout.getLoadHeight() - getScrollY()));
				scroller.startScroll(0, getScrollY(), 0, -headLayout.getLoadHeight() - getScrollY(),
				                     (int) scrollDuration);
				postInvalidate();
			}
			else {
				// Padding mode has no animation, so top padding 0 reveals the header and onRefresh
				// is called directly.
				setPaddingAndNotify(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
				if (refreshListener != null) {
					refreshListener.onRefresh(PullToRefreshBase.this);
				}
			}
		}
	}

	/**
	 * Keeps the footer visible in the same place as while loading and enables touch again, without
	 * calling any listener.
	 */
	private
	void onEndState(LoadingLayout layout, ILayout.State state) {
		isRefreshing = false;
		if (layout == footLayout) {
			// 停留在刷新位置,
			if (isScroll()) {
				// 需要向上滚动到loadHeight处
				scrollAndNotify(0, footLayout.getLoadHeight());
			}
			else {
				// 不需要去移动滚动条，只需要将加载更多的布局显示出来
				setPaddingAndNotify(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
			}
		}
		touchEnabled = true;
	}

	protected
	void addLoadingLayout(Context context, @Nullable AttributeSet attrs) {
		setLoadingLayout(new FootLoadingLayout(context, attrs));
	}

	/**
	 * Replaces everything in the content container with the view from createPullView, which is
	 * also kept as pullView; a null view leaves the container empty.
	 */
	protected
	void addRefreshView(Context context, @Nullable AttributeSet attrs) {
		if (contentContainer != null) {
			T newView = createPullView(context, attrs);
			pullView = newView;
			contentContainer.removeAllViews();
			if (newView != null) {
				contentContainer.addView(newView);
			}
		}
	}

	protected
	void addRefreshingLayout(Context context, @Nullable AttributeSet attrs) {
		setRefreshingLayout(new HeadLoadingLayout(context, attrs));
	}

	/**
	 * Runs on each draw. While the scroller is still moving, every step is passed on for the
	 * active layout's state; once it has finished, only a RESET state is processed, so the last
	 * frame can reach 0 and end the reset.
	 */
	@Override
	public
	void computeScroll() {
		super.computeScroll();
		boolean computed = scroller.computeScrollOffset();
		Log.d(getClass().getName(), "test computeScrollOffset:" + computed +
		                            " isRefershing:" + isRefreshing);
		ILayout.State curState;
		if (computed) {
			Log.d(getClass().getName(), "test 1 RESET mScroller.getCurrY():" + scroller.getCurrY());
			curState = getState(activeLayout);
		}
		else {
			curState = getState(activeLayout);
			if (curState != ILayout.State.RESET) {
				return;
			}
		}
		onScrollState(curState, true);
	}

	@Override
	public
	View getContentView() {
		if (stateView != null) {
			return stateView.getContentView();
		}
		return null;
	}

	@Override
	public
	View getEmptyView() {
		if (stateView != null) {
			return stateView.getEmptyView();
		}
		return null;
	}

	@Override
	public
	View getErrorView() {
		if (stateView != null) {
			return stateView.getErrorView();
		}
		return null;
	}

	@Override
	public
	LoadingLayout getLoadingLayout() {
		return footLayout;
	}

	@Override
	public
	T getPullView() {
		return pullView;
	}

	@Override
	public
	LoadingLayout getRefreshingLayout() {
		return headLayout;
	}

	@Override
	public
	ILayout.State getState(LoadingLayout layout) {
		if (layout != null) {
			return layout.getState();
		}
		return null;
	}

	protected
	void initialize(Context context, @Nullable AttributeSet attrs) {
		scroller = new Scroller(getContext(), new DecelerateInterpolator());

		setOrientation(orientation == PullToRefresh.HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);


	}

	@Override
	public
	boolean isCanLoad() {
		return !isScroll();
	}

	@Override
	public
	boolean isCanRefresh() {
		return !isScroll();
	}

	@Override
	public
	boolean isEndEnable() {
		return endEnabled;
	}

	@Override
	public
	boolean isLoadEnable() {
		return loadEnabled;
	}

	@Override
	public
	boolean isRefreshEnable() {
		return refreshEnabled;
	}

	@Override
	public
	boolean isScroll() {
		return scrollEnabled;
	}

	/**
	 * Removes the pending release callback and any delayed reset, so neither runs after the view
	 * has left the window.
	 */
	@Override
	protected
	void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (uiHandler != null) {
			uiHandler.removeCallbacks(this);
		}

		if (delayHandler != null) {
			delayHandler.removeCallbacks(resetRunnable);
		}
	}

	/**
	 * Marks the footer END, after which isEndReached holds while end handling is enabled.
	 */
	@Override
	public
	void onEndComplete() {
		touchEnabled = true;

		if (footLayout != null) {
			setState(footLayout, ILayout.State.END);
		}
	}

	/**
	 * Takes the gesture from the child once a vertical move passes half the touch slop in an
	 * enabled direction; ACTION_DOWN only records the start point and is never intercepted.
	 */
	@Override
	public
	boolean onInterceptTouchEvent(MotionEvent event) {
		//滑动过程，停止拦截子控件的事件.（listview的滑动流畅度）
		if (!touchEnabled) {
			return true;
		}

		if (!this.isLoadEnable() && !this.isRefreshEnable()) {
			return super.onInterceptTouchEvent(event);
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = event.getX(event.getActionIndex());
				lastTouchY = event.getY(event.getActionIndex());
				Log.d(getClass().getName(), "onInterceptTouchEvent ACTION_DOWN m_LastMotionX:" +
				                            lastTouchX);
				Log.d(getClass().getName(), "onInterceptTouchEvent ACTION_DOWN m_LastMotionY:" +
				                            lastTouchY);
				break;
			case MotionEvent.ACTION_MOVE:
				float yDis = event.getY(event.getActionIndex()) - lastTouchY;
				float xDis = event.getX(event.getActionIndex()) - lastTouchX;

				Log.d(getClass().getName(), "onInterceptTouchEvent ACTION_MOVE deltaY:" + yDis);
				Log.d(getClass().getName(), "onInterceptTouchEvent ACTION_MOVE deltaX:" + xDis);

				float absDiff = Math.abs(yDis);
				float xdiff = Math.abs(xDis);

				if (isScroll()) {
					// Half the slop uses integer division: a slop of 7 gives 3, and -touchSlop / 2
					// gives -3, because Java truncates toward zero.
					if ((yDis < -touchSlop / 2) && isCanLoad() && this.isLoadEnable()) {
						Log.d(getClass().getName(), "alexwu is LoadEnable");
						return true;
					}
					else if ((yDis > touchSlop / 2) && isCanRefresh() && isRefreshEnable()) {
						Log.d(getClass().getName(), "alexwu is RefreshEnable");
						return true;
					}
					else if ((yDis > touchSlop / 2) && isEndReached() && isCanLoad()) {
						Log.d(getClass().getName(), "alexwu is end");
						return true;
					}
				}
				else {
					//如果确认下拉刷新
					if ((yDis > touchSlop / 2 && this.isRefreshEnable()) ||
					    //如果确认上拉加载
					    (yDis < -touchSlop / 2 && this.isLoadEnable()) ||
					    (yDis < -touchSlop / 2 && this.isEndReached())) {
						return true;
					}
				}

				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * In inner mode, layout is skipped until XML children exist and lazyInit has found a pull
	 * view.
	 */
	@Override
	protected
	void onLayout(boolean changed, int l, int t, int r, int b) {
		if (layoutMode == TYPE_LAYOUT_INNER) {
			if (getChildCount() == 0) {
				return;
			}

			//lazy init
			if (pullView == null) {
				lazyInit();
			}

			if (pullView == null) {
				return;
			}
		}
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Called when loading has finished; touch is enabled in every case, but the footer is reset
	 * only if it is the active layout.
	 */
	@Override
	public
	void onLoadComplete() {
		touchEnabled = true;
		if (activeLayout != footLayout) {
			return;
		}

		if (footLayout != null) {
			setState(footLayout, ILayout.State.RESET);
		}
	}

	/**
	 * The header counterpart of onLoadComplete.
	 */
	@Override
	public
	void onRefreshComplete() {
		touchEnabled = true;
		if (activeLayout != headLayout) {
			return;
		}

		if (headLayout != null) {
			setState(headLayout, ILayout.State.RESET);
		}
	}

	/**
	 * A loading layout calls this when its size changes: the matching container takes that size,
	 * and the layout is hidden by a negative padding of its height, so a 150-pixel header gives
	 * top padding -150.
	 */
	@Override
	public
	void onSizeChange(LoadingLayout layout, float w, float h) {
		if (layout != null) {
			Log.v(getClass().getName(), "test onSizeChange height:" + h);
			Log.d(getClass().getName(), "onSizeChange height:" + h);
			if (footLayout == layout) {
				setSize(footContainer, (int) w, (int) h);
				int pLeft = getPaddingLeft();
				int pTop = getPaddingTop();
				int pRight = getPaddingRight();
				int pBottom = getPaddingBottom();

				pBottom = -(int) h;
				Log.d(getClass().getName(), "test pBottom:" + pBottom);

				// The padding is left alone while the footer is being pulled, released or
				// refreshing, because during those states it holds the live offset.
				if (getState(footLayout) != ILayout.State.PULL_TO_REFRESH && getState(footLayout) !=
				                                                     ILayout.State.RELEASE_TO_REFRESH &&
				    getState(footLayout) != ILayout.State.REFRESHING) {
					setPaddingAndNotify(pLeft, pTop, pRight, pBottom);
				}
			}
			else if (headLayout == layout) {
				setSize(headContainer, (int) w, (int) h);
				int pLeft = getPaddingLeft();
				int pTop = getPaddingTop();
				int pRight = getPaddingRight();
				int pBottom = getPaddingBottom();

				pTop = -(int) h;
				Log.d(getClass().getName(), "test pTop:" + pTop);
				if (getState(headLayout) != ILayout.State.PULL_TO_REFRESH && getState(headLayout) !=
				                                                     ILayout.State.RELEASE_TO_REFRESH &&
				    getState(headLayout) != ILayout.State.REFRESHING) {
					setPaddingAndNotify(pLeft, pTop, pRight, pBottom);
				}
			}
		}
	}

	/**
	 * Turns MOVE events into offsets and pull states and records whether anything moved; finger up
	 * hands control to run().
	 */
	@Override
	public
	boolean onTouchEvent(MotionEvent event) {
		float yDis;
		float xDis;

		//滑动过程，停止拦截子控件的事件.（listview的滑动流畅度）
		if (!touchEnabled) {
			return true;
		}

		if (!this.isLoadEnable() && !this.isRefreshEnable()) {
			return super.onTouchEvent(event);
		}

		switch (event.getActionMasked()) {
			// A second finger re-bases the distance on the first pointer's current position while
			// keeping the pull offset, so the offset does not jump.
			case MotionEvent.ACTION_POINTER_DOWN:

				lastTouchY = prevTouchY == -1 ? lastTouchY : event.getY(0) - (prevTouchY - lastTouchY);
				lastTouchX = prevTouchX == -1 ? lastTouchX : event.getX(0) - (prevTouchX - lastTouchX);
				Log.d(getClass().getName(), "onTouchEvent ACTION_POINTER_DOWN m_LastMotionX:" +
				                            lastTouchX);
				Log.d(getClass().getName(), "onTouchEvent ACTION_POINTER_DOWN m_LastMotionY:" +
				                            lastTouchY);

				break;

			case MotionEvent.ACTION_POINTER_UP:
				break;

			case MotionEvent.ACTION_DOWN:
				lastTouchY = event.getY(event.getActionIndex());
				lastTouchX = event.getX(event.getActionIndex());
				Log.d(getClass().getName(), "onTouchEvent ACTION_DOWN m_LastMotionX:" + lastTouchX);
				Log.d(getClass().getName(), "onTouchEvent ACTION_DOWN m_LastMotionY:" + lastTouchY);

				// Padding mode claims the gesture from the down event itself, while scroll mode
				// returns false here.
				return !isScroll();

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				prevTouchX = -1;
				prevTouchY = -1;
				Log.d(getClass().getName(), "onTouchEvent ACTION_MOVE m_IsMoving:" + isMoving);
				// Only a gesture that moved a layout starts the release step, and touch stays off
				// until that layout resets or ends.
				if (isMoving) {
					touchEnabled = false;
					uiHandler.post(this);
				}
				isMoving = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float y = event.getY(event.getActionIndex());
				float x = event.getX(event.getActionIndex());
				yDis = y - lastTouchY;
				xDis = x - lastTouchX;
				float absDiff = Math.abs(yDis);
				float xdiff = Math.abs(xDis);

				Log.d(getClass().getName(), "onTouchEvent ACTION_MOVE deltaY:" + yDis);
				Log.d(getClass().getName(), "onTouchEvent ACTION_MOVE deltaX:" + xDis);

				boolean handled = true;
				if (isScroll()) {
					Log.d(getClass().getName(), "onTouchEvent ACTION_MOVE getScrollY():" +
					                            getScrollY());

					// Footer in scroll mode: scrollY equals the full drag distance with no
					// resistance, and the state changes at load height times releaseRatio.
					if ((yDis < -touchSlop / 2) && isCanLoad() && this.isLoadEnable()) {
						Log.d(getClass().getName(), "alexwu  isCanLoad");
						activeLayout = footLayout;
						scrollAndNotify(0, (int) absDiff);

						//如果超过设定的最小值
						if (Math.abs(getScrollY()) >
						    (footLayout.getLoadHeight() * releaseRatio)) {
							setState(footLayout, ILayout.State.RELEASE_TO_REFRESH);
						}
						else {
							setState(footLayout, ILayout.State.PULL_TO_REFRESH);
						}
						isMoving = true;
					}
					else if ((yDis > touchSlop / 2) && isEndReached() && isCanLoad() && this.isLoadEnable()) {
						activeLayout = headLayout;
						Log.d(getClass().getName(), "alexwu isCanLoad isEnd()");
						int finalScrollY =  Math.abs(getScrollY());
						if (finalScrollY >= footLayout.getLoadHeight() * releaseRatio) {
							setState(footLayout, ILayout.State.RESET);
							isMoving = true;
							handled = false;
						}
						else {
							scrollAndNotify(0, -(int) yDis);
							isMoving = true;
						}
					}
					else if ((yDis > touchSlop / 2) && isCanRefresh() && isRefreshEnable()) {
						Log.d(getClass().getName(), "alexwu  isCanRefresh()");
						activeLayout = headLayout;
						int scrollY = getScrollY();
						int height = contentContainer.getHeight();
						scrollY = getScrollY();
						// The header in scroll mode follows at half speed: a 300-pixel drag gives
						// scrollY -150, which passes a 120-pixel load height and turns the state
						// RELEASE_TO_REFRESH.
						scrollAndNotify(0, -(int) (yDis / 2.0f));
						Log.d(getClass().getName(), "test scrollY:" + getScrollY());
						Log.d(getClass().getName(), "test m_RefreshingLayout.getLoadHeight()::" +
						                            headLayout.getLoadHeight());
						//如果超过设定的最小值
						if (Math.abs(getScrollY()) >
						    (headLayout.getLoadHeight() * releaseRatio)) {
							setState(headLayout, ILayout.State.RELEASE_TO_REFRESH);
						}
						else {
							setState(headLayout, ILayout.State.PULL_TO_REFRESH);
						}
						isMoving = true;
					}
					else {
						handled = false;
					}
				}
				else {
					//如果确认下拉刷新(head header)
					if (yDis > this.touchSlop / 2) {
						activeLayout = headLayout;
						// Padding-mode header: the top padding becomes half the drag, replacing
						// the negative value set in onSizeChange.
						setPaddingAndNotify(getPaddingLeft(), (int) (yDis / 2.0f),
						                    getPaddingRight(), getPaddingBottom());
						//如果超过设定的最小值
						if (Math.abs(getPaddingTop()) >
						    (headLayout.getLoadHeight() * releaseRatio)) {
							setState(headLayout, ILayout.State.RELEASE_TO_REFRESH);
						}
						else {
							setState(headLayout, ILayout.State.PULL_TO_REFRESH);
						}
						isMoving = true;
					}
					//如果确认上拉加载(footer)
					else if ((yDis < -touchSlop / 2) && prevTouchY != -1 && this.isLoadEnable()) {
						activeLayout = footLayout;
						Log.d(getClass().getName(), "y:" + y);
						Log.d(getClass().getName(), "m_PreMotionY:" + prevTouchY);
						Log.d(getClass().getName(), "onTouchEvent ACTION_MOVE up deltaYZ:" +
						                            absDiff);
						Log.d(getClass().getName(), "onTouchEvent ACTION_MOVE up " +
						                            "getPaddingBottom() + deltaYZ:" +
						                            +(getPaddingBottom()));

						// 这里不用摩擦系数
						setPaddingAndNotify(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
						                    (int) absDiff);
						//如果超过设定的最小值
						if (Math.abs(getPaddingBottom()) >
						    (footLayout.getLoadHeight() * releaseRatio)) {
							setState(footLayout, ILayout.State.RELEASE_TO_REFRESH);
						}
						else {
							setState(footLayout, ILayout.State.PULL_TO_REFRESH);
						}
						isMoving = true;
					}
					else if (yDis < -touchSlop / 2 && isEndReached()) {
						activeLayout = headLayout;
						Log.d(getClass().getName(), "alexwu isCanLoad isEnd()");
						int finalScrollY = Math.abs(getScrollY());
						if (finalScrollY >= footLayout.getLoadHeight() * releaseRatio) {
							setState(footLayout, ILayout.State.RESET);
							isMoving = true;
							handled = false;
						}
						else {
							setPaddingAndNotify(getPaddingLeft(), (int) yDis,
							                    getPaddingRight(), getPaddingBottom());
							isMoving = true;
						}
					}
					else {
						handled = false;
					}
				}

				// Saved for the next MOVE's checks and for the re-basing in ACTION_POINTER_DOWN.
				prevTouchX = x;
				prevTouchY = y;
				activePointerIndex = event.getActionIndex();

				return handled;
		}

		return false;
	}

	/**
	 * The release step posted on finger up. From RELEASE_TO_REFRESH it can animate the layout to
	 * its rest offset before setting REFRESHING; from any other state it sets RESET.
	 */
	@Override
	public
	void run() {
		ILayout.State curState = getState(activeLayout);
		if (curState == ILayout.State.RELEASE_TO_REFRESH) {
			if (activeLayout.isAutoToRefreshing()) {
				// Rest offsets: in scroll mode the header rests at -loadHeight and the footer at
				// +loadHeight. In padding mode the header rests at top padding 0 and the footer at
				// bottom padding 0.
				int to;
				if (isScroll()) {
					if (activeLayout == headLayout) {
						to = -activeLayout.getLoadHeight();
					}
					else {
						to = activeLayout.getLoadHeight();
					}
				}
				else {
					if (activeLayout == headLayout) {
						to = 0;
					}
					else {
						to = 0;
					}
				}

				if (resetStartTime == -1) {
					resetStartTime = System.currentTimeMillis();
				}
				else {
					if (interpolator == null) {
						interpolator = new DecelerateInterpolator();
					}
					// Progress out of 1000: 600 ms into a 1200 ms animation gives 500, which is
					// clamped to 0..1000 and used as 0.5.
					long newTime =
							(System.currentTimeMillis() - resetStartTime) * 1000 / animDuration;
					Log.d(getClass().getName(), "test 2 dstY:" + to);
					newTime = Math.max(Math.min(newTime, 1000), 0);


					int fromY;
					if (isScroll()) {
						fromY = getScrollY();
					}
					else {
						if (activeLayout == headLayout) {
							fromY = getPaddingTop();
						}
						else {
							fromY = getPaddingBottom();
						}
					}
					Log.d(getClass().getName(), "test 2 fromY:" + fromY);
					// fromY is read again on every frame, so each frame covers an interpolated
					// share of the distance still left; going from -200 toward -120 with an
					// interpolation of 0.75, the new offset is -200 - round(-80 × 0.75) = -140.
					currentY = fromY - Math.round((fromY - to) *
					                              interpolator.getInterpolation(
							                              newTime / 1000f));

					Log.d(getClass().getName(), "test 2 mCurrentY:" + currentY);
					if (isScroll()) {
						scrollAndNotify(0, currentY);
					}
					else {
						setPaddingAndNotify(getPaddingLeft(),
						                    (activeLayout == headLayout ? currentY :
								                    getPaddingTop()),
						                    getPaddingRight(),
						                    (activeLayout == footLayout ? currentY :
								                    getPaddingBottom()));
					}
				}
				// Reposts on the next animation frame until the offset lands exactly on the
				// target.
				if (to != currentY) {
					ViewCompat.postOnAnimation(PullToRefreshBase.this, this);
					return;
				}
			}

			// Reached at once when auto-refresh is off, or when the animation has landed; the
			// sentinels are cleared for the next release.
			setState(activeLayout, ILayout.State.REFRESHING);
			resetStartTime = -1;
			currentY = -1;
		}
		else {
			Log.d(getClass().getName(), "test RUN:" + getState(activeLayout));
			// A release short of the threshold resets the layout.
			setState(activeLayout, ILayout.State.RESET);
		}
	}

	@Override
	public
	IStateView setContentView(View contentView) {
		if (stateView != null) {
			stateView.setContentView(contentView);
		}
		return this;
	}

	@Override
	public
	IStateView setEmptyListener(int resId, View.OnClickListener listener) {
		if (stateView != null) {
			stateView.setEmptyListener(resId, listener);
		}
		return this;
	}

	@Override
	public
	IStateView setEmptyListener(View v, View.OnClickListener listener) {
		if (stateView != null) {
			stateView.setEmptyListener(v, listener);
		}
		return this;
	}

	@Override
	public
	IStateView setEmptyView(View empyView) {
		if (stateView != null) {
			stateView.setEmptyView(empyView);
		}
		return this;
	}

	@Override
	public
	void setEndEnable(boolean endEnable) {
		endEnabled = endEnable;
	}

	@Override
	public
	IStateView setErrorListener(int resId, View.OnClickListener listener) {
		if (stateView != null) {
			stateView.setErrorListener(resId, listener);
		}
		return this;
	}

	@Override
	public
	IStateView setErrorListener(View v, View.OnClickListener listener) {
		if (stateView != null) {
			stateView.setErrorListener(v, listener);
		}
		return this;
	}

	@Override
	public
	IStateView setErrorView(View errorView) {
		if (stateView != null) {
			stateView.setErrorView(errorView);
		}
		return this;
	}

	@Override
	public
	void setLoadEnabled(boolean enabled) {
		this.loadEnabled = enabled;
	}

	/**
	 * Replaces the footer; registering the size callback lets onSizeChange hide the new footer
	 * once it is measured, and a null layout leaves the container empty.
	 */
	@Override
	public
	void setLoadingLayout(LoadingLayout footLayout) {
		if (footContainer != null) {
			footContainer.removeAllViews();

			// 重新添加loadingLayout
			this.footLayout = footLayout;

			if (this.footLayout != null) {
				this.footLayout.setOnSizeChanged(this);
				footContainer.addView(this.footLayout);
			}
		}
	}

	@Override
	public
	void setOnLoadListener(ILoad.OnLoadListener<T> listener) {
		this.loadListener = listener;
	}

	@Override
	public
	void setOnRefreshListener(IRefresh.OnRefreshListener<T> listener) {
		this.refreshListener = listener;
	}

	@Override
	public
	void setRefreshEnable(boolean enabled) {
		this.refreshEnabled = enabled;
	}

	/**
	 * Replaces the header in the same way as setLoadingLayout does the footer.
	 */
	@Override
	public
	void setRefreshingLayout(LoadingLayout headLayout) {
		if (headContainer != null) {
			headContainer.removeAllViews();

			// 重新添加refreshingLayout
			this.headLayout = headLayout;

			if (this.headLayout != null) {
				this.headLayout.setOnSizeChanged(this);
				headContainer.addView(this.headLayout);
			}
		}
	}

	/**
	 * Passes the mode only to the active layout, or to both layouts when none is active.
	 */
	@Override
	public
	void setScroll(boolean isScroll) {
		this.scrollEnabled = isScroll;

		if (activeLayout == null) {

			if (headLayout != null) {
				headLayout.setScroll(this.scrollEnabled);
			}

			if (footLayout == null) {
				return;
			}
			footLayout.setScroll(this.scrollEnabled);

		}
		else {
			activeLayout.setScroll(this.scrollEnabled);
		}
	}

	/**
	 * On a call while the content container holds only the pull view, the empty and error views
	 * are added beside it. Values 0 and 2 switch to padding mode and every other value to scroll
	 * mode, before the state view is updated.
	 */
	@Override
	public
	IStateView setState(int state) {
		if (contentContainer != null && contentContainer.getChildCount() == 1) {
			if (stateView.getEmptyView() != null) {
				contentContainer.addView(stateView.getEmptyView());
			}
			if (stateView.getErrorView() != null) {
				contentContainer.addView(stateView.getErrorView());
			}
		}

		if (state != 0 && state != 2) {
			setScroll(true);
		}
		else {
			setScroll(false);
		}

		if (stateView != null) {
			stateView.setState(state);
		}
		return this;
	}

	/**
	 * The central state switch: the previous state is read before the change so handleReset can
	 * decide on a delay, and every state except REFRESHING clears isRefreshing.
	 */
	@Override
	public
	void setState(LoadingLayout layout, ILayout.State state) {
		Log.d(getClass().getName(), " isRefershing:" + isRefreshing);
		ILayout.State lastState = layout.getState();
		if (layout != null) {
			layout.setState(state);
		}

		// 根据状态是否显示布局
		if (state == ILayout.State.RESET || state == ILayout.State.NONE) {
			isRefreshing = false;
			handleReset(layout, lastState);
		}
		else if (state == ILayout.State.PULL_TO_REFRESH) {
			isRefreshing = false;
			onPullState(layout, lastState);
		}
		else if (state == ILayout.State.RELEASE_TO_REFRESH) {
			isRefreshing = false;
			onReleaseState(layout, lastState);
		}
		else if (state == ILayout.State.REFRESHING) {
			// 　刷新
			onRefreshingState(layout, lastState);
		}
		else if (state == ILayout.State.END) {
			touchEnabled = true;
			isRefreshing = false;
			onEndState(layout, lastState);
		}
		Log.d(getClass().getName(), " isRefershing:" + isRefreshing);
	}

	private
	ResetRunnable resetRunnable = new ResetRunnable();

	/**
	 * Holds the layout for a delayed reset that handleReset posts on delayHandler.
	 */
	class ResetRunnable implements Runnable {
		private LoadingLayout layout;

		public
		void setLayout(LoadingLayout layout) {
			this.layout = layout;
		}

		@Override
		public
		void run() {
			resetLayout(layout);
		}
	}
}
