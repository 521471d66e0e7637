/*
 * Shows a PackageBean's image, name and price in a borderless dialog at 75% of the screen width,
 * then closes it by itself after PackingScanActivity.DELAY_TIME. It shares its layout with the
 * failure dialog, but hides the top text, divider and acknowledge button, so it has no button and
 * relies on the timer.
 */
package cn.fenvonix.easy_work.ui.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvonix.easy_work.R;
import cn.fenvonix.easy_work.model.entity.PackageBean;

import com.bumptech.glide.Glide;

/**
 * <pre>
 *     desc   : 复核成功
 * </pre>
 */

public class PackageGoodsDialog extends AlertDialog implements View.OnClickListener {

    private Activity mContext;
    private View mDialogView;
    private TextView mTvTop;
    private ImageView mIvGoodsImg;
    private TextView mTvGoodsName;
    private TextView mTvGoodsPrice;
    private View mDivider;
    private TextView mTvKnow;
    private PackageBean mPackageBean;
    /**
     * Created on the constructing thread's Looper, so the delayed dismiss runs on that thread,
     * normally the UI thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Protected, so only code in this package or subclasses can create it.
     */
    protected PackageGoodsDialog(Activity context) {
        super(context);

        this.mContext = context;
    }

    public void setPackageBean(PackageBean packageBean) {
        this.mPackageBean = packageBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogView = mContext.getLayoutInflater().inflate(R.layout.dc_package_goods_dialog, null);
        setContentView(mDialogView);
    }

    /**
     * 设置dialog的大小
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            layoutParams.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.75F);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.getWindow().setAttributes(layoutParams);
            this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            this.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void show() {
        if (mContext.isFinishing() || isShowing()) {
            return;
        }
        // Must come before the lookups because it triggers onCreate, which sets the content view.
        super.show();
        mTvTop = (TextView) findViewById(R.id.tv_top);
        mIvGoodsImg = (ImageView) findViewById(R.id.iv_goods_img);
        mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mTvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        mDivider = findViewById(R.id.divider);
        mTvKnow = (TextView) findViewById(R.id.tv_know);

        mTvTop.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
        mTvKnow.setVisibility(View.GONE);

        // mPackageBean must be set before show(), or these calls throw NullPointerException.
        Glide.with(mContext).load(mPackageBean.getProductImageUrl()).into(mIvGoodsImg);
        mTvGoodsName.setText(mPackageBean.getProductName());
        mTvGoodsName.setGravity(Gravity.CENTER);
        mTvGoodsName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        mTvGoodsPrice.setText(String.format("¥%s", mPackageBean.getUnitPrice()));
        mTvGoodsPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTvGoodsPrice.getPaint().setFakeBoldText(true);

        // 延时自动关闭
        mHandler.removeCallbacksAndMessages(null);
        // Callbacks left from an earlier show() were cleared just before this, so an old timer
        // cannot cut a later display short; each show() posts exactly one dismiss.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, PackingScanActivity.DELAY_TIME);
    }

    @Override
    public void onClick(View v) {

    }
}
