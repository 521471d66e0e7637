/*
 * Supplies banner pages from either a list of IBanner items or a list of strings, chosen by a
 * constructor flag. In loop mode the pager reports a huge count and each page position is mapped
 * back to a data index by modulo. Destroyed page views go into a queue and are rebound before any
 * new view is inflated. Image display and click handling are handed to an ILoadImage and an item
 * click listener set from outside. Each bound view receives the real data index, not the virtual
 * position.
 */
package cn.fenvonix.widget.banner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.fenvonix.widget.banner.BannerLayout;
import cn.fenvonix.widget.banner.tools.IBanner;
import cn.fenvonix.widget.banner.tools.ILoadImage;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

/**
 * ViewPager 适配器
 */
public class BannerPagerAdapter extends PagerAdapter {
    /**
     * 适配器的上下文
     */
    private Context context;
    /**
     * bannerList is used when stringData is false and stringList otherwise, and getData picks
     * between them by that flag.
     */
    private LayoutInflater inflater;
    /**
     * 图片加载
     */
    private ILoadImage imageLoader;
    private List<IBanner> bannerList;
    private List<String> stringList;
    /**
     * Holds views removed in destroyItem in first-in, first-out order. instantiateItem polls from
     * it before creating a view.
     */
    private Queue<View> recycledViews;
    /**
     * 是否为字符串数组数据
     */
    private boolean stringData = false;
    /**
     * 是否是无线循环模式
     */
    private boolean loop = false;
    /**
     * 获取Image的 id
     */
    private int imageViewId;
    /**
     * 显示数据的图层布局id
     */
    private int layoutResId = -1;
    /**
     * ItemView 点击监听
     */
    private BannerLayout.OnItemClickListener onItemClickListener;
    /**
     * 是否只显示一张图片
     */
    private boolean oneImg = false;

    /**
     * 构造方法
     *
     * @param context      上下文
     * @param list         数据
     * @param loop         是否无限轮播
     * @param layoutResId  图层Id
     * @param imageViewId  图片控件Id
     * @param isStringData 是否为字符串数组
     */
    public BannerPagerAdapter(Context context, List<?> list,
                              boolean loop, int layoutResId, int imageViewId, boolean isStringData) {
        this.inflater = LayoutInflater.from(context);
        this.recycledViews = new ArrayDeque<>();
        this.layoutResId = layoutResId;
        this.imageViewId = imageViewId;
        this.context = context;

        // The flag fixes which field holds the list for the adapter's lifetime, and the other
        // field stays null.
        if (isStringData) {
            this.stringList = (List<String>) list;
            this.stringData = true;
        } else
            this.bannerList = (List<IBanner>) list;
        this.loop = loop;
    }

    /**
     * 构造方法
     *
     * @param context     上下文
     * @param list        数据
     * @param loop        是否无限轮播
     * @param layoutResId 图层Id
     * @param imageViewId 图片控件Id
     */
    public BannerPagerAdapter(Context context, List<IBanner> list,
                              boolean loop, int layoutResId, int imageViewId) {
        this(context, list, loop, layoutResId, imageViewId, false);
    }

    /**
     * Drops only the cached spare views, and pages already attached to the pager are left in
     * place.
     */
    public void clear() {
        recycledViews.clear();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            View view = (View) object;
            container.removeView(view);
            recycledViews.add(view);
        }
    }

    /**
     * A null list, an empty list or a one-item list all report 1 page. Otherwise loop mode reports
     * Integer.MAX_VALUE and plain mode reports the real size. The isOneImg call also refreshes the
     * oneImg field as a side effect.
     */
    @Override
    public int getCount() {
        int realCount = getRealCount();
        isOneImg(getData());
        return oneImg ? 1 : loop ? Integer.MAX_VALUE : realCount;
    }

    public List<?> getData() {
        return !stringData ? bannerList : stringList;
    }

    /**
     * Returning POSITION_NONE makes the pager destroy and rebuild every page on
     * notifyDataSetChanged, so setLoop and data changes rebind all visible views.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public int getRealCount() {
        return getData() != null ? getData().size() : 0;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = null;
        // With no data no view is added and null is returned. Since getCount still reports 1, that
        // single page stays empty.
        if (getRealCount() > 0) {
            // In loop mode with 3 items, virtual position 7 maps to 7 % 3 = 1.
            final int realPosition = position % getRealCount();
            view = recycledViews.poll();
            if (view == null) {
                // A layoutResId of -1 means no layout was given, so a bare ImageView filling the
                // page is used instead.
                if (layoutResId != -1)
                    view = inflater.inflate(layoutResId, container, false);
                else {
                    view = new ImageView(context);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    view.setLayoutParams(lp);
                }
            }
            if (view != null) {
                // The listener is replaced on every bind so the click reports the index this view
                // now shows, not the one from its earlier use.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, realPosition);
                        }
                    }
                });
                // With an imageViewId the loader draws into that child. With -1 it draws into the
                // page root view.
                if (imageViewId != -1) {
                    View imageView = view.findViewById(imageViewId);
                    if (imageLoader != null) {
                        imageLoader.display(realPosition, imageView, getData().get(realPosition));
                    }
                } else {
                    if (imageLoader != null) {
                        imageLoader.display(realPosition, view, getData().get(realPosition));
                    }
                }
                container.addView(view);
            }
        }
        return view;
    }

    public boolean isOneImg() {
        return isOneImg(getData());
    }

    /**
     * Stores the result in oneImg, which getCount reads. A null list or one with at most one
     * element counts as a single image.
     */
    public boolean isOneImg(List<?> list) {
        oneImg = false;
        if (list == null || (list != null && list.size() <= 1)) {
            oneImg = true;
        }
        return oneImg;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key object is its view, as returned by instantiateItem.
        return view == o;
    }

    public void setImageLoader(ILoadImage imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Notifies so getCount switches between the real size and Integer.MAX_VALUE.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BannerLayout.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
