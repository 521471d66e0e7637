/*
 * Shows a modal dialog for choosing the quantity of one PackageBean. The caller sets the title,
 * button texts, bean and listener, then calls show(). show() binds the views, fills in the product
 * details and starts the count at the bean's picking number. The minus and plus buttons step the
 * count, never below 1 and never above the bean's sale number, and setBtStatus swaps their icons
 * to show which steps are still possible. Confirm writes the chosen count back into the bean as
 * its scan number, dismisses the dialog, then hands the bean to the listener; cancel only
 * dismisses and notifies.
 */
package cn.fenvonix.easy_work.ui.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvonix.easy_work.R;
import cn.fenvonix.easy_work.model.entity.PackageBean;
import cn.fenvonix.easy_work.ui.scan.listener.DialogOnClickListener;

import com.bumptech.glide.Glide;

/**
 * <pre>
 *     desc   : 取数量弹框
 * </pre>
 */
public class EditGoodsCountDialog extends AlertDialog implements View.OnClickListener {

    private Activity mContext;
    private View mDialogView;
    private CharSequence mTitle;
    private CharSequence mCancelText;
    private CharSequence mConfirmText;

    private TextView mTvTitle;
    private ImageView mIvGoodsImg;
    private TextView mTvGoodsName;
    private TextView mTvGoodsSalePrice;
    private TextView mTvGoodsMarketPrice;
    private ImageView mIvMinus;
    private TextView mTvGoodsCount;
    private ImageView mIvPlus;
    private View mDivider;
    private TextView mTvLeft;
    private TextView mTvRight;
    private PackageBean mPackageBean;
    private TextView tvServiceName;

    public EditGoodsCountDialog(Context context) {
        super(context);
        // The cast throws ClassCastException for a non-Activity context; the Activity is needed
        // for its layout inflater and for the isFinishing check in show().
        mContext = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogView = mContext.getLayoutInflater().inflate(R.layout.dc_goods_count_dialog, null);
        setContentView(mDialogView);
    }

    /**
     * 设置dialog的大小
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so the size and the outside-touch setting are applied again
        // each time. Example: a display 1080 px wide gives a window width of (int)(1080 * 0.75) =
        // 810.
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
        // Returning early when the dialog is already up means a second show() call does not rebind
        // the views or reset the count to the picking number.
        if (mContext.isFinishing() || isShowing()) {
            return;
        }
        // super.show() must come first because it triggers onCreate, which sets the content view;
        // calling findViewById before it would return null views.
        super.show();
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvGoodsImg = (ImageView) findViewById(R.id.iv_goods_img);
        mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mTvGoodsSalePrice = (TextView) findViewById(R.id.tv_goods_sale_price);
        mTvGoodsMarketPrice = (TextView) findViewById(R.id.tv_goods_market_price);
        mIvMinus = (ImageView) findViewById(R.id.iv_minus);
        mTvGoodsCount = (TextView) findViewById(R.id.tv_goods_count);
        mIvPlus = (ImageView) findViewById(R.id.iv_plus);
        mDivider = findViewById(R.id.divider);
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        tvServiceName = (TextView) findViewById(R.id.tv_service_name);
        mTvTitle.setText(mTitle);
        // mPackageBean must be set before show(), or these calls throw NullPointerException.
        Glide.with(mContext).load(mPackageBean.getProductImageUrl()).into(mIvGoodsImg);
        mTvGoodsName.setText(mPackageBean.getProductName());
        mTvGoodsSalePrice.setText("¥" + mPackageBean.getUnitPrice());
        if (TextUtils.isEmpty(mPackageBean.getServiceName())) {
            tvServiceName.setVisibility(View.GONE);
        } else {
            tvServiceName.setText(mPackageBean.getServiceName());
            tvServiceName.setVisibility(View.VISIBLE);
        }

        mTvLeft.setText(mCancelText);
        mTvRight.setText(mConfirmText);

        mIvMinus.setOnClickListener(this);
        mIvPlus.setOnClickListener(this);
        mTvLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);

        // The count is kept only as this text; onClick parses it back with Integer.parseInt on
        // every step and on confirm.
        mTvGoodsCount.setText(String.format("%s", mPackageBean.getPickingNum()));

        setBtStatus(mPackageBean.getPickingNum());
    }

    /**
     * May be null; both callbacks check for it, so the dialog still dismisses without a listener.
     */
    private DialogOnClickListener mDialogOnClickListener;

    @Override
    public void onClick(View v) {
        if (v == mTvLeft) {
            dismiss();
            if (mDialogOnClickListener != null) {
                mDialogOnClickListener.cancel();
            }
        } else if (v == mTvRight) {
            // The scan number is written before dismiss and the callback, so the listener receives
            // the updated bean.
            mPackageBean.setScanNum(Integer.parseInt(mTvGoodsCount.getText().toString()));
            dismiss();
            if (mDialogOnClickListener != null) {
                mDialogOnClickListener.confirm(mPackageBean);
            }
        } else if (v == mIvMinus) {
            int num = Integer.parseInt(mTvGoodsCount.getText().toString());
            // At a count of 1 the value stays 1 and only the icons are refreshed.
            if (num > 1) {
                num--;
                mTvGoodsCount.setText(String.format("%s", num));
            }
            setBtStatus(num);
        } else if (v == mIvPlus) {
            int num = Integer.parseInt(mTvGoodsCount.getText().toString());
            // Example: with a sale number of 3 and a count of 3, nothing changes and the plus icon
            // stays disabled.
            if (num < mPackageBean.getSaleNum()) {
                num++;
                mTvGoodsCount.setText(String.format("%s", num));
            }
            setBtStatus(num);
        }
    }

    /**
     * Changes icons only; the clicks are still delivered, and the bounds in onClick are what
     * actually limit the count. Example: num 1 with a sale number of 5 shows a disabled minus and
     * a normal plus.
     */
    private void setBtStatus(int num) {
        if (num > 1) {
            mIvMinus.setImageResource(R.drawable.icon_quantity_round_minus_normal);
        } else {
            mIvMinus.setImageResource(R.drawable.icon_quantity_round_minus_disable);
        }
        if (num < mPackageBean.getSaleNum()) {
            mIvPlus.setImageResource(R.drawable.icon_quantity_round_plus_normal);
        } else {
            mIvPlus.setImageResource(R.drawable.icon_quantity_round_plus_disable);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Only stores the title; show() applies it to the view, so calling this after show() does
        // not change the visible title.
        this.mTitle = title;
    }


    public CharSequence getCancelText() {
        return mCancelText;
    }

    public void setCancelText(CharSequence cancelText) {
        this.mCancelText = cancelText;
    }

    public CharSequence getConfirmText() {
        return mConfirmText;
    }

    public void setConfirmText(CharSequence confirmText) {
        this.mConfirmText = confirmText;
    }

    public PackageBean getPackageBean() {
        return mPackageBean;
    }

    public void setPackageBean(PackageBean packageBean) {
        this.mPackageBean = packageBean;
    }

    public void setDialogOnClickListener(DialogOnClickListener listener) {
        this.mDialogOnClickListener = listener;
    }
}
