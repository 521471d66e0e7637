/*
 * A weight-editing dialog for scanned goods. The caller sets packageBean, the title, the button
 * texts and the listener before calling show(). The first show() triggers onCreate, which builds
 * the views and passes the list to the adapter that holds the edited weights for each row. The
 * header shows the first entry's product and the scan count summed over all entries. Confirm
 * checks each row's total against its maxScanWeight, writes the weights back into the entries,
 * removes non-positive weights and passes the same list to confirmList. Cancel only dismisses and
 * calls cancel().
 */
package cn.fenvonix.easy_work.ui.scan

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.fenvonix.easy_work.R
import cn.fenvonix.easy_work.model.entity.PackageBean
import cn.fenvonix.easy_work.ui.scan.adapter.ServiceWeightGoodsCountAdapter
import cn.fenvonix.easy_work.ui.scan.listener.DialogOnClickListener
import cn.fenvonix.widget.CustomToast

import com.bumptech.glide.Glide

import java.math.BigDecimal

class EditServiceWeightGoodsCountDialog(var mContext: Activity) : AlertDialog(mContext), View.OnClickListener {
    /**
     * 确定、取消按钮回调接口
     */
    var dialogOnClickListener: DialogOnClickListener? = null

    /**
     * 标题
     */
    private var mTitle: CharSequence? = null

    /**
     * 左侧按钮文字
     */
    var cancelText: CharSequence? = null

    /**
     * 右侧按钮文字
     */
    var confirmText: CharSequence? = null
    /**
     * One entry per adapter row; onClick indexes this list with adapter positions.
     */
    var packageBean: List<PackageBean>? = null
    private var tvScanCount: TextView? = null

    /**
     * 弹框布局
     */
    private var mDialogView: View? = null

    /**
     * 标题
     */
    private var mTvTitle: TextView? = null

    /**
     * 取消按钮
     */
    private var mTvLeft: TextView? = null

    /**
     * 确定按钮
     */
    private var mTvRight: TextView? = null

    /**
     * 商品图片
     */
    private var mIvGoodsImg: ImageView? = null

    /**
     * 商品名称
     */
    private var mTvGoodsName: TextView? = null

    /**
     * 商品售价
     */
    private var mTvGoodsSalePrice: TextView? = null

    /**
     * 商品原价
     */
    private var mTvGoodsMarketPrice: TextView? = null
    /**
     * Created on first access, which happens in initView during onCreate.
     */
    private val mAdapter: ServiceWeightGoodsCountAdapter by lazy { ServiceWeightGoodsCountAdapter(context) }

