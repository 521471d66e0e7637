/*
 * Reports a scan failure using the same layout as the success dialog. It puts the barcode at the
 * top, shows the first data item's product image, and puts the entity's message in bold where the
 * name would go, with the price hidden. The top text, divider and acknowledge text are shown;
 * tapping the acknowledge text dismisses, and there is no timer. setScanBarcodeEntity must be
 * called before show().
 */
package cn.fenvonix.easy_work.ui.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvonix.easy_work.R;
import cn.fenvonix.easy_work.model.entity.ScanBarcodeEntity;

import com.bumptech.glide.Glide;

/**
 * <pre>
 *     desc   : 复核失败
 * </pre>
 */
public class PackageNoGoodsDialog extends AlertDialog implements View.OnClickListener {

    private Activity mContext;
    private View mDialogView;
    private TextView mTvTop;
    private ImageView mIvGoodsImg;
    private TextView mTvGoodsName;
    private TextView mTvGoodsPrice;
    private View mDivider;
    private TextView mTvKnow;
    private ScanBarcodeEntity mScanBarcodeEntity;

    protected PackageNoGoodsDialog(Activity context) {
        super(context);

        this.mContext = context;
    }

    public void setScanBarcodeEntity(ScanBarcodeEntity scanBarcodeEntity) {
        this.mScanBarcodeEntity = scanBarcodeEntity;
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
            // Example: a display 720 px wide gives a window width of (int)(720 * 0.75) = 540.
            layoutParams.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.75F);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.getWindow().setAttributes(layoutParams);
            this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            this.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void show() {
        // Skips when the activity is finishing or the dialog is already showing, so the views are
        // not rebound while it is open.
        if (mContext.isFinishing() || isShowing()) {
            return;
        }
        super.show();
        mTvTop = (TextView) findViewById(R.id.tv_top);
        mIvGoodsImg = (ImageView) findViewById(R.id.iv_goods_img);
        mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mTvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        mDivider = findViewById(R.id.divider);
        mTvKnow = (TextView) findViewById(R.id.tv_know);

        mTvTop = (TextView) findViewById(R.id.tv_top);
        mIvGoodsImg = (ImageView) findViewById(R.id.iv_goods_img);
        mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mTvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        mDivider = findViewById(R.id.divider);
        mTvKnow = (TextView) findViewById(R.id.tv_know);

        // The views are reset to visible each time because the shared layout is hidden by the
        // success dialog's own instance only; this makes the failure layout explicit.
        mTvTop.setVisibility(View.VISIBLE);
        mDivider.setVisibility(View.VISIBLE);
        mTvKnow.setVisibility(View.VISIBLE);

        // getData() must be non-null with at least one element, or this throws; the element is
        // cast to DataBean.
        Glide.with(mContext).load(((ScanBarcodeEntity.DataBean) mScanBarcodeEntity.getData().get(0)).getProductImageUrl()).into(mIvGoodsImg);
        mTvTop.setText(((ScanBarcodeEntity.DataBean) mScanBarcodeEntity.getData().get(0)).getBarcode());

        // The message replaces the product name, and the price row is hidden, so the body shows
        // only the failure text.
        mTvGoodsName.setText(mScanBarcodeEntity.getMessage());
        mTvGoodsName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTvGoodsName.getPaint().setFakeBoldText(true);
        mTvGoodsName.setGravity(Gravity.CENTER);
        mTvGoodsPrice.setVisibility(View.GONE);


        mTvKnow.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dismisses for any clicked view, but mTvKnow is the only view registered with this
        // listener.
        dismiss();
    }
}
