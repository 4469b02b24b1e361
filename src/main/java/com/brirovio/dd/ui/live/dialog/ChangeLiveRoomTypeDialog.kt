/*
 * Shows a bottom-anchored dialog for switching the live room between public, passphrase and paid
 * modes. For passphrase mode it collects a six-digit passphrase, and for paid mode it collects a
 * ticket price. The type is packed into the arguments by newInstance and read back in initData.
 * Because type is lateinit, initData must run before initView and initListeners. initView fills
 * the texts for the type and wires the passphrase field, the number keyboard and the ticket list,
 * while initListeners loads the ticket choices from the hosting activity. The main button opens a
 * confirmation dialog, and its OK button calls confirm, which saves the passphrase and reports
 * type, price and passphrase to the listener.
 */
package com.brirovio.dd.ui.live.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirovio.dd.R
import com.brirovio.dd.data.model.LiveRoomType
import com.brirovio.dd.data.model.TimeCharge
import com.brirovio.dd.data.repository.LiveRoomPwdRepo
import com.brirovio.dd.ui.dialogfix.BaseDialog
import com.brirovio.dd.ui.live.activity.LivePushActivity
import com.brirovio.dd.ui.live.adapter.TicketAdapter
import com.brirovio.dd.ui.widget.ConfirmDialog2
import com.brirovio.dd.ui.widget.LinearItemDecoration
import com.brirovio.dd.ui.widget.NumKeyBoardView
import com.brirovio.dd.ui.widget.PwdEditText
import com.brirovio.dd.util.DensityUtil
import com.brirovio.dd.viewutil.bindView

class ChangeLiveRoomTypeDialog : BaseDialog() {
    private val rootView: ViewGroup by bindView(R.id.rootView)
    private val tvTitle: AppCompatTextView by bindView(R.id.tvTitle)
    private val tvContent1: AppCompatTextView by bindView(R.id.tvContent1)
    private val tvContent2: AppCompatTextView by bindView(R.id.tvContent2)
    private val tvBtn: AppCompatTextView by bindView(R.id.tvBtn)
    private val llPwdContainer: LinearLayoutCompat by bindView(R.id.llPwdContainer)
    private val pet: PwdEditText by bindView(R.id.pet)
    private val pwdEdt: AppCompatEditText by bindView(R.id.pwdEdt)
    private val numKeyboard: NumKeyBoardView by bindView(R.id.numKeyboard)
    private val llTicketContainer: LinearLayoutCompat by bindView(R.id.llTicketContainer)
    private val rvTicket: RecyclerView by bindView(R.id.rvTicket)

    /**
     * Current passphrase text; it stays empty for the other types and is still passed to the
     * listener as is.
     */
    private var pwd: String = ""
    /**
     * Reading this before initData has set it throws UninitializedPropertyAccessException.
     */
    private lateinit var type: LiveRoomType
    /**
     * Ticket options built in initListeners for the paid type, with only the first one checked.
     */
    private var charges = arrayListOf<TimeCharge>()

    private val pwdRepo: LiveRoomPwdRepo by lazy { LiveRoomPwdRepo() }
    private val ticketAdapter: TicketAdapter by lazy { TicketAdapter() }

    private var listener: OnTypeConfirmListener? = null

    companion object {
        /**
         * The type is stored under the "type" key that initData reads back; creating the dialog
         * any other way leaves type unset.
         */
        fun newInstance(type: LiveRoomType): ChangeLiveRoomTypeDialog {
            val args = Bundle()
            args.putSerializable("type", type)
            return ChangeLiveRoomTypeDialog().apply {
                arguments = args
            }
        }
    }

    override fun getThemeStyle(): Int {
        return R.style.SlideDialogTheme
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_change_live_room_type
    }

    override fun initData(savedInstanceState: Bundle?) {
        // With no arguments, type stays uninitialised and the first read in initView throws.
        arguments?.let {
            this.type = it.getSerializable("type") as LiveRoomType
        }
        // A tapped row becomes the checked charge that confirm later reads through
        // getCheckedCharge.
        ticketAdapter.setOnItemClickListener { _, _, position ->
            ticketAdapter.selectCharge(position)
        }
    }

