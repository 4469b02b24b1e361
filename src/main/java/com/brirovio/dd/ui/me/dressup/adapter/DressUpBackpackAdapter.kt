/*
 * Binds owned dress-up items into backpack cards, each with an equip switch, expiry text and an
 * abandon action. A row's look comes from comparing expireTime with the clock at bind time, so a
 * card only shows that it has expired once it is rebound. Clicks on the card, switch and abandon
 * text go through the adapter's child click listener.
 */
package com.brirovio.dd.ui.me.dressup.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.Switch
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.data.model.DressUpList
import com.brirovio.dd.loader.ImageLoader
import com.brirovio.dd.util.BadgeResources
import com.brirovio.dd.util.DateUtil

class DressUpBackpackAdapter : BaseQuickAdapter<DressUpList, BaseViewHolder>(R.layout.item_dress_up_backpack) {

    override fun convert(helper: BaseViewHolder, item: DressUpList?) {
        val cardView = helper.getView<FrameLayout>(R.id.ll_card)
        val ivDecor = helper.getView<AppCompatImageView>(R.id.iv_decor)
        val ivBg = helper.getView<AppCompatImageView>(R.id.iv_bg)
        val tvName = helper.getView<AppCompatTextView>(R.id.tv_name)
        val tvDate = helper.getView<AppCompatTextView>(R.id.tv_date)
        val switch = helper.getView<Switch>(R.id.switch_toggle)
        val tvAbandon = helper.getView<AppCompatTextView>(R.id.tv_abandon)
        // Registers all three child views on every bind; the owner tells them apart by view id.
        helper.addOnClickListener(R.id.ll_card, R.id.tv_abandon, R.id.switch_toggle)
        item?.let {
            cardView.setBackgroundResource(BadgeResources.getDressUpQualityFrameRes(it.quality))
            ImageLoader.load(mContext, it.iconUrl, ivDecor)
            tvName.text = it.name

            // Remaining time of zero or less counts as expired; for example, expireTime 1000 with
            // now at 1000 gives 0, which is expired.
            val isExpired = it.expireTime - System.currentTimeMillis() <= 0
            // A selected item keeps a checked, enabled switch, while an unselected one can only be
            // switched on while unexpired.
            if (it.isSelected) {
                switch.isChecked = true
                switch.isEnabled = true
            } else {
                switch.isChecked = false
                switch.isEnabled = !isExpired
            }
            // Expired rows hide the switch and take the alert date colour. The isValid flag then
            // picks between the digital_valid_forever text with the abandon action, or the
            // re-purchase notice without it.
            if (isExpired) {
                tvDate.setTextColor(Color.parseColor("#FF4E83"))
                switch.visibility = View.GONE
                if (it.isValid) {
                    tvDate.text = mContext.resources.getString(R.string.digital_valid_forever)
                    tvAbandon.visibility = View.VISIBLE
                } else {
                    tvDate.text = mContext.resources.getString(R.string.dress_re_purchase_notice)
                    tvAbandon.visibility = View.GONE
                }
            } else {
                tvDate.setTextColor(Color.parseColor("#8F8B99"))
                tvDate.text = formatValidUntil(it.expireTime)
                switch.visibility = View.VISIBLE
                tvAbandon.visibility = View.GONE
            }
            when {
                it.codeForNoble > 0 -> ivBg.setImageResource(R.mipmap.ic_digital_noble)
                it.codeForVip > 0 -> ivBg.setImageResource(R.mipmap.ic_digital_vip)
                else -> ivBg.setImageResource(BadgeResources.getDressUpQualityBgRes(it.quality))
            }
        }
    }

    /**
     * Colours only the trailing date, so the span expects car_valid_time_tips to put the date at
     * the very end. The yyyy.MM.dd pattern yields 10 characters, so the last 10 characters are
     * coloured.
     */
    private fun formatValidUntil(timestamp: Long): SpannableString {
        val date = DateUtil.format(timestamp, "yyyy.MM.dd")
        val raw = mContext.resources.getString(R.string.car_valid_time_tips)
        val str = String.format(raw, date)
        val spannable = SpannableString(str)
        val color = Color.parseColor("#FFA800")
        spannable.setSpan(
            ForegroundColorSpan(color),
            spannable.length - date.length,
            spannable.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannable
    }
}
