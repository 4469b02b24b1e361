/*
 * Shows a centered, screen-width tip dialog whose image comes from ResourceProvider and whose
 * close button dismisses it. It is added through a transaction that allows state loss.
 */
package com.brirovio.dd.ui.live.dialog.rp

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import com.brirovio.dd.R
import com.brirovio.dd.ui.live.dialog.BaseLiveDialog
import com.brirovio.dd.util.ResourceProvider
import com.brirovio.dd.util.screenWidth

class RedPackRainTipDialog : BaseLiveDialog() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val contentView = View.inflate(activity, R.layout.dialog_red_pack_rain_tip, null)
        // Views are looked up on the inflated content view itself, since they are wired inside
        // onCreateDialog.
        val iconIv = contentView.findViewById<AppCompatImageView>(R.id.iv_bg)
        val dialog = createDialog(contentView, true, R.style.CustomDialog, activity.screenWidth(), Gravity.CENTER)
        val closeView = contentView.findViewById<ImageView>(R.id.iv_close)
        closeView.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Calls loadBitmaps each time the dialog is created, whereas the open dialog loads its
        // bitmaps lazily once per instance.
        iconIv.setImageBitmap(ResourceProvider.loadBitmaps().tipImage())

        return dialog
    }

    /**
     * Like the open dialog, an IllegalStateException from the commit is ignored, so the tip may
     * silently fail to appear.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commitAllowingStateLoss()
        } catch (ignored: IllegalStateException) {
        }
    }

}
