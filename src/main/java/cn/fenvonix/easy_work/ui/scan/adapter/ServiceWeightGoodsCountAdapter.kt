/*
 * Shows one card per PackageBean, each with editable rows of goods weights whose running total is
 * displayed under the service name. Each position's weight list lives in listCount, so edits made
 * through a recycled holder stay with that position. setData takes or creates that list and seeds
 * it from the bean on the first bind. setGoodsRow then rebuilds every row view. Adding, deleting
 * or editing a row changes the list, refreshes the total and warns with a toast when the sum
 * exceeds the bean's maxScanWeight.
 */
package cn.fenvonix.easy_work.ui.scan.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.fenvonix.easy_work.R
import cn.fenvonix.easy_work.model.entity.PackageBean
import cn.fenvonix.widget.CustomToast

import java.math.BigDecimal

/**
 * 按服务列出待拣商品重量的适配器
 */
public class ServiceWeightGoodsCountAdapter(public var context: Context) : RecyclerView.Adapter<ServiceWeightGoodsCountAdapter.ServiceWeightGoodsCountHolder>() {
    /**
     * Must be set before any bind, because onBindViewHolder dereferences it with !!, while
     * getItemCount reports 0 when it is null.
     */
    public var data: List<PackageBean>? = null
    /**
     * Maps each adapter position to the list that holders mutate in place, so each row edit is
     * written straight into this map.
     */
    val listCount = SparseArray<List<String>>()
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ServiceWeightGoodsCountHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_service_weight_goods_count, parent, false)
        return ServiceWeightGoodsCountHolder(view)
    }

    override fun onBindViewHolder(holder: ServiceWeightGoodsCountHolder, pos: Int) {
        holder.setData(data!![pos])
    }

    override fun getItemCount(): Int {
        return if (data == null) 0 else data!!.size
    }

    /**
     * Sums exactly in BigDecimal and skips entries that fail to parse, so " 2 ", "1.5" and "x"
     * give 3.5; an empty list gives zero.
     */
    public fun getTotalWeight(scanWeightsTemp: List<String>): BigDecimal {
        var total = BigDecimal.ZERO
        if (scanWeightsTemp.isNotEmpty()) {
            scanWeightsTemp?.forEachIndexed { index, s ->
                try {
                    total = total.add(BigDecimal(s.trim()))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return total
    }

    public inner class ServiceWeightGoodsCountHolder(itemview: View) : RecyclerView.ViewHolder(itemview), View.OnClickListener {
        private var mPackageBean: PackageBean? = null

        private val tvAddWeight: TextView by lazy { itemview.findViewById(R.id.tv_add_weight) }
        private val tvTotalWeight: TextView by lazy { itemview.findViewById(R.id.tv_total_weight) }
        private val tvServiceName: TextView by lazy { itemview.findViewById(R.id.tv_service_name) }
        private val tvTotalWeightDesc: TextView by lazy { itemview.findViewById(R.id.tv_total_weight_desc) }

        private val weightContainer: LinearLayout by lazy { itemview.findViewById(R.id.weight_container) }


        init {
            tvAddWeight.setOnClickListener(this)
        }

        /**
         * Replaced in setData by the list stored for the bound position, which is the same object
         * kept in listCount.
         */
        private var scanWeightsTemp: ArrayList<String> = ArrayList()
        override fun onClick(v: View?) {
            when (v) {
                tvAddWeight -> {
                    // The keyboard is hidden and focus cleared before the new "0" entry is added,
                    // because setGoodsRow then discards and recreates every row view.
                    hideSoftKey()
                    (itemView.parent as View).findFocus()?.clearFocus()
                    scanWeightsTemp?.add("0") ?: null
                    setGoodsRow()
                }
            }
        }

        fun setData(packageBean: PackageBean?) {
            // Holders are reused, so the position's own weight list is taken (a new one on its
            // first bind, filled from the bean) and the previous item's rows are cleared first.
            val stored = listCount.get(adapterPosition) as ArrayList<String>?
            scanWeightsTemp = stored ?: ArrayList()
            weightContainer.removeAllViews()
            mPackageBean = packageBean
            listCount.put(adapterPosition, scanWeightsTemp)
            mPackageBean?.apply {
                // Seeding happens only when the position had no stored list, from scanWeights for
                // scanned beans and otherwise from itemWeightList, so rebinding never duplicates
                // weights.
                if (stored == null && isHadScaned) {
                    scanWeightsTemp?.addAll(scanWeights) ?: null
                } else if (stored == null) {
                    scanWeightsTemp?.addAll(itemWeightList) ?: null
                }
                tvTotalWeight.text = getTotalWeightStr()
                tvTotalWeightDesc.text = "请拣总重量${weight}kg的商品"
                tvServiceName.text = serviceName
                setGoodsRow()
            }

        }

        /**
         * Unparseable entries are skipped, and the double sum is rounded to two decimals half up
         * with trailing zeros dropped, so "1.2" and "0.35" show "1.55", while "2" and "1" show
         * "3".
         */
        private fun getTotalWeightStr(): String {
            var total = 0.0
            if (scanWeightsTemp.isNotEmpty()) {
                scanWeightsTemp?.forEachIndexed { index, s ->
                    try {
                        total += s.toDouble()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            return BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString()
        }


        private fun hideSoftKey() {
            val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(itemView.windowToken, 0)
        }

        private fun setGoodsRow() {
            weightContainer.removeAllViews()
            // Rows are added from the last index down, so the newest entry sits on top; with three
            // weights the labels read 商品3, 商品2, 商品1 from top to bottom.
            for (i in scanWeightsTemp.size - 1 downTo 0) {
                addGoods(i)
            }

        }

        private fun addGoods(pos: Int) {
            scanWeightsTemp?.apply {
                val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val view = LayoutInflater.from(context).inflate(R.layout.item_service_goods_weight, null)
                // Only rows after the first one added get the 10dp top gap.
                if (weightContainer.childCount > 0)
                    params.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics).toInt()
                view.findViewById<TextView>(R.id.tv_name).text = "商品" + (pos + 1) + "："
                //删除事件
                view.findViewById<View>(R.id.iv_delete).setOnClickListener {
                    // Every row's listener captured its own index, so after a removal all rows are
                    // rebuilt to renumber them and rebind their indexes.
                    scanWeightsTemp?.removeAt(pos) ?: null
                    tvTotalWeight.text = getTotalWeightStr()
                    setGoodsRow()
                }
                val etWeight: EditText = view.findViewById(R.id.et_weight)
                // The text is filled before the watcher is attached, so this initial value does
                // not trigger it.
                etWeight.setText(scanWeightsTemp!![pos].toString())
                etWeight?.apply {
                    addTextChangedListener(object :TextWatcher{
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                            // Cleared text is stored as "0", which keeps the list the same size as
                            // the rows and lets the entry parse in both totals.
                            val str=if ((s?.length ?: 0)==0) "0" else s.toString()
                            scanWeightsTemp?.set(pos,str)
                            tvTotalWeight.text = getTotalWeightStr()
                            val maxWeight= BigDecimal(mPackageBean!!.maxScanWeight)
                            // compareTo returning 1 means strictly greater, so with a max of 5
                            // weights of 3 and 2 pass, while 3 and 2.5 give 5.5 and trigger the
                            // toast on every further edit.
                            if (getTotalWeight(scanWeightsTemp).compareTo(maxWeight)==1){
                                CustomToast.showToast(this@ServiceWeightGoodsCountAdapter.context,"${mPackageBean!!.serviceName}，请拣不大于${mPackageBean!!.maxScanWeight}kg的商品",CustomToast.PROMPT)
                            }
                        }

                    })
                }

                weightContainer.addView(view, params)
            }
        }

    }


}
