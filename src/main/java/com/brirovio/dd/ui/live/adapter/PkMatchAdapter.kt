/*
 * Shows one avatar image per PK match item. Each item, of any type, is handed unchanged to the
 * image loader as the avatar source, and the default user avatar is given for both fallback
 * drawables.
 */
package com.brirovio.dd.ui.live.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.loader.ImageLoader

class PkMatchAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_pk_match) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        val coverView: ImageView = helper.getView(R.id.iv_room)
        ImageLoader.loadAvatar(mContext, item, R.drawable.default_user_avatar, R.drawable.default_user_avatar, coverView)

    }
}
