/*
 * Shows a swipeable photo preview whose pager has one extra page after the last photo; dragging
 * toward that page rotates an arrow and changes a prompt, and letting go far enough calls a hook.
 * DetailPagerAdapter builds a PhotoView for each URL, plus a LastPageItemView at the index equal
 * to the list size. The adapter registers that view as both the pager's touch listener and its
 * page-change listener. The view keeps a copy of the latest touch, so a scroll callback can tell
 * whether the finger has lifted. The activity's onTouchRelease is the hook, empty here, for
 * subclasses to fill.
 */
package com.cyredex.retail.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cyredex.retail.imageloader.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Extends the base preview with the trailing detail page and passes itself as the tap listener of
 * every photo page.
 */
public class PhotoPreviewWithDetailActivity extends PhotoPreviewActivity implements PhotoViewAttacher.OnPhotoTapListener {
    /**
     * 触发动作的临界值
     */
    private static final int rotateThreshold = 180;

    /**
     * Supplies the adapter with the trailing page, so the pager has one page more than there are
     * paths.
     */
    @Override
    public PagerAdapter getAdapter(List<String> photoPaths) {
        return new DetailPagerAdapter(this, photoPaths);
    }

    /**
     * 用于最后一页item的触摸事件监听
     */
    public interface OnTouchReleaseListener {
        void onTouchRelease();
    }

    /**
     * Trailing page shown after the last photo; it listens to the pager's scroll and touch rather
     * than its own, because the adapter attaches it to the pager.
     */
    public class LastPageItemView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener {

        /**
         * Total page count including this page, set by the adapter right after construction; with
         * 3 photos it is 4.
         */
        private int pageCount;

        private ImageView arrowView;
        private TextView tipText;

        /**
         * Rotation applied to the arrow image and reused on every scroll; setRotate replaces the
         * previous rotation instead of adding to it, so the angle always reflects the current
         * offset.
         */
        private Matrix arrowMatrix;

        /**
         * Centre of the arrow drawable's intrinsic size, used as the rotation pivot; it stays 0
         * when the layout gives no drawable, and the arrow then turns about its top-left corner.
         */
        private float pivotX;
        private float pivotY;

        private OnTouchReleaseListener touchReleaseListener;
        /**
         * Copy of the most recent touch on the pager, owned by this view and recycled when
         * replaced.
         */
        private MotionEvent touchEvent;


        public LastPageItemView(Context context) {
            super(context);
            initView(context);
        }

        public LastPageItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public LastPageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public LastPageItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            initView(context);
        }

        private void initView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.photo_release_to_view_details, this);
            tipText = view.findViewById(R.id.tv_vertical);
            arrowView = view.findViewById(R.id.iv_arrow);
            // The MATRIX scale type is needed for setImageMatrix to affect how the drawable is
            // drawn.
            arrowView.setScaleType(ImageView.ScaleType.MATRIX);
            arrowMatrix = new Matrix();
            arrowView.setImageMatrix(arrowMatrix);
            if (arrowView.getDrawable() != null) {
                pivotX = arrowView.getDrawable().getIntrinsicWidth() / 2f;
                pivotY = arrowView.getDrawable().getIntrinsicHeight() / 2f;
            }
        }

        @Override
        public void onPageScrolled(int position, float percent, int positionOffsetPixels) {
            // Only the scroll from the last photo toward this page matters: with 3 photos
            // pageCount is 4, position 2 is the last photo, and percent grows from 0 toward 1 as
            // this page slides in.
            if (position == pageCount - 2) {
                // Maps the offset to degrees at 900 per unit: an offset of 0.1 gives 90, and 0.2
                // gives 180, the threshold, so the rest of the drag only keeps the release state.
                percent = 10 * percent * 90;


                // Rotation stops at the threshold, so the arrow holds at 180 degrees for larger
                // offsets; exactly 180 both rotates and enters the release branch below.
                if (arrowView != null && percent <= rotateThreshold) {
                    arrowMatrix.setRotate(percent, pivotX, pivotY);
                    arrowView.setImageMatrix(arrowMatrix);
                }
                if (percent >= rotateThreshold) {
                    if (tipText != null) {
                        tipText.setText("释放查看图文详情");
                    }

                    // The release fires from a scroll callback, not from onTouch, so it needs the
                    // last recorded touch to be UP or CANCEL while the pager is still past the
                    // threshold, as when the pager settles after the finger lifts.
                    if (touchEvent != null && isTouchEnded()) {
                        if (touchReleaseListener != null) {
                            touchReleaseListener.onTouchRelease();
                        }
                    }
                } else {
                    if (tipText != null) {
                        tipText.setText("拖动查看图文详情");
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        private boolean isTouchEnded() {
            return touchEvent.getAction() == MotionEvent.ACTION_UP || touchEvent.getAction() == MotionEvent.ACTION_CANCEL;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (touchEvent != null) {
                touchEvent.recycle();
            }
            touchEvent = MotionEvent.obtain(event);
            return false;
        }

        public void setOnTouchReleaseListener(OnTouchReleaseListener touchReleaseListener) {
            this.touchReleaseListener = touchReleaseListener;
        }
    }

    private class DetailPagerAdapter extends PagerAdapter {
        private Context context;
        List<String> photoUrls;

        public DetailPagerAdapter(Context context, List<String> photoUrls) {
            this.context = context;
            this.photoUrls = photoUrls;
        }

        @Override
        public int getCount() {
            // A null list gives no pages at all, not even the trailing one; otherwise the trailing
            // page adds one, so 3 URLs give 4 pages.
            if (photoUrls == null) {
                return 0;
            }
            return photoUrls.size() + 1;
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, int position) {
            Log.e("TAG", "instantiateItem:0 ");
            // An index equal to the list size is the trailing page; every other index loads its
            // URL into a new PhotoView.
            if(position==photoUrls.size()){
                Log.e("TAG", "instantiateItem: " );
                LastPageItemView itemView = new LastPageItemView(context);
                itemView.pageCount = getCount();
                itemView.setOnTouchReleaseListener(new OnTouchReleaseListener() {
                    @Override
                    public void onTouchRelease() {
                        PhotoPreviewWithDetailActivity.this.onTouchRelease();
                    }
                });
                // Each new trailing page replaces the pager's touch listener and adds itself as a
                // page-change listener; destroyItem removes only the page-change listener.
                pager.setOnTouchListener(itemView);
                pager.addOnPageChangeListener(itemView);
                container.addView(itemView);
                return itemView;
            }else {
                PhotoView photoView = new PhotoView(context);
                photoView.setOnPhotoTapListener(PhotoPreviewWithDetailActivity.this);
                container.addView(photoView);
                // The same colour serves as placeholder and error image, so a failed load looks
                // the same as one still in progress.
                ImageLoader.with(context).load(photoUrls.get(position)).placeholder(R.color.photo_color_F2F2F2).error(R.color.photo_color_F2F2F2).into(photoView);
                photoView.setOnClickListener(null);
                return photoView;
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching the listener stops a destroyed trailing page from reacting to later
            // scrolls.
            if (object instanceof LastPageItemView) {
                pager.removeOnPageChangeListener((LastPageItemView) object);
            }
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * Called when the user lets go with the trailing page dragged past the threshold; subclasses
     * override it to react.
     */
    protected void onTouchRelease() {
        //Description:空实现
    }


}
