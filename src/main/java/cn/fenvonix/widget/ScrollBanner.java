/*
 * Shows a banner list one item at a time in two stacked rows that slide up in turn. setList
 * supplies the items, and startShow puts the first text in both rows. startScroll posts
 * scrollRunnable, which every 5 s animates one row up out of view and the other in, then loads the
 * next item into the row that left. position tracks the item on screen, and taps on a text or on
 * the more text go to the callback.
 */
package cn.fenvonix.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 滚动banner
 */
public class ScrollBanner extends LinearLayout {

    //------------------------data---------------------------
    private TextView tvBanner1;
    private TextView tvBanner2;
    private ImageView ivTitle;
    private ImageView ivBanner1;
    private ImageView ivBanner2;
    private RelativeLayout llBanner1;
    private RelativeLayout llBanner2;

    private TextView tvMore;
    private Handler handler;
    private Runnable scrollRunnable;
    private List<ScrollBannerData> bannerList;
    /**
     * Next list item to load into the hidden row; wraps to 0 past the end.
     */
    private int index = 0;
    /**
     * Item shown by the row on screen, sent by both text clicks.
     */
    private int position;
    /**
     * The item last loaded into a row, which is the item that row shows when it slides in next.
     */
    private int nextPosition;
    /**
     * Flipped on each tick: when true, row 1 leaves and row 2 comes in; when false, the reverse.
     */
    private boolean showFirst;
    private int firstStart;
    private int firstEnd;
    private int secondStart;
    private int secondEnd;

    /**
     * Slide distance for both rows, in raw pixels.
     */
    private int offsetHeight = 100;
    private onClickCallback callback;

    public onClickCallback getCallback() {
        return callback;
    }

    public ImageView getIv_title() {
        return ivTitle;
    }

    public List<ScrollBannerData> getList() {
        return bannerList;
    }

    public TextView getTv_more() {
        return tvMore;
    }

    public void setCallback(onClickCallback callback) {
        this.callback = callback;
    }

    /**
     * The list is kept by reference. Set it before startShow or startScroll, which do nothing on a
     * null or empty list.
     */
    public void setList(List<ScrollBannerData> bannerList) {
        this.bannerList = bannerList;
    }

    public ScrollBanner(Context context) {
        this(context, null);
    }

    public ScrollBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as parent attaches the layout as children, so the finds below search
        // it.
        View view=LayoutInflater.from(context).inflate(R.layout.view_scroll_banner,this);

        tvBanner1 = (TextView) view.findViewById(R.id.tv_banner1);
        tvBanner2 = (TextView) view.findViewById(R.id.tv_banner2);
        ivTitle= (ImageView) view.findViewById(R.id.iv_title);

        ivBanner1= (ImageView) view.findViewById(R.id.iv_banner1);
        ivBanner2= (ImageView) view.findViewById(R.id.iv_banner2);

        llBanner1= (RelativeLayout) view.findViewById(R.id.ll_bannerl1);
        llBanner2= (RelativeLayout) view.findViewById(R.id.ll_bannerl2);
        tvMore=(TextView)view.findViewById(R.id.tv_more);

        // A Handler built without a Looper binds to the constructing thread, where the runnable
        // and its animators then run.
        handler = new Handler();

        tvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onMore();
            }
        });

        tvBanner1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both texts report position, the item of the row on screen, whichever text got
                // the tap.
                if (callback != null) callback.onPosition(position);

            }
        });

        tvBanner2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (callback != null) callback.onPosition(position);

            }
        });

        scrollRunnable=new Runnable() {
            @Override
            public void run() {
                // Flipped first, so the row that came in on the last tick now leaves.
                showFirst=!showFirst;
                // After the last item is loaded, index equals the list size, and it wraps here.
                if(index>bannerList.size()-1) {
                    index=0;
                }
                // With showFirst true, row 1 moves from 0 to -100 (out the top) while row 2 moves
                // from 100 to 0 (in from below); false swaps the roles.
                firstStart=showFirst?0:offsetHeight;
                firstEnd=showFirst?-offsetHeight:0;
                ObjectAnimator animator=ObjectAnimator.ofFloat(llBanner1,"translationY",firstStart,firstEnd);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The click position is the item last loaded into the row now sliding in.
                        position=nextPosition;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Loads the next item into the row that just left, now off screen;
                        // nextPosition records it for the next animation start.
                        if(index<bannerList.size()) {
                            String text = bannerList.get(index).bannerText;
                            Drawable drawable = bannerList.get(index).bannerImg;
                            nextPosition = index;
                            index++;
                            if (showFirst) {
                                tvBanner1.setText(text);
                                // A null image returns early and leaves the row's old picture; the
                                // text and index are already updated.
                                if (drawable == null) {
                                    return;
                                }
                                ivBanner1.setImageDrawable(drawable);
                            } else {
                                tvBanner2.setText(text);
                                if (drawable == null) {
                                    return;
                                }
                                ivBanner2.setImageDrawable(drawable);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // Both 300 ms animations start together.
                animator.setDuration(300).start();
                secondStart=showFirst?offsetHeight:0;
                secondEnd=showFirst?0:-offsetHeight;
                ObjectAnimator animator1= ObjectAnimator.ofFloat(llBanner2,"translationY",secondStart,secondEnd);
                animator1.setDuration(300).start();
                // Reschedules itself, so ticks continue every 5 s until removeCallbacks runs in
                // startScroll or stopScroll.
                handler.postDelayed(scrollRunnable, 5000);
            }
        };
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        // Cancels a pending tick so that repeated calls do not run two cycles.
        if(handler!=null) {
            handler.removeCallbacks(scrollRunnable);
        }

        // stopScroll drops the handler, so it is rebuilt here to allow a restart.
        if(handler==null){
            handler=new Handler();
        }

        if(bannerList!=null&&bannerList.size()>0) {
            // Restarts at item 0 and runs the first tick at once rather than after 5 s.
            index=0;
            handler.post(scrollRunnable);
        }
    }

    public void startShow() {
        if(bannerList!=null&&bannerList.size()>0) {
            // Both rows start with item 0, so whichever slides in first shows it.
            tvBanner1.setText(bannerList.get(0).bannerText);
            tvBanner2.setText(bannerList.get(0).bannerText);
            nextPosition = 0;
        }
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        if(handler!=null) {
            handler.removeCallbacks(scrollRunnable);
            // A later startScroll creates a fresh handler.
            handler=null;
        }

    }


    /**
     * onMore fires for the more text, and onPosition fires with the index of the item on screen.
     */
    public interface onClickCallback {
        void onMore();
        void onPosition(int position);
    }

    /**
     * An inner, non-static class, so instances must be created through a ScrollBanner, as
     * banner.new ScrollBannerData().
     */
    public class ScrollBannerData{
        public String bannerText;
        public Drawable bannerImg;
    }

}
