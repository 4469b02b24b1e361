/*
 * Binds each Visitor.VisitorUserBase to an item_visitor row, showing the avatar, nickname, labels
 * and visit time. VisitorActivity supplies the rows through setNewData and handles row taps
 * itself.
 */
package com.brirovio.dd.ui.me.visitor

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.data.model.Visitor
import com.brirovio.dd.ui.widget.LabelView
import com.brirovio.dd.util.DateUtil
import com.brirovio.dd.loader.ImageLoader
import java.util.LinkedList

/**
 * @Describe 最近访客列表适配器
 */
class VisitorAdapter : BaseQuickAdapter<Visitor.VisitorUserBase, BaseViewHolder>(R.layout.item_visitor) {

    private val pendingObjects = LinkedList<Any>()

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Visitor.VisitorUserBase?) {
        val avatar: AppCompatImageView = helper.getView(R.id.iv_avatar)
        val nickname: AppCompatTextView = helper.getView(R.id.tv_nickname)
        val labelView: LabelView = helper.getView(R.id.labelView)
        val time: AppCompatTextView = helper.getView(R.id.tv_time)
        // Avatar taps go through the adapter's child-click listener, which is separate from the
        // item click listener that VisitorActivity sets.
        helper.addOnClickListener(R.id.iv_avatar)

        // For a null item all binding is skipped, so the recycled row keeps what it last showed.
        item?.run {
            ImageLoader.loadAvatar(avatar, mContext, item.avatar)
            nickname.text = item.name

            pendingObjects.clear()
            labelView.setData(item.labelList)

            time.visibility = View.VISIBLE
            // Joins the DateUtil.formatDate text and the 24-hour time of the same timestamp with
            // one space, so a visit at 14:05 ends in "14:05".
            time.text = DateUtil.formatDate(item.time) + " " + DateUtil.format(item.time, "HH:mm")
        }
    }
}
