package com.brirovio.dd.ui.live.fragment.rp

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirovio.dd.R
import com.brirovio.dd.data.model.RedPackPrice
import com.brirovio.dd.ui.base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The preset red packs of the chosen kind (amount split into count packs); one can be picked.
 * The list may arrive before the page's view exists, so it is kept and shown once it does.
 */
class NormalRedPackFragment : BaseFragment() {

    private val adapter = PriceAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_normal_red_pack

    override fun initView(view: View) {
        val rv: RecyclerView = view.findViewById(R.id.rv_price)
        rv.layoutManager = GridLayoutManager(context, SPAN_COUNT)
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> adapter.select(position) }
    }

    /** Replaces the presets; the first one is picked. */
    fun setPriceList(list: List<RedPackPrice.Item>?) {
        adapter.selected = if (list.isNullOrEmpty()) -1 else 0
        adapter.setNewData(list?.toMutableList())
    }

    /** The picked preset, or null when there is none. */
    fun getSelectedPrice(): RedPackPrice.Item? = adapter.data.getOrNull(adapter.selected)

    private class PriceAdapter : BaseQuickAdapter<RedPackPrice.Item, BaseViewHolder>(R.layout.item_red_pack_price) {
        var selected = -1

        fun select(position: Int) {
            selected = position
            notifyDataSetChanged()
        }

        override fun convert(helper: BaseViewHolder, item: RedPackPrice.Item) {
            helper.setText(R.id.tv_amount, item.amount.toString())
                .setText(R.id.tv_count, mContext.getString(R.string.red_pack_count_format, item.count))
            helper.itemView.isSelected = data.indexOf(item) == selected
        }
    }

    companion object {
        private const val SPAN_COUNT = 3

        @JvmStatic
        fun newInstance(): NormalRedPackFragment = NormalRedPackFragment()
    }
}
