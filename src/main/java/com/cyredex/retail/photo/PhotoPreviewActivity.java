/*
 * Shows a list of image URLs full screen in a swipeable pager, starting at a given position, and
 * closes on a tap. The static start methods put the list, the position and the indicator flag into
 * intent extras. onCreate reads them, then initView wires the close-on-tap root and looks up the
 * pager and indicator, and initData sets up the indicator and installs the adapter. Each page is a
 * PhotoView loaded through ImageLoader with the activity as its tap listener. A missing or empty
 * list finishes the activity at once.
 */
package com.cyredex.retail.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cyredex.retail.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPreviewActivity extends AppCompatActivity implements PhotoViewAttacher.OnPhotoTapListener {
    public static final String URLS = "URLS";
    public static final String POS = "POS";
    public static final String SHOW_INDICATORS = "SHOW_INDICATORS";
    public ViewPager pager;
    /**
     * 默认初始位置
     */
    protected int selectPosition = 0;
    protected ArrayList<String> imageUrls;
    private PagerIndicator indicator;

    /**
     * Starts with no result, so the caller gets no onActivityResult callback.
     */
    public static void start(Context context, ArrayList<String> list, int position, boolean showIndicators) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putStringArrayListExtra(URLS, list);
        intent.putExtra(POS, position);
        intent.putExtra(SHOW_INDICATORS, showIndicators);
        context.startActivity(intent);
    }

    /**
     * 带请求码跳转
     *
     * @param context
     * @param list
     * @param position
     * @param showIndicators
     * @param requestCode
     */
    public static void start(Context context, ArrayList<String> list, int position, boolean showIndicators, int requestCode) {
        // context must be an Activity; the result returns to it under requestCode, such as
        // PhotoManager.REQUEST_CODE_PREVIEW.
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putStringArrayListExtra(URLS, list);
        intent.putExtra(POS, position);
        intent.putExtra(SHOW_INDICATORS, showIndicators);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, ArrayList<String> list, int position) {
        // Indicators are shown by default.
        start(context, list, position, true);
    }

    public static void start(Context context, ArrayList<String> list) {
        // Opens on the first image.
        start(context, list, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, so this call comes before
        // the layout is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photo_activity_photo_preview);
        // Missing extras give position 0 and a null list, and initData handles the null list.
        selectPosition = getIntent().getIntExtra(POS, 0);
        imageUrls = getIntent().getStringArrayListExtra(URLS);
        // initView must run first, because initData uses the pager and indicator it looks up.
        initView();
        initData();
    }

    /**
     * 初始化视图
     */
    protected void initView() {
        View root = findViewById(R.id.rlt_parent);

        // A tap anywhere on the root closes the preview.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 沉浸式状态栏
        SystemHeightHelper.transparencyBar(this);
        SystemHeightHelper.setPaddingStatusBar(root, this);

        pager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.indicator);
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // Nothing to show, so the activity closes right away.
        if (imageUrls == null || imageUrls.size() == 0) {
            finish();
            return;
        }

        // Indicators stay shown when the extra is absent.
        boolean isShowIndicators = getIntent().getBooleanExtra(SHOW_INDICATORS, true);
        if (isShowIndicators) {
            indicator.setVisibility(View.VISIBLE);
            // The indicator count equals the number of images.
            indicator.setIndicatorCount(imageUrls.size());
            indicator.setViewPager(pager);
        } else {
            indicator.setVisibility(View.GONE);
        }
        pager.setAdapter(getAdapter(imageUrls));
        // Opens on the requested page.
        pager.setCurrentItem(selectPosition);
    }

    /**
     * 获取适配器(可重写定制)
     *
     * @param images
     * @return
     */
    public PagerAdapter getAdapter(List<String> images) {
        // Subclasses can override this to supply their own adapter.
        return new MyPagerAdapter(this, images);
    }

    /**
     * Tapping the photo or clicking the root view closes the preview; PhotoView 1.2.4 reports no
     * tap outside the photo, so onOutsidePhotoTap is not called.
     */
    @Override
    public void onPhotoTap(View view, float x, float y) {
        finish();
    }

    public void onOutsidePhotoTap() {
        finish();
    }

    /**
     * Inner rather than static, so each page can register the enclosing activity as its tap
     * listener.
     */
    private class MyPagerAdapter extends PagerAdapter {
        List<String> images;
        private Context context;

        public MyPagerAdapter(Context context, List<String> images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, int position) {
            // A new PhotoView is created for each instantiated page and added to the container;
            // destroyItem removes it again.
            PhotoView photoView = new PhotoView(context);

            photoView.setOnPhotoTapListener(PhotoPreviewActivity.this);
            container.addView(photoView);

            // The same color resource serves as both the placeholder and the error image.
            ImageLoader.with(context)
                    .load(images.get(position))
                    .placeholder(R.color.photo_color_F2F2F2)
                    .error(R.color.photo_color_F2F2F2)
                    .into(photoView);

            photoView.setOnClickListener(null);

            return photoView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object that instantiateItem returns.
            return view == object;
        }
    }
}