    /**
     * rcv
     */
    private var mRcvView: RecyclerView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDialogView = mContext.layoutInflater.inflate(R.layout.dc_service_goods_count_dialog, null)
        setContentView(mDialogView!!)
        initView()
        setCanceledOnTouchOutside(false)
    }

    /**
     * Runs on every focus change, so the size is applied again each time focus returns. Width is
     * 85% of the screen, for example 1080 px becomes 918 px. Height is a fixed 550 dp, which is
     * 1100 px at density 2.0.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val window = window
        if (window != null) {
            // 允许弹框内的输入框弹出软键盘
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            if (hasFocus) {
                val params = window.attributes
                params.width = (context.resources.displayMetrics.widthPixels * 0.85f).toInt()
                params.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 550f, context.resources.displayMetrics).toInt()
                window.attributes = params
                window.setBackgroundDrawableResource(android.R.color.transparent)
            }
        }
    }

    /**
     * Does nothing if the activity is finishing or the dialog is already visible. super.show()
     * comes first because the first call runs onCreate, and the view fields are null until then. A
     * null or empty list still shows the dialog but fills in no fields.
     */
    override fun show() {
        if (!mContext.isFinishing && !isShowing) {
            super.show()
            if (packageBean != null) {
                if (packageBean!!.size > 0) {
                    // Sums scanNum over all entries; for example, entries with 2 and 3 show "5".
                    var count = 0
                    for (bean in packageBean!!) {
                        count += bean.scanNum
                    }
                    tvScanCount?.text = count.toString()
                    // Only the first entry supplies the image, name and price.
                    val bean = packageBean!![0]
                    // setTitle only stores the text, so it reaches the view here.
                    mTvTitle?.text = mTitle
                    // 图片
                    Glide.with(mContext).load(bean.productImageUrl).into(mIvGoodsImg!!)
                    // 商品名称
                    mTvGoodsName?.text = bean.productName
                    // 售价,默认使用销售价
                    mTvGoodsSalePrice?.text = "¥" + bean.unitPrice
                    // 左侧和右侧按钮文案
                    mTvLeft?.text = cancelText
                    mTvRight?.text = confirmText
                }
            }
        }
    }

    /**
     * 初始话布局控件
     */
    private fun initView() {
        // Needs setContentView to have run, otherwise every lookup returns null.
        mTvTitle = findViewById(R.id.tv_title)
        mIvGoodsImg = findViewById(R.id.iv_goods_img)
        mTvGoodsName = findViewById(R.id.tv_goods_name)
        mTvGoodsSalePrice = findViewById(R.id.tv_goods_sale_price)
        mTvGoodsMarketPrice = findViewById(R.id.tv_goods_market_price)
        tvScanCount = findViewById(R.id.tv_scan_count)
        mTvLeft = findViewById(R.id.tv_left)
        mTvRight = findViewById(R.id.tv_right)
        mTvLeft?.setOnClickListener(this)
        mTvRight?.setOnClickListener(this)
        mRcvView = findViewById(R.id.rcv)
        mRcvView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds this dimension as a gap above every row.
                outRect.top = context.resources.getDimensionPixelSize(R.dimen.dc_dj_picking_dimen_3x_20)
            }
        })
        mRcvView?.layoutManager = LinearLayoutManager(context)
        // This is the only place the class hands the list to the adapter, so a list assigned after
        // the first show does not reach the adapter.
        mAdapter.data = packageBean
        mRcvView?.adapter = mAdapter
    }

    override fun onClick(v: View?) {
        if (v == mTvLeft) {
            // Dismisses before notifying the listener.
            dismiss()
            if (null != dialogOnClickListener) {
                dialogOnClickListener!!.cancel()
            }
        } else if (v == mTvRight) {
            var i = 0
            var j = mAdapter.itemCount
            // The first pass validates every row before any entry is changed, so one failing row
            // leaves every entry as it was. For example, with maxScanWeight "2.5" and a row total
            // of 3.0, compareTo returns 1, the toast appears and the method returns.
            for (p in 0 until j) {
                if (mAdapter.listCount[p] != null && 1 == mAdapter.getTotalWeight(mAdapter.listCount[p]).compareTo(BigDecimal(packageBean!![p].maxScanWeight))) {
                    CustomToast.showToast(context, packageBean!![p].serviceName + "\n" + "请拣不大于" + packageBean!![p].maxScanWeight + "kg" + "的商品", CustomToast.PROMPT)
                    return
                }
            }
            // Rows without adapter weights fall back to the entry's itemWeightList.
            while (i < j) {
                if (mAdapter.listCount[i] != null) {
                    //查询最大允许增重
                    val maxScanWeight = packageBean!![i].maxScanWeight
                    //数据转换
                    val maxWeight = BigDecimal(maxScanWeight)
                    //计算总结
                    val totalWeight = mAdapter.getTotalWeight(mAdapter.listCount[i])
                    //判断是否大于最大允许重量
                    if (1 == totalWeight.compareTo(maxWeight)) {
                        //如果大于,提示并返回
                        CustomToast.showToast(context, packageBean!![i].serviceName + "\n" + "请拣不大于" + packageBean!![i].maxScanWeight + "kg" + "的商品", CustomToast.PROMPT)
                        return
                    }
                    // Only rows with adapter weights are marked as scanned.
                    packageBean!![i].setHadScaned(true)
                    packageBean!![i].scanWeights = mAdapter.listCount[i]
                } else {
                    //当没有扫码商品时使用默认商品
                    packageBean!![i]!!.scanWeights = packageBean!![i].itemWeightList
                }
                i++
            }
            //去除无重量的商品
            var k = 0
            // Reused for every entry and cleared at the start of each one.
            val list: MutableList<Any?> = ArrayList()
            j = mAdapter.itemCount
            while (k < j) {
                list.clear()
                var l = 0
                val len = packageBean!![k].scanWeights.size
                while (l < len) {
                    // A non-String element throws ClassCastException, and an unparsable string
                    // throws NumberFormatException from BigDecimal.
                    val weight = packageBean!![k].scanWeights[l] as String
                    val weightValue = BigDecimal(weight)
                    val zero = BigDecimal.valueOf(0)
                    //比较重量是否大于0
                    if (0 <= zero.compareTo(weightValue)) {
                        list.add(packageBean!![k].scanWeights[l])
                    }
                    l++
                }
                // Removal happens after the scan, so the list is not modified while it is being
                // read. removeAll matches by equals, so every equal string is removed.
                packageBean!![k].scanWeights.removeAll(list)
                k++
            }
            // The listener receives the same list object that was changed above.
            dismiss()
            if (null != dialogOnClickListener) {
                dialogOnClickListener!!.confirmList(packageBean)
            }
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    override fun setTitle(title: CharSequence?) {
        // Stored only; it takes effect on the next show().
        mTitle = title
    }

}
