/*
 * Shows a centered, screen-width dialog that lets the user open one red pack, whose id is passed
 * in the arguments bundle by newInstance. Once the activity is created, the dialog gets the
 * activity-scoped RedPackViewModel, reads the id, and wires click handlers and ResourceProvider
 * bitmaps. Tapping the open frame disables it, spins the background and observes the view model's
 * open request. Each result becomes a diamond code for showResult, which fills the result views
 * and then slides the content up while the top frame fades out. The animator set is kept so
 * onDestroyView can cancel it.
 */
package com.brirovio.dd.ui.live.dialog.rp

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brirovio.dd.R
import com.brirovio.dd.data.model.RedPackRainOpen
import com.brirovio.dd.data.repository.I18nRepo
import com.brirovio.dd.ui.live.dialog.BaseLiveDialog
import com.brirovio.dd.util.ResourceProvider
import com.brirovio.dd.util.dpToPx
import com.brirovio.dd.util.highlight
import com.brirovio.dd.util.screenWidth
import com.brirovio.dd.viewutil.bindView
import com.brirovio.dd.vm.RedPackViewModel

class RedPackRainOpenDialog : BaseLiveDialog() {

    private val openFl by bindView<FrameLayout>(R.id.open_rr)
    private val openBgIv by bindView<ImageView>(R.id.open_bg_iv)
    private val closeIv by bindView<ImageView>(R.id.iv_close)
    private val topFl by bindView<FrameLayout>(R.id.top_fl)
    private val rprBgIv by bindView<ImageView>(R.id.rpr_icon_iv)
    private val bottomIv by bindView<AppCompatImageView>(R.id.open_icon_iv)
    private val contentLlc by bindView<LinearLayoutCompat>(R.id.content_llc)
    private val resultRl by bindView<RelativeLayout>(R.id.result_rl)
    private val diamondTv by bindView<TextView>(R.id.diamond_tv)
    private val nothingTipTv by bindView<TextView>(R.id.nothing_tip_tv)
    /**
     * Zero until onActivityCreated reads it from the arguments, and it stays zero if no arguments
     * were set.
     */
    private var redPackId = 0L
    private val rpTipTv by bindView<TextView>(R.id.rp_tip_tv)
    private lateinit var redPackViewModel: RedPackViewModel

    /**
     * Fetched on first access in setupViews, then reused for the life of this dialog instance.
     */
    private val imageSource by lazy {
        ResourceProvider.loadBitmaps()
    }

    /**
     * Null until playExitAnimation runs; kept only so onDestroyView can cancel the animation.
     */
    private var animatorSet: AnimatorSet? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so this dialog shares the view model instance with the
        // activity's other fragments.
        redPackViewModel = ViewModelProviders.of(requireActivity()).get(RedPackViewModel::class.java)
        arguments?.let {
            redPackId = it.getLong("redPackId")
        }
        // Runs after the view model and id are assigned, because the open click handler uses both.
        setupViews()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val contentView = View.inflate(activity, R.layout.dialog_red_pack_rain_open, null)
        return createDialog(contentView, false, R.style.CustomDialog, activity.screenWidth(), Gravity.CENTER)
    }


    private fun setupViews() {
        closeIv.setOnClickListener {
            dismissAllowingStateLoss()
        }
        openFl.setOnClickListener {
            requestOpen()
        }
        // Recolors the word Dream inside the layout's tip text with an opaque orange.
        rpTipTv.text = rpTipTv.text.toString().highlight("Dream", Color.parseColor("#FFFF7F06"))
        topFl.background = BitmapDrawable(imageSource.topBackground())
        bottomIv.setImageBitmap(imageSource.bottomImage())
        openBgIv.setImageBitmap(imageSource.openBackground())
        rprBgIv.setImageBitmap(imageSource.rainBackground())
    }

    private fun requestOpen() {
        // Stays disabled until the observer receives a result, so extra taps cannot start more
        // open requests while one is pending.
        openFl.isEnabled = false
        val animator = AnimationUtils.loadAnimation(requireContext(), R.anim.rr_open_anim)
        openBgIv.startAnimation(animator)
        // On each emission the spin stops and the frame is re-enabled. A null result then changes
        // nothing else. Success shows the amount, or 0 when data is null, and failure uses code -2
        // with a tip.
        redPackViewModel.openRedPack(redPackId)
                .observe(this, Observer { result ->
                    openBgIv.clearAnimation()
                    openFl.isEnabled = true
                    result?.let {
                        if (it.isSuccess()) {
                            val rrop = it.data() as RedPackRainOpen?
                            showResult(rrop?.amount
                                    ?: 0, "")
                        } else {
                            // Looks up a localized text by error code. If the lookup is empty, the
                            // server message is used instead, or an empty string when that is null
                            // too.
                            val tip = I18nRepo.getInstance().getResource(it.code())
                            if (TextUtils.isEmpty(tip)) {
                                showResult(-2, it.message() ?: "")
                            } else {
                                showResult(-2, tip)
                            }
                        }
                    }
                })
    }

    // 0 and -1 show fixed tips, -2 shows [tip], anything else is the diamond amount won
    private fun showResult(diamond: Long, tip: String?) {
        if (diamond == 0L) {
            resultRl.visibility = View.GONE
            nothingTipTv.visibility = View.VISIBLE
            nothingTipTv.text = getString(R.string.rpr_no_2)
        } else if (diamond == -1L) {
            resultRl.visibility = View.GONE
            nothingTipTv.visibility = View.VISIBLE
            nothingTipTv.text = getString(R.string.rpr_no_4)
        } else if (diamond == -2L) {
            resultRl.visibility = View.GONE
            nothingTipTv.visibility = View.VISIBLE
            nothingTipTv.text = tip
        } else {
            // Example: an amount of 150 shows the result layout with the text 150 and hides the
            // tip view.
            resultRl.visibility = View.VISIBLE
            nothingTipTv.visibility = View.GONE
            diamondTv.text = diamond.toString()
        }

        // Runs for every outcome, so the open frame is hidden after any result, won or not.
        playExitAnimation()

    }

    private fun playExitAnimation() {
        openFl.visibility = View.GONE
        // Lifts the content by 32 dp, converted to pixels at run time.
        val open = ObjectAnimator.ofFloat(contentLlc, "translationY", 0f, -32.dpToPx().toFloat())

        // Uses the top frame's laid-out height, so it slides fully out of view; if the height were
        // still 0 it would only fade.
        val top = ObjectAnimator.ofFloat(topFl, "translationY", 0f, -topFl.height.toFloat())
        val alpha = ObjectAnimator.ofFloat(topFl, "alpha", 1f, 0f)
        val animatorSet = AnimatorSet()
        // All three animators get this 500 ms duration because it is set on the set that plays
        // them together.
        animatorSet.duration = 500
        this@RedPackRainOpenDialog.animatorSet = animatorSet
        animatorSet.playTogether(open, top, alpha)
        animatorSet.start()

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a running exit animation so it no longer updates views that have been destroyed.
        animatorSet?.cancel()
    }

    /**
     * Adds the dialog with state loss allowed and ignores IllegalStateException, so calling this
     * after the host saved its state does not crash, though the dialog may not appear.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commitAllowingStateLoss()
        } catch (ignored: IllegalStateException) {
        }
    }

    companion object {
        /**
         * Stores the id under the same key that onActivityCreated reads back.
         */
        fun newInstance(redPackId: Long): RedPackRainOpenDialog {
            val dialog = RedPackRainOpenDialog()
            val args = Bundle()
            args.putLong("redPackId", redPackId)
            dialog.arguments = args
            return dialog
        }
    }
}