    override fun initView(view: View) {
        when (type) {
            LiveRoomType.PUBLIC -> {
                tvTitle.text = getString(R.string.res_public_room)
                tvContent1.text = getString(R.string.res_public_room_desc_1)
                tvContent2.text = getString(R.string.res_public_room_desc_2)
            }
            LiveRoomType.PASSPHRASE -> {
                tvTitle.text = getString(R.string.res_pwd_room)
                tvContent1.text = getString(R.string.res_pwd_room_desc)
                tvContent2.text = getString(R.string.res_pwd_tip_1)
                llPwdContainer.visibility = View.VISIBLE
                // Prefills the last saved passphrase; a null or blank cache leaves the field
                // empty.
                val cacheLastPwd = pwdRepo.getPwd()
                if (!cacheLastPwd.isNullOrBlank()) {
                    // The TextWatcher is attached further down, so this setText does not trigger
                    // it; that is why pet and pwd are set by hand on the next lines.
                    pwdEdt.setText(cacheLastPwd)
                    pet.setPassword(cacheLastPwd)
                    pwd = cacheLastPwd
                }
            }
            LiveRoomType.PRICE -> {
                tvTitle.text = getString(R.string.res_pay_room)
                tvContent1.text = getString(R.string.res_pay_room_desc_1)
                tvContent2.text = getString(R.string.res_pay_room_desc_2)
                llTicketContainer.visibility = View.VISIBLE
            }
            else -> {
            }
        }
        // The list is set up for every type, though its container is made visible only for PRICE.
        rvTicket.layoutManager = LinearLayoutManager(context)
        rvTicket.addItemDecoration(LinearItemDecoration(context, 1, DensityUtil.dp2px(16), 0))
        ticketAdapter.bindToRecyclerView(rvTicket)
        // Focus on the hidden text field drives the custom keyboard sliding in and out.
        pwdEdt.setOnFocusChangeListener { v, hasFocus ->
            setKeyboardVisible(hasFocus)
        }
        pwdEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                pwd = s.toString()
                // The button is enabled only at exactly six characters; for example, typing the
                // sixth digit enables it and hides the keyboard, and deleting one disables it
                // again.
                tvBtn.isEnabled = s != null && s.length == 6
                if (s != null && s.length == 6) {
                    setKeyboardVisible(false)
                }
                pet.setPassword(s.toString())
                // Keeps the PwdEditText display in step with the real text field after each
                // change.
                pet.bindEditText(pwdEdt)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        if (type == LiveRoomType.PASSPHRASE) {
            // Only in passphrase mode do the keyboard's key presses go into pwdEdt.
            numKeyboard.setEditText(pwdEdt)
        }
        // Empty click listeners make these views clickable, so taps on them are consumed here.
        rootView.setOnClickListener { }
        pwdEdt.setOnClickListener { }
        dialog?.findViewById<View>(R.id.ivClose)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // OK runs confirm, but neither this dialog nor the confirmation is dismissed on that path.
        dialog?.findViewById<View>(R.id.tvBtn)?.setOnClickListener {
            val dialog = ConfirmDialog2.newInstance(false)
            dialog.setRichMessage(buildConfirmMessage(), Gravity.NO_GRAVITY)
            dialog.setLineSpacingMultiplier(1.0f)
            dialog.setOkText(requireContext().resources.getString(R.string.res_confirm_change))
            dialog.setOkBackground(R.drawable.shape_rect_radius_20_pure_red)
            dialog.setCancelText(requireContext().resources.getString(R.string.res_cancel))
            dialog.setCancelListener(View.OnClickListener { dialog.dismiss() })
            dialog.setOkListener(View.OnClickListener { confirm() })
            dialog.show(childFragmentManager, "confirm_dialog")
        }
    }

    private fun confirm() {
        // Saving here is what lets the next passphrase dialog prefill this value.
        if (type == LiveRoomType.PASSPHRASE) {
            pwdRepo.savePwd(pwd)
        }
        // If no charge is checked, as with the non-paid types or an empty ticket list, the price
        // sent is 0.
        val price = ticketAdapter.getCheckedCharge()?.run { this.price.toInt() } ?: 0
        listener?.onTypeConfirmed(type, price, pwd)
    }

    private fun buildConfirmMessage(): String {
        // The template takes one format argument: the localised mode name chosen below.
        val template = requireContext().resources.getString(R.string.sure_change_room)
        val sb = StringBuilder()
        when (type) {
            LiveRoomType.PUBLIC -> {
                // Rich text in font tags, with a dark line naming the new mode followed by a line
                // break.
                sb.append("<font color='#262529'>")
                    .append(String.format(template, requireContext().resources.getString(R.string.res_public)))
                    .append("</font>").append("<br/>")
            }
            LiveRoomType.PASSPHRASE -> {
                sb.append("<font color='#262529'>")
                    .append(String.format(template, requireContext().resources.getString(R.string.res_pwd)))
                    .append("</font>").append("<br/>")
            }
            LiveRoomType.PRICE -> {
                sb.append("<font color='#262529'>")
                    .append(String.format(template, requireContext().resources.getString(R.string.res_pay)))
                    .append("</font>").append("<br/>")
            }
            else -> {
            }
        }
        // The red confirmation line is appended for every type, including the empty else branch.
        sb.append("<font color='#FF1E29'>")
            .append(requireContext().resources.getString(R.string.res_confirm_settings))
            .append("</font>")
        return sb.toString()
    }

    private fun setKeyboardVisible(visible: Boolean) {
        // With RELATIVE_TO_SELF, a Y value of 1 means one full keyboard height down, so showing
        // slides from 1 to 0 and hiding from 0 to 1.
        val animation = if (visible) {
            TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                1f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f
            )
        } else {
            TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                1f
            )
        }
        // Both slide directions take 200 ms.
        animation.duration = 200
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // The keyboard is made visible at the start so the slide-in can be seen, and the
                // button is hidden because the keyboard takes its place.
                if (visible) {
                    numKeyboard.visibility = View.VISIBLE
                    tvBtn.visibility = View.GONE
                }
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The keyboard is hidden only at the end so the slide-out can be seen, and then
                // the button comes back.
                if (!visible) {
                    numKeyboard.visibility = View.GONE
                    tvBtn.visibility = View.VISIBLE
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
        numKeyboard.startAnimation(animation)
    }

    /**
     * Passing null stops confirm from reporting anything.
     */
    fun setOnTypeConfirmListener(listener: OnTypeConfirmListener?) {
        this.listener = listener
    }

    override fun initListeners() {
        when (type) {
            LiveRoomType.PRICE -> {
                // Assumes the host is LivePushActivity; any other host makes this cast throw
                // ClassCastException.
                val values = (activity as LivePushActivity).getLivePrepare().tickets
                for (i in values.indices) {
                    val charge = TimeCharge(values[i])
                    // Checking index 0 means confirm reports the first ticket's price even if the
                    // user never taps a row.
                    charge.setChecked(i == 0)
                    charges.add(charge)
                }
                ticketAdapter.setNewData(charges)
            }
            else -> {
            }
        }
    }

    /**
     * Receives the chosen type, the price (0 unless a charge is checked) and the passphrase
     * (possibly empty).
     */
    interface OnTypeConfirmListener {
        fun onTypeConfirmed(type: LiveRoomType, price: Int, pwd: String)
    }
}
