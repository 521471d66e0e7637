/*
 * A FrameLayout that hosts a BannerViewPager fed by a BannerPagerAdapter. The adapter reads either
 * IBanner items or strings, chosen once from the type_data attribute. Auto play is an
 * AutoSwitchTask posted on this view that moves the pager on by one page and posts itself again
 * after autoPlayTime. Touches, detaching and hiding stop it; touch release, attaching and becoming
 * visible restart it. onPageScrolled records the last position and offset, so that as the pager's
 * auto-play delegate the layout can pick where a released drag settles, and recenterPager can snap
 * a half-scrolled pager onto a page.
 */
package cn.fenvonix.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import cn.fenvonix.widget.R;
import cn.fenvonix.widget.banner.adapter.BannerPagerAdapter;
import cn.fenvonix.widget.banner.tools.IBanner;
import cn.fenvonix.widget.banner.tools.ILoadImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 无限循环轮播图
 * Banner
 * <p/>
 * Infinite Cycle Picture
 */

public class BannerLayout extends FrameLayout implements ViewPager.OnPageChangeListener, BannerViewPager.AutoPlayDelegate {

    /**
     * Match the integer read from the type_data attribute and decide which list backs the adapter.
     */
    public static final int DATA_TYPE_IBANNER = 2;
    public static final int DATA_TYPE_STRING = 1;
    /**
     * the min velocity of the slider
     *
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 400;
    /**
     * Stay -1 when the attribute is absent and are passed to the adapter as they are.
     */
    private int itemLayoutRes = -1;
    private int imageId = -1;
    private BannerPagerAdapter pagerAdapter;
    private BannerViewPager viewPager;
    private OnItemClickListener itemClickListener;
    private boolean autoPlay = true;
    private long autoPlayTime = 3000;

    /**
     * Only the list chosen by dataType is used. It is handed to the adapter and then filled in
     * place by addData and setData, each followed by notifyDataSetChanged.
     */
    private List<IBanner> bannerList = new ArrayList<>();
    private List<String> stringList = new ArrayList<>();
    private int dataType = DATA_TYPE_IBANNER;
    private int currentPosition;
    private float positionOffset;
    /**
     * Makes the first recenterPager call only clear this flag.
     */
    private boolean firstLayout = true;

    private AutoSwitchTask autoSwitchTask;

