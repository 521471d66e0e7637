/*
 * Dialog that shows a product, the summed scan count of a package list and a list whose per-item
 * counts can be edited. A caller sets packageBean, the button texts and the title, then calls
 * show(). The first show() runs onCreate, which inflates the layout and gives the list to the
 * adapter. Later show() calls only refresh the header views. On confirm, the counts held by the
 * adapter are written back into the same beans, which are then passed to dialogOnClickListener.
 */
package cn.fenvonix.easy_work.ui.scan

import android.app.Activity
import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.fenvonix.easy_work.R
import cn.fenvonix.easy_work.model.entity.PackageBean
import cn.fenvonix.easy_work.ui.scan.adapter.ServiceGoodsCountAdapter
import cn.fenvonix.easy_work.ui.scan.listener.DialogOnClickListener
import com.bumptech.glide.Glide

class EditServiceGoodsCountDialog constructor(val mContext: Activity) : Dialog(mContext), View.OnClickListener {

    private var mTvLeft: TextView? = null
    private var mTvRight: TextView? = null
    private var mDialogView: View? = null

    var cancelText: CharSequence? = null
    var confirmText: CharSequence? = null

    private var mIvGoodsImg: ImageView? = null
    private var mTvGoodsName: TextView? = null
    private var mTvGoodsSalePrice: TextView? = null
    private var mTvGoodsMarketPrice: TextView? = null
    private var tvScanCount: TextView? = null

    private var mTitle: CharSequence? = null
    private var mTvTitle: TextView? = null
    var packageBean: List<PackageBean>? = null
    private val mAdapter: ServiceGoodsCountAdapter by lazy {
        ServiceGoodsCountAdapter(context)
    }
    private var mRcvView: RecyclerView? = null

    /**
     * Only stores the title; show() copies it into mTvTitle, and only when packageBean is
     * non-empty.
     */
    override fun setTitle(title: CharSequence?) {
        mTitle = title
    }

    /**
     * Runs on the first show(), so packageBean must already be assigned by then, because initView
     * hands it to the adapter only once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDialogView = mContext.layoutInflater.inflate(R.layout.dc_service_goods_count_dialog, null)
        setContentView(mDialogView!!)
        initView()
    }

    /**
     * Sizing is reapplied on every focus gain; for example, a 1080 px wide screen gives a dialog
     * 918 px wide and 380 dp tall.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val window = window
        if (window == null || !hasFocus) {
            return
        }
        val attributes = window.attributes
        attributes.width = (context.resources.displayMetrics.widthPixels * 0.85f).toInt()
        attributes.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 380f, context.resources.displayMetrics).toInt()
        window.attributes = attributes
        window.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(false)
    }

    /**
     * super.show() comes before the view updates because the first call creates the views through
     * onCreate; before that call the view fields are null.
     */
    override fun show() {
        if (mContext.isFinishing || isShowing) {
            return
        }
        super.show()
        val beans = packageBean
        if (beans != null) {
            // An empty or null list leaves every header view as the layout set it, including the
            // title and button texts.
            if (beans.size > 0) {
                // Sums scanNum over all beans, so scan counts of 2 and 3 show as "5".
                var totalScanCount = 0
                beans.forEach {
                    totalScanCount += it.scanNum
                }
                tvScanCount?.text = totalScanCount.toString()
                // The image, name and price come from the first bean only.
                val goodsBean = beans[0]
                mTvTitle?.text = mTitle
                Glide.with(mContext)
                    .load(goodsBean.productImageUrl)
                    .into(mIvGoodsImg!!)
                mTvGoodsName?.text = goodsBean.productName
                mTvGoodsSalePrice?.text = ("¥" + goodsBean.unitPrice)
                mTvLeft?.text = cancelText
                mTvRight?.text = confirmText
            }
        }
    }

    private fun initView() {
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
        // Adds the same top offset above every row, including the first.
        mRcvView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = context.resources.getDimensionPixelSize(R.dimen.dc_dj_picking_dimen_3x_20)
            }
        })
        mRcvView?.layoutManager = LinearLayoutManager(context)
        mAdapter.data = packageBean
        mRcvView?.adapter = mAdapter

    }

    var dialogOnClickListener: DialogOnClickListener? = null


    override fun onClick(v: View?) {
        when (v) {
            mTvLeft -> {
                dismiss()
                dialogOnClickListener?.cancel()
            }
            // Writes each adapter count back by index into the matching bean. This relies on
            // packageBean being non-null and on listCount having a non-null numeric entry for
            // every row. The callback then receives the same list, changed in place.
            mTvRight -> {
                val itemCount = mAdapter.itemCount
                for (i in 0 until itemCount) {
                    val serviceGoodsSeatedBean = packageBean!![i]
                    val scanCount = mAdapter.listCount[i]
                    serviceGoodsSeatedBean.setScanNum(scanCount!!.toInt())
                }
                dismiss()
                dialogOnClickListener?.confirmList(packageBean)
            }

        }
    }
}
