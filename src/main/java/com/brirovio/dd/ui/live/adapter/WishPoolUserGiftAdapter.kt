/*
 * Draws the sender's wish-pool gift rows: progress toward each wish, an animated "+difference"
 * badge, a 1/10/99/199 count picker and a combo button. A tap on a row's cancel view or combo view
 * reaches handleComboSelection. It stops the combo on the previously tapped row, then opens the
 * picker panel (the combo view's parent) or reads the count chosen in it, steps the combo and
 * reports the count to the listener. selectedPosition and the comboViews map, both keyed by
 * position, are shared with convertPayloads. There, string payloads stop or reset a row's combo,
 * and a WishPoolGift payload refreshes only its progress and difference.
 */
package com.brirovio.dd.ui.live.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.data.model.WishPoolGift
import com.brirovio.dd.loader.ImageLoader
import com.brirovio.dd.ui.widget.comboview.ComboView2
import com.brirovio.dd.util.ListUtil
import com.brirovio.dd.util.NumberFormatUtil
import com.brirovio.dd.util.SpanUtils

class WishPoolUserGiftAdapter : com.chad.library.adapter.base.BaseQuickAdapter<WishPoolGift, BaseViewHolder>(
    R.layout.wish_pool_choose_gift_item_sender) {
    private var mListener: OnSelectListener? = null
    private var selectedPosition = -1
    private val comboMode = true
    /**
     * Maps a row position to the combo view last tapped there, so later payloads can reach it
     * without a full rebind.
     */
    private val comboViews = SparseArray<ComboView2>()
    /**
     * When false, a tap reports a count of 1 and leaves all combo state untouched.
     */
    private var comboEnabled = true // 是否支持combo

    interface OnSelectListener {
        fun onGiftSelected(count: Int, position: Int, gift: WishPoolGift?)
        fun onComboEnd()
    }

    /**
     * 获取当前选中的数字并继续动画
     */
    private fun handleComboSelection(comboView: ComboView2, position: Int, gift: WishPoolGift,
                             tv1: TextView, tv10: TextView, tv99: TextView, tv199: TextView){
        // This default is what gets reported when combo is disabled.
        var selectedNumber = 1
        // Without combo mode the panel is hidden and a single gift is reported at once.
        if (!comboMode) {
            comboView.visibility = View.INVISIBLE
            setComboVisible(comboView, false)
            mListener?.onGiftSelected(1, position, gift);
            return
        }
        if (comboEnabled) {
            // 切换到其他礼物时，停止上一个combo
            if (selectedPosition != position) {
                val lastComboView = comboViews[selectedPosition]
                lastComboView?.cancelAnimations()
                setComboVisible(lastComboView, false)
            }
            // An open panel means a combo is already running, so the picker's choice is used. If
            // nothing in the picker is selected, getSelectedNumber yields 0.
            if ((comboView.parent as View).visibility == View.VISIBLE) {
                selectedNumber = getSelectedNumber(tv1, tv10, tv99, tv199)
            } else {
                // show
                setComboVisible(comboView, true)
                // 显示默认选中1
                updateNumberSelection(tv1, tv10, tv99, tv199, tv1)
            }
            selectedPosition = position
            comboViews.put(position, comboView);
            // The view is cached before the step, so payloads for this position can find it while
            // the combo runs.
            comboView.incrementCombo();
        }
        mListener?.onGiftSelected(selectedNumber, position, gift);
    }

    /**
     * 设置comboView父布局的显示状态
     */
    private fun setComboVisible(view: ComboView2?, visible: Boolean) {
        if (null == view) {
            return
        }
        (view.parent as View).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    // 获取当前选中的数字
    private fun getSelectedNumber(tv1: TextView, tv10: TextView, tv99: TextView, tv199: TextView): Int {
        // Only one number view is meant to be selected; the checks run from smallest to largest,
        // and 0 means none.
        return if (tv1.isSelected) {
            1
        } else if (tv10.isSelected) {
            10
        } else if (tv99.isSelected) {
            99
        } else if (tv199.isSelected) {
            199
        }else {
            0
        }
    }

    fun setListener(listener: OnSelectListener) {
        mListener = listener
    }

    fun setComboEnabled(comboEnabled: Boolean) {
        this.comboEnabled = comboEnabled
    }

    override fun convert(helper: BaseViewHolder, item: WishPoolGift) {
        helper.getView<LinearLayoutCompat>(R.id.ll_add).visibility = View.VISIBLE
        val iconIv = helper.getView<AppCompatImageView>(R.id.iv_icon)
        val priceTv = helper.getView<AppCompatTextView>(R.id.tv_price)
        helper.setText(R.id.tv_name, item.name)
        priceTv.text = item.price.toString()
        ImageLoader.load(mContext, item.iconUrl, R.mipmap.icon_gift_default, R.mipmap.icon_gift_default, iconIv)
        bindGiftProgress(helper, item)
        val cancel = helper.getView<AppCompatTextView>(R.id.tv_cancel)
        val difference = helper.getView<AppCompatTextView>(R.id.tv_difference)
        val comboView = helper.getView<ComboView2>(R.id.combo_view)
        val tv1 = helper.getView<TextView>(R.id.tv_number_1)
        val tv10 = helper.getView<TextView>(R.id.tv_number_10)
        val tv99 = helper.getView<TextView>(R.id.tv_number_99)
        val tv199 = helper.getView<TextView>(R.id.tv_number_199)
        bindNumberClicks(tv1, tv10, tv99, tv199)

        // Rows are recycled, so the combo count, the panel and any running difference animator
        // kept in the view's tag are reset here. This stops another gift's state from showing on
        // this row.
        comboView.resetCombo()
        setComboVisible(comboView, false)
        difference.clearAnimation()
        if (difference.tag != null && difference.tag is Animator) {
            val animator = difference.tag as Animator?
            if (animator!!.isRunning) {
                animator.cancel()
            }
        }
        // 初始不显示差额
        difference.visibility = View.INVISIBLE
        // Resolving the index at tap time keeps the combo keyed to the gift's current position.
        val listener = View.OnClickListener {
            val index = data.indexOf(item)
            handleComboSelection(comboView, index, item, tv1, tv10, tv99, tv199)
        }
        cancel.setOnClickListener(listener)
        comboView.setOnClickListener(listener)
        comboView.setOnComboListener(object : ComboView2.OnComboListener {
            override fun onComboStart() {
            }

            // When a combo runs out, the listener is told and this row's panel is hidden.
            override fun onComboEnd() {
                mListener?.onComboEnd()
                setComboVisible(comboView, false)
            }
        })
    }

    /**
     * 设置礼物进度和差额
     */
    // difference是浮动的，在每次更新的时候都改下
    private fun bindGiftProgress(holder: BaseViewHolder, gift: WishPoolGift): Unit {
        val progressText = holder.getView<TextView>(R.id.tv_progress)
        val progressBar = holder.getView<android.widget.ProgressBar>(R.id.pb)
        val checkIcon = holder.getView<ImageView>(R.id.iv_check)
        val difference = holder.getView<AppCompatTextView>(R.id.tv_difference)
        val wishCount = NumberFormatUtil.format(gift.receiveCount)
        val spanString = SpanUtils.highlight("$wishCount/${gift.wishCount}", wishCount, Color.parseColor("#FFFFA800"))
        progressText.text = spanString
        progressBar.progress = ListUtil.calcProgress(progressBar, gift.receiveCount, gift.wishCount)

        // The check icon appears once the received count meets or passes the wish count; otherwise
        // it is GONE and takes no space.
        if (gift.receiveCount >= gift.wishCount) {
            checkIcon.visibility = View.VISIBLE
        } else {
            checkIcon.visibility = View.GONE
        }
        difference.text = "+" + gift.difference

        // 差额动画
        if (gift.difference > 0) {
            difference.clearAnimation()
            if (difference.tag == null) {
                val tag: Any = ObjectAnimator.ofFloat(difference, "alpha", 0f, 1f, 1f, 1f, 0f).apply {
                    // 在2s内设为0
                    duration = 2000L
                    addListener(DifferenceAnimatorListener(difference))
                }
                difference.tag = tag
            }
            // A running animation is cancelled so that start begins again from the first keyframe.
            if (difference.tag is Animator) {
                val animator1 = difference.tag as Animator
                if (animator1.isRunning) {
                    animator1.cancel()
                }
            }
            (difference.tag as Animator).start()
        }
    }

    override fun convertPayloads(helper: BaseViewHolder, item: WishPoolGift?, payloads: MutableList<Any?>) {
        super.convertPayloads(helper, item, payloads)
        val obj = payloads[0]
        if (obj is String) {
            // Looks up the cached combo view by layout position, the same key handleComboSelection
            // stored it under.
            val position = helper.layoutPosition
            // "cancel_combo" and "delete" cancel the animations, while "stop" resets the combo
            // instead. All three hide the panel.
            if (obj == "cancel_combo") {
                val lastComboView = comboViews[position]
                lastComboView?.cancelAnimations()
                setComboVisible(lastComboView, false)
            } else if (obj == "delete") {
                val lastComboView = comboViews[position]
                lastComboView?.cancelAnimations()
                setComboVisible(lastComboView, false)
            } else if (obj == "stop") {
                val lastComboView = comboViews[position]
                lastComboView?.resetCombo()
                setComboVisible(lastComboView, false)
            }
        } else if (obj is WishPoolGift) {
            // 更新reveiceCount等
            bindGiftProgress(helper, obj)
        }
    }

    // 绑定数字选择点击事件
    private fun bindNumberClicks(tv1: TextView, tv10: TextView, tv99: TextView, tv199: TextView): Unit {
        tv1.setOnClickListener { updateNumberSelection(tv1, tv10, tv99, tv199, tv1) }
        tv10.setOnClickListener { updateNumberSelection(tv1, tv10, tv99, tv199, tv10) }
        tv99.setOnClickListener { updateNumberSelection(tv1, tv10, tv99, tv199, tv99) }
        tv199.setOnClickListener { updateNumberSelection(tv1, tv10, tv99, tv199, tv199) }
    }

    // 更新数字选择
    private fun updateNumberSelection(tv1: TextView, tv10: TextView, tv99: TextView, tv199: TextView, selectedView: TextView): Unit {
        // The views are compared by id, so exactly the tapped number ends up selected, as with
        // radio buttons.
        tv1.isSelected = tv1.id == selectedView.id
        tv10.isSelected = tv10.id == selectedView.id
        tv99.isSelected = tv99.id == selectedView.id
        tv199.isSelected = tv199.id == selectedView.id
    }

    companion object {
        /** A tap on a row's send or combo button (WishPoolGiftClickListener): a combo step for that gift. */
        @JvmStatic
        fun onGiftClick(adapter: WishPoolUserGiftAdapter, comboView: ComboView2, gift: WishPoolGift,
                        tv1: TextView, tv10: TextView, tv99: TextView, tv199: TextView, view: View) {
            // The gift's position is found with indexOf, which is -1 when the gift is not in the
            // data.
            adapter.handleComboSelection(comboView, adapter.data.indexOf(gift), gift, tv1, tv10, tv99, tv199)
        }
    }
}