    public BannerLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }


    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Removing any pending task before posting keeps repeated calls from stacking timers.
     */
    private void startAutoPlay() {
        stopAutoPlay();
        if (autoPlay) {
            postDelayed(autoSwitchTask, autoPlayTime);
        }
    }

    private void initAttributes(final Context context, AttributeSet attrs) {
        if (null != attrs) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerLayout, 0, 0);
            itemLayoutRes = a.getResourceId(R.styleable.BannerLayout_layout_item, -1);
            imageId = a.getResourceId(R.styleable.BannerLayout_image_id, -1);
            dataType = a.getInteger(R.styleable.BannerLayout_type_data, DATA_TYPE_IBANNER);
            a.recycle();
        }
        autoSwitchTask = new AutoSwitchTask(this);
        if (DATA_TYPE_IBANNER == dataType) {
            pagerAdapter = new BannerPagerAdapter(context, bannerList, true, itemLayoutRes, imageId);
        } else {
            pagerAdapter = new BannerPagerAdapter(context, stringList, true, itemLayoutRes, imageId, true);
        }
        // The pager is built from the same attrs, so it would read this layout's android:id.
        // Clearing the id avoids two views sharing it.
        viewPager = new BannerViewPager(context, attrs);
        viewPager.setId(View.NO_ID);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    private void stopAutoPlay() {
        if (autoPlay) {
            removeCallbacks(autoSwitchTask);
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return ViewCompat.canScrollHorizontally(viewPager, direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return ViewCompat.canScrollVertically(viewPager, direction);
    }

    /**
     * Pauses on press and resumes on release, cancel or outside, but only with auto play on and
     * more than one image. The event is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoPlay && null != pagerAdapter) {
            boolean isSingle = pagerAdapter.isOneImg();
            if (!isSingle) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopAutoPlay();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                        startAutoPlay();
                        break;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * currentPosition is the left page of the pair on screen. If it is below the current item, the
     * user dragged back. For example, at item 5 with position 4, offset 0.6 and velocity 0, 0.6 <
     * 0.7 settles on 4. Otherwise the user dragged forward: at item 5 with position 5, offset 0.4
     * and velocity 0, 0.4 > 0.3 settles on 6.
     */
    @Override
    public void handleAutoPlayActionUpOrCancel(float xVelocity) {
        if (viewPager != null) {
            int finalItem;
            if (currentPosition < viewPager.getCurrentItem()) {
                if (xVelocity > SWIPE_VELOCITY_THRESHOLD || (positionOffset < 0.7f && xVelocity > -SWIPE_VELOCITY_THRESHOLD)) {
                    finalItem = currentPosition;
                } else {
                    finalItem = currentPosition + 1;
                }
            } else {
                if (xVelocity < -SWIPE_VELOCITY_THRESHOLD || (positionOffset > 0.3f && xVelocity < SWIPE_VELOCITY_THRESHOLD)) {
                    finalItem = currentPosition + 1;
                } else {
                    finalItem = currentPosition;
                }
            }

            viewPager.setBannerCurrentItemInternal(finalItem, true);
        }
    }

    /**
     * Returns false before the adapter exists.
     */
    private boolean isSingleImage(List<?> data) {
        return (null != pagerAdapter) && pagerAdapter.isOneImg(data);
    }

    public void notifyDataSetChanged() {
        if (null != pagerAdapter) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    /**
     * Stops the timer through recenterPager, then clears the adapter and notifies it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recenterPager();
        if (null != pagerAdapter) {
            pagerAdapter.clear();
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset runs from 0 to 1 as the view moves from page position toward position +
        // 1.
        this.positionOffset = positionOffset;
        this.currentPosition = position;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only VISIBLE restarts the timer. GONE or INVISIBLE stops it and snaps the pager.
        if (visibility == View.VISIBLE) {
            startAutoPlay();
        } else if (View.GONE == visibility || View.INVISIBLE == visibility) {
            recenterPager();
        }
    }

    private List<?> getData() {

        return DATA_TYPE_IBANNER == dataType ? bannerList : stringList;
    }

    /**
     * Appends to the list chosen by dataType. A null list only renotifies the adapter.
     */
    public void addData(List<?> list) {
        if (null != list) {
            if (DATA_TYPE_IBANNER == dataType) {
                bannerList.addAll((List<IBanner>) list);
            } else {
                stringList.addAll((List<String>) list);
            }
        }
        isSingleImage(getData());
        if (null != pagerAdapter) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When the pager is resting between pages, jumping back one and forward one without animation
     * lands it on its current item. For example, item 7 at offset 0.4 becomes 6, then 7. This is
     * skipped on the first call, with auto play off, or with no real items.
     */
    private void recenterPager() {
        stopAutoPlay();
        if (!firstLayout && autoPlay && null != viewPager && pagerAdapter.getRealCount() > 0) {
            if (positionOffset != 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
            }
        }
        firstLayout = false;
    }

    /**
     * Only notifies the adapter. The timer reads the flag on its next start, so an already posted
     * switch still runs once after turning it off and then does not post again.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (null != pagerAdapter) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void setAutoPlayTime(long autoPlayTime) {
        this.autoPlayTime = autoPlayTime;
        if (null != pagerAdapter) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears and refills the list. With auto play on, it registers this layout as the pager's
     * delegate, jumps to item 0 without animation and restarts the timer. This is the only place
     * the delegate is set here.
     */
    public void setData(List<?> list) {
        getData().clear();
        if (null != pagerAdapter) {
            pagerAdapter.clear();

        }
        if (null != list) {
            if (DATA_TYPE_IBANNER == dataType) {
                bannerList.addAll((List<IBanner>) list);
            } else {
                stringList.addAll((List<String>) list);
            }
        }
        if (autoPlay) {
            viewPager.setAutoPlayDelegate(this);
            viewPager.setCurrentItem(0, false);
            startAutoPlay();
        }
        if (null != pagerAdapter) {
            pagerAdapter.notifyDataSetChanged();
        }

    }

    public void setImageLoader(ILoadImage imageLoader) {
        if (null != pagerAdapter) {
            pagerAdapter.setImageLoader(imageLoader);
        }
        if (null != pagerAdapter) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void setIsAllowUserScroll(boolean isAllow) {
        if (null != viewPager) {
            viewPager.setIsAllowUserScroll(isAllow);
        }
    }

    public void setLoop(boolean isLoop) {
        if (null != pagerAdapter) {
            pagerAdapter.setLoop(isLoop);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
        if (null != pagerAdapter) {
            pagerAdapter.setOnItemClickListener(onItemClickListener);
        }
    }

    public void setPageChangeDuration(int duration) {
        if (null != viewPager) {
            viewPager.setScrollDuration(duration);
        }
    }

    public void setSlideScrollMode(int overScrollMode) {
        viewPager.setOverScrollMode(overScrollMode);
    }

    /**
     * Holds the layout weakly. Once the layout is collected, a run does nothing and the cycle
     * ends. At item 4, for example, a run moves to 5 with animation.
     */
    private static class AutoSwitchTask implements Runnable {

        private final WeakReference<BannerLayout> layoutRef;

        private AutoSwitchTask(BannerLayout banner) {
            this.layoutRef = new WeakReference<>(banner);
        }

        @Override
        public void run() {
            BannerLayout banner = layoutRef.get();
            if (banner != null) {
                if (null != banner.viewPager) {
                    int position = banner.viewPager.getCurrentItem();
                    banner.viewPager.setCurrentItem(++position);
                }
                banner.startAutoPlay();
            }

        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int index);
    }

}
