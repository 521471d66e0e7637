/*
 * Runs a packing scan session over a list of order items passed in as JSON, matching each decoded
 * barcode against those items and recording either a count or a weight on the matching item. A
 * barcode that matches no local item is sent to the server with the order number, the given
 * headers and the given URL, and the reply is matched back against the local list by barcode.
 * Every recorded item is collected in packageBeansTemp and serialized into the shared result
 * intent, so the caller gets the accumulated list whenever the screen finishes. Each scan path
 * ends by resuming the preview, either directly or from a dialog callback.
 */
package cn.fenvonix.easy_work.ui.scan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.fenvonix.core.ErrorException;
import cn.fenvonix.core.http.HttpCallback;
import cn.fenvonix.core.http.HttpResponse;
import cn.fenvonix.easy_work.R;
import cn.fenvonix.easy_work.model.ScanBarcodeModel;
import cn.fenvonix.easy_work.model.entity.PackageBean;
import cn.fenvonix.easy_work.model.entity.ScanBarcodeEntity;
import cn.fenvonix.easy_work.model.entity.ScanSeriesBean;
import cn.fenvonix.easy_work.ui.scan.listener.DialogOnClickListener;
import cn.fenvonix.widget.CustomToast;

import com.google.gson.Gson;
import com.google.zxing.Result;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackingScanActivity extends ScanActivity {
    /**
     * 扫码成功展示结果后，给下个扫码任务的延时。
     * 如果无须展示直接开始下次扫码即可
     */
    public static int DELAY_TIME = 2000;

    private Map<String, String> header;
    private List<PackageBean> packageBeans;
    private List<PackageBean> packageBeansTemp;
    private String mOrderNo;
    private String mUrl;
    private Intent intent = new Intent();
    private Gson mGson;


    private ScanBarcodeModel mScanBarcodeModel;
    private View rlScanBottomCart;
    private TextView tvCartBadge;

    /**
     * Launches for a result with the serialized item list under PARAM_DATA and SCAN_FOR_RESULT set
     * to false; the callId is later copied into the result intent through getCallId().
     */
    public static void startActivityForResult(Activity context, String paramData, String callId, int requestCode) {
        Intent intent = new Intent(context, PackingScanActivity.class);
        intent.putExtra("PARAM_DATA",paramData);
        intent.putExtra("SCAN_FOR_RESULT", false);
        intent.putExtra("callId", callId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant of the launcher with the same extras, so the result is delivered to the
     * fragment.
     */
    public static void startActivityForResult(Fragment context, String paramData, String callId, int requestCode) {
        Intent intent = new Intent(context.getContext(), PackingScanActivity.class);
        intent.putExtra("PARAM_DATA",paramData);
        intent.putExtra("SCAN_FOR_RESULT", false);
        intent.putExtra("callId", callId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * PARAM_DATA must hold a non-empty item list, because the order number is read from its first
     * item and packageBeans, header and mUrl are used unguarded later on.
     */
    @Override
    public void initView() {
        super.initView();
        packageBeansTemp = new ArrayList<>();
        mGson = new Gson();
        String paramsData = getIntent().getStringExtra("PARAM_DATA");
        if (!TextUtils.isEmpty(paramsData)) {
            ScanSeriesBean scanSeriesBean = mGson.fromJson(paramsData, ScanSeriesBean.class);
            packageBeans = scanSeriesBean.getList();
            mOrderNo = packageBeans.get(0).getOrderNo();
            mUrl = scanSeriesBean.getUrl();
            header = scanSeriesBean.getHeader();
        }

        rlScanBottomCart = findViewById(R.id.rl_scan_bottom_cart);
        tvCartBadge = findViewById(R.id.tv_cart_badge);
        rlScanBottomCart.setVisibility(View.VISIBLE);
        // Tapping the cart just finishes the screen; the result was already stored by setResult on
        // every recorded scan, so nothing more has to be returned here.
        rlScanBottomCart.setOnClickListener(view -> finish());
        setGoodsCount();
    }

    /**
     * When a local match is handled, isNeedHttpRequest resumes scanning itself; only unmatched
     * codes go on to the network.
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        if (rawResult != null) {
            if (isNeedHttpRequest(rawResult.getText())) {
                sendRequest(rawResult.getText());
            }
        } else {
            restartPreviewAfterDelay(0L);
        }
    }

    @Override
    public void sendRequest(String data) {
        requestData(mOrderNo, data);
    }

    /**
     * Only the most recent request model is held, because each scan replaces mScanBarcodeModel, so
     * only that one is cancelled here.
     */
    @Override
    protected void onDestroy() {
        if (mScanBarcodeModel != null) {
            mScanBarcodeModel.cancel();
        }
        super.onDestroy();
    }

    /**
     * Returns true only when the barcode matches no local bean, so the server must resolve it.
     * Locally matched count items are counted here, and other locally matched items are refused.
     */
    private boolean isNeedHttpRequest(String data) {
        boolean flag = false;
        PackageBean goods = findGoodsByBarcode(data);
        if (goods == null) {
            flag = true;
        }
        if (!flag) {
            if (goods.getSaleUnitType() == 1) {
                addGoodsCountPre(goods);
            } else if (goods.getSaleUnitType() == 3) {
                CustomToast.showToast(this, "请扫描正确的条码", CustomToast.WRONG);
                restartPreviewAfterDelay(0L);
            } else {
                CustomToast.showToast(this, "请扫描正确的条码", CustomToast.WRONG);
                restartPreviewAfterDelay(0L);
            }
        }
        return flag;
    }

    /**
     * Returns the first item whose barcode equals the input, or null; when several items share a
     * barcode the later ones are only reached through the list dialogs.
     */
    private PackageBean findGoodsByBarcode(String barcode) {
        PackageBean packageBean = null;
        for (int i = 0; i < packageBeans.size(); i++) {
            if (TextUtils.equals(barcode, packageBeans.get(i).getBarcode())) {
                packageBean = packageBeans.get(i);
                break;
            }
        }
        return packageBean;
    }

    /**
     * Count items add their scan count and other items add their number of recorded weights; for
     * example, a count item scanned 3 times plus a weighed item with 2 weights shows a badge of 5,
     * and a total of 0 hides the badge.
     */
    private void setGoodsCount() {
        int count = 0;
        for (int i = 0; i < packageBeans.size(); i++) {
            count += packageBeans.get(i).getSaleUnitType() == 1 ? packageBeans.get(i).getScanNum() : packageBeans.get(i).getScanWeights().size();
        }
        if (count > 0) {
            tvCartBadge.setText(String.format("%s", count));
            tvCartBadge.setVisibility(View.VISIBLE);
        } else {
            tvCartBadge.setVisibility(View.GONE);
        }
    }


    /**
     * A new model is built for every server lookup, and headers from PARAM_DATA are copied onto it
     * before the URL is set and the request started.
     */
    private void requestData(String orderNo, String code) {
        mScanBarcodeModel = new ScanBarcodeModel(new HttpCallback<ScanBarcodeModel, ScanBarcodeEntity>() {
            @Override
            public void onFailure(ScanBarcodeModel instance, ErrorException ee) {
                restartPreviewAfterDelay(0L);
                CustomToast.showToast(PackingScanActivity.this,"条码识别出错了",CustomToast.WRONG);
            }

            @Override
            public void onResponse(ScanBarcodeModel instance, HttpResponse<ScanBarcodeEntity> response) {
                if (response != null && response.getEntity() != null) {
                    if (response.getEntity().isSuccess()) {
                        // The reply is matched by the barcode in its first data entry, not by the
                        // code that was scanned, so the server can map a scanned code to a local
                        // item.
                        PackageBean packageBean = findGoodsByBarcode(response.getEntity().getData().get(0).getBarcode());
                        if (packageBean != null) {
                            // Weighed items that carry a service id and share a barcode with other
                            // items are passed to a dialog that lists all of them; otherwise the
                            // weight goes straight to the matched item.
                            if (packageBean.getSaleUnitType() == 3) {
                                if (!TextUtils.isEmpty(packageBean.getServiceId())) {
                                    List<PackageBean> list = new ArrayList<>();
                                    for (int i = 0; i < packageBeans.size(); i++) {
                                        if (TextUtils.equals(packageBeans.get(i).getBarcode(), packageBean.getBarcode())) {
                                            list.add(packageBeans.get(i));
                                        }
                                    }
                                    if (list.size() < 2) {
                                        addGoodsWeight(packageBean, response.getEntity().getData().get(0).getScanWeight());
                                    } else {
                                        EditServiceWeightGoodsCountDialog dialog = new EditServiceWeightGoodsCountDialog(PackingScanActivity.this);
                                        dialog.setPackageBean(list);
                                        dialog.setTitle("确认商品数量");
                                        dialog.setCancelText("取消");
                                        dialog.setConfirmText("确认");
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setDialogOnClickListener(dialogOnClickListener);
                                        dialog.show();
                                    }

                                } else {
                                    addGoodsWeight(packageBean, response.getEntity().getData().get(0).getScanWeight());
                                }
                            } else if (packageBean.getSaleUnitType() == 1){
                                addGoodsCountPre(packageBean);
                            } else {
                                PackageNoGoodsDialog dialog = new PackageNoGoodsDialog(PackingScanActivity.this);
                                dialog.setScanBarcodeEntity(response.getEntity());
                                dialog.show();
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        restartPreviewAfterDelay(0L);
                                    }
                                });
                            }
                        } else {
                            CustomToast.showToast(PackingScanActivity.this, "请扫描正确的条码", CustomToast.WRONG);
                            restartPreviewAfterDelay(0L);
                        }
                    } else {
                        // Failure code 1018 also gets the no-goods dialog; other failure codes
                        // show a toast and resume after DELAY_TIME.
                        if (response.getEntity().getCode() == 1018) {
                            PackageNoGoodsDialog dialog = new PackageNoGoodsDialog(PackingScanActivity.this);
                            dialog.setScanBarcodeEntity(response.getEntity());
                            dialog.show();
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    restartPreviewAfterDelay(0L);
                                }
                            });
                        } else {
                            CustomToast.showToast(PackingScanActivity.this, "请扫描正确的条码", CustomToast.WRONG);
                            restartPreviewAfterDelay(DELAY_TIME);
                        }
                    }
                } else {
                    CustomToast.showToast(PackingScanActivity.this,"条码识别出错了",CustomToast.WRONG);
                    restartPreviewAfterDelay(DELAY_TIME);
                }
            }
        }, orderNo, code);
        for (String key:header.keySet()){
            mScanBarcodeModel.addHeader(key, header.get(key));
        }
        mScanBarcodeModel.setUrl(mUrl);
        mScanBarcodeModel.start();
    }


    private void addGoodsWeight(PackageBean packageBean, String result) {
        // Unparsable input is left at 0 and then rejected by the check below, so nothing is
        // recorded and scanning resumes.
        double saleUnitTypeW = 0D;
        try{
            saleUnitTypeW = Double.parseDouble(result);
        }catch (Exception e){}
        if (saleUnitTypeW <=0) {
            CustomToast.showToast(this, "条码识别出错了", CustomToast.WRONG);
            restartPreviewAfterDelay(DELAY_TIME);
            return;
        }

        // The running total goes through String.valueOf so BigDecimal sees the decimal text rather
        // than the exact binary value of the double; for example, total 1.2 plus scan 0.5 is 1.7,
        // which exceeds a max of 1.5 and is rejected, while a sum equal to the max is accepted.
        BigDecimal maxScanWeight = new BigDecimal(packageBean.getMaxScanWeight());
        BigDecimal weight = new BigDecimal(String.valueOf(packageBean.getTotalWeight())).add(BigDecimal.valueOf(saleUnitTypeW));
        if (weight.compareTo(maxScanWeight) == 1) {
            CustomToast.showToast(this, String.format("请拣不大于%skg的%s", packageBean.getMaxScanWeight(), packageBean.getProductName()), CustomToast.WRONG);
            restartPreviewAfterDelay(DELAY_TIME);
        } else {
            // The raw result string is stored, not the parsed value, and the badge and the result
            // intent are refreshed before the confirmation dialog is shown.
            packageBean.getScanWeights().add(result);
            setGoodsCount();
            PackageGoodsDialog packageGoodsDialog = new PackageGoodsDialog(PackingScanActivity.this);
            setResult(packageBean);
            packageGoodsDialog.setPackageBean(packageBean);
            packageGoodsDialog.show();
            restartPreviewAfterDelay(DELAY_TIME);
        }
    }

    /**
     * With a service id and two or more items sharing this barcode, the user divides the scan
     * among them in a dialog; otherwise this single item is incremented.
     */
    private void addGoodsCountPre(PackageBean packageBean) {
        if (!TextUtils.isEmpty(packageBean.getServiceId())) {
            List<PackageBean> list = new ArrayList<>();
            for (int i = 0; i < packageBeans.size(); i++) {
                if (TextUtils.equals(packageBeans.get(i).getBarcode(), packageBean.getBarcode())) {
                    list.add(packageBeans.get(i));
                }
            }
            if (list.size() < 2) {
                addGoodsCount(packageBean);
            } else {
                EditServiceGoodsCountDialog dialog = new EditServiceGoodsCountDialog(this);
                dialog.setTitle("确认商品数量");
                dialog.setCancelText("取消");
                dialog.setConfirmText("确认");
                dialog.setPackageBean(list);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setDialogOnClickListener(dialogOnClickListener);
                dialog.show();
            }

        } else {
            addGoodsCount(packageBean);
        }
    }


    /**
     * The new count is checked against the order quantity; for example, with saleNum 5 and 5
     * already scanned, 6 is refused and nothing changes.
     */
    private void addGoodsCount(PackageBean packageBean) {
        int scanNum = packageBean.getScanNum() + 1;
        if (scanNum > packageBean.getSaleNum()) {
            CustomToast.showToast(PackingScanActivity.this, "该商品数量已达订单上限", CustomToast.WRONG);
            restartPreviewAfterDelay(0L);
        } else {
            // Once the new count passes 2 and pickingNum is above 2, for example scanNum 2 to 3
            // with pickingNum 4, the count is not set here; the dialog takes it, and its confirm
            // callback refreshes the badge and the result.
            if (scanNum > 2 && packageBean.getPickingNum() > 2) {
                EditGoodsCountDialog dialog = new EditGoodsCountDialog(this);
                dialog.setTitle("确认商品数量");
                dialog.setCancelText("取消");
                dialog.setConfirmText("确认");
                dialog.setPackageBean(packageBean);
                dialog.setDialogOnClickListener(dialogOnClickListener);
                dialog.show();
            } else {
                packageBean.setScanNum(scanNum);
                setResult(packageBean);
                setGoodsCount();
                PackageGoodsDialog packageGoodsDialog = new PackageGoodsDialog(PackingScanActivity.this);
                packageGoodsDialog.setPackageBean(packageBean);
                packageGoodsDialog.show();
                restartPreviewAfterDelay(DELAY_TIME);
            }
        }
    }


    /**
     * Adds the item once, using contains and therefore PackageBean's equals, then reserializes the
     * whole accumulated list into the same intent, so each call replaces the previous scan_result
     * with the full set so far.
     */
    private void setResult(PackageBean packageBean) {
        if (!packageBeansTemp.contains(packageBean)) {
            packageBeansTemp.add(packageBean);
        }
        intent.putExtra("callId", getCallId());
        intent.putExtra("scan_result", mGson.toJson(packageBeansTemp));
        setResult(RESULT_OK, intent);
    }

    /**
     * A null or empty list leaves the stored result unchanged; otherwise each new item is added
     * once and the whole set is serialized again.
     */
    private void setListResult(List<PackageBean> packageBeans) {
        if (packageBeans != null && packageBeans.size() > 0) {
            for (PackageBean packageBean : packageBeans) {
                if (!packageBeansTemp.contains(packageBean)) {
                    packageBeansTemp.add(packageBean);
                }
            }
            intent.putExtra("callId", getCallId());
            intent.putExtra("scan_result", mGson.toJson(packageBeansTemp));
            setResult(RESULT_OK, intent);
        }

    }

    /**
     * Shared by all the count and weight dialogs: confirm paths refresh the badge and the stored
     * result and then resume at once, while cancel resumes without changing anything.
     */
    private DialogOnClickListener dialogOnClickListener = new DialogOnClickListener() {

        @Override
        public void confirmList(@Nullable List<PackageBean> list) {
            setGoodsCount();
            setListResult(list);
            restartPreviewAfterDelay(0L);
        }

        @Override
        public void cancel() {
            restartPreviewAfterDelay(0L);
        }

        @Override
        public void confirm(PackageBean packageBean) {
            setGoodsCount();
            setResult(packageBean);
            restartPreviewAfterDelay(0L);
        }
    };
}
