/*
 * Provides a base fragment dialog whose subclasses supply a layout, theme, gravity, size and
 * cancelability, and fill in setup hooks that the lifecycle calls in a fixed order. onCreate
 * applies the style and the cancelable flag and runs initData; onCreateView inflates the layout;
 * onActivityCreated sizes and places the window, then runs initView followed by initListeners.
 * When the host is a live play or live push activity, the window is made non-focusable once the
 * view exists and focusable again on resume. Showing goes through a transaction that tolerates
 * state loss.
 */
package com.brirovio.dd.ui.dialogfix

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import com.brirovio.dd.MainApplication
import com.brirovio.dd.R
import com.brirovio.dd.ui.base.BaseActivity
import com.brirovio.dd.ui.base.BaseFragment
import com.brirovio.dd.ui.live.activity.LivePlayActivity
import com.brirovio.dd.ui.live.activity.LivePushActivity
import com.brirovio.dd.util.DensityUtil
import com.brirovio.dd.util.LogUtil
import com.brirovio.dd.util.ScreenUtil
import com.brirovio.dd.util.StatusBarUtil

abstract class BaseDialog : AppCompatDialogFragment() {
    protected abstract fun getLayoutId(): Int

    protected open fun getGravity(): Int {
        return Gravity.CENTER
    }

    protected open fun getLayoutHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    protected open fun getLayoutWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    protected open fun getThemeStyle(): Int {
        return R.style.BaseDialog
    }

    protected abstract fun initData(savedInstanceState: Bundle?)

    protected abstract fun initListeners()

    protected abstract fun initView(root: View)

    protected open fun isDialogCancelable(): Boolean {
        return true
    }

    /**
     * Shows the loading indicator on the hosting BaseFragment if there is one, otherwise on the
     * hosting BaseActivity, and does nothing if the host is neither.
     */
    protected fun showParentLoading() {
        if (parentFragment is BaseFragment) {
            (parentFragment as BaseFragment?)?.showLoading()
        } else if (activity is BaseActivity) {
            (activity as BaseActivity?)?.showLoading()
        }
    }

    /**
     * Only live play and push hosts get the flag; onResume clears the same flag, so it is set only
     * between view creation and resume.
     */
    protected fun applyNotFocusableFlag(dialog: Dialog?) {
        if (activity is LivePlayActivity || activity is LivePushActivity) {
            val window = dialog?.window
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        }
    }

    fun showDialog(manager: FragmentManager) {
        show(manager, javaClass.name)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The non-null assertions require the fragment to have a dialog with a window; size and
        // gravity come from the overridable getters.
        val window = dialog!!.window
        window!!.setLayout(getLayoutWidth(), getLayoutHeight())
        window.setGravity(getGravity())
        initView(requireView())
        initListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is built, since setStyle only affects dialogs created after
        // it.
        setStyle(STYLE_NO_TITLE, getThemeStyle())
        isCancelable = isDialogCancelable()
        initData(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflating without a parent drops the root's XML layout params, so the window size set in
        // onActivityCreated governs the dialog's size.
        return View.inflate(context, getLayoutId(), null)
    }

    override fun onResume() {
        super.onResume()
        if (activity is LivePlayActivity || activity is LivePushActivity) {
            val window = dialog?.window
            if (window != null) {

                StatusBarUtil.setLightMode(window, false)
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyNotFocusableFlag(dialog)
    }

    protected fun hideParentLoading() {
        if (parentFragment is BaseFragment) {
            (parentFragment as BaseFragment?)?.hideLoading()
        } else if (activity is BaseActivity) {
            (activity as BaseActivity?)?.hideLoading()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // commitAllowingStateLoss lets the dialog be added even after the host saved its
            // state; any IllegalStateException still thrown is logged and the dialog is simply not
            // shown.
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            LogUtil.e(javaClass.name, e.localizedMessage)
        }
    }

    companion object {
        val dialogHeight: Int
        val dialogWidth: Int

        /**
         * Runs once, when the companion is first used; on a 1080 px wide screen dialogWidth
         * becomes 648 px.
         */
        init {
            DensityUtil.dp2px(200)
            dialogHeight = DensityUtil.dp2px(400)
            dialogWidth = (ScreenUtil.getScreenWidth(MainApplication.getInstance()) * 0.6).toInt()
        }
    }
}
