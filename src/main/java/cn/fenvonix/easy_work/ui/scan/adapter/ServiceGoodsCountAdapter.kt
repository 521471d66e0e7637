/*
 * Shows a list of PackageBean rows, each with a service name and a quantity that the minus and
 * plus buttons change between 0 and the item's saleNum. Each holder reads the current count from
 * its count text, changes it, then calls setBtStatus, which stores it in listCount and sets the
 * button icons. When a row is bound again, the count stored for its position comes back; if none
 * is stored, pickingNum is used.
 */
package cn.fenvonix.easy_work.ui.scan.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.fenvonix.easy_work.R
import cn.fenvonix.easy_work.model.entity.PackageBean

class ServiceGoodsCountAdapter(var context: Context) :
    RecyclerView.Adapter<ServiceGoodsCountAdapter.ServiceGoodsCountHolder>() {

    /**
     * Must be set before rows are bound: getItemCount gives 0 while this is null, but
     * onBindViewHolder uses it with !!.
     */
    var data: List<PackageBean>? = null
    // Current count of each item, keyed by its layout position
    val listCount =SparseArray<Int>()
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ServiceGoodsCountHolder {
        val mView = LayoutInflater.from(context).inflate(R.layout.item_service_goods_count, parent, false)
        return ServiceGoodsCountHolder(mView)
    }

    override fun onBindViewHolder(holder: ServiceGoodsCountHolder, pos: Int) {
        holder.setData(data!![pos])
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0;
    }

    inner class ServiceGoodsCountHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        /**
         * Needs mPackageBean set by setData. Minus is enabled above 0 and plus below saleNum; with
         * saleNum 3 and count 3, plus shows the disabled icon.
         */
        private fun setBtStatus(count: Int) {
            listCount.put(layoutPosition,count)
            if (count > 0) {
                ivMinus.setImageResource(R.drawable.icon_quantity_round_minus_normal)
            } else {
                ivMinus.setImageResource(R.drawable.icon_quantity_round_minus_disable)
            }
            if (count < mPackageBean!!.saleNum) {
                ivPlus.setImageResource(R.drawable.icon_quantity_round_plus_normal)
            } else {
                ivPlus.setImageResource(R.drawable.icon_quantity_round_plus_disable)
            }
        }

        override fun onClick(v: View?) {
            if (v == ivMinus) {
                // The count is parsed from the shown text, so tvCount must always hold an integer;
                // setData writes it before any click.
                var count = tvCount.text.toString().toInt()

                if (count >= 1) {
                    tvCount.text = String.format("%s", --count)
                }
                setBtStatus(count)
            } else if (v == ivPlus) {
                var count = tvCount.text.toString().toInt()
                if (count < mPackageBean!!.saleNum) {
                    tvCount.text = String.format("%s", ++count)
                }
                setBtStatus(count)
            }
        }

        private val tvServiceName: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_service_name) }
        private val tvCount: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_goods_count) }
        private val ivMinus: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_minus) }
        private val ivPlus: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_plus) }
        private var mPackageBean: PackageBean? = null

        fun setData(packageBean: PackageBean?) {
            mPackageBean = packageBean
            packageBean?.run {
                // Uses pickingNum only when nothing is stored for this position yet.
                val count = listCount.get(layoutPosition, pickingNum)
                tvCount.text = count.toString()
                tvServiceName.text = serviceName.toString()
                setBtStatus(count)
            }
        }

        /**
         * Comes after the lazy view properties because initializers run in declaration order;
         * placed earlier, the delegates would not exist yet.
         */
        init {
            ivMinus.setOnClickListener(this)
            ivPlus.setOnClickListener(this)
        }


    }
}
