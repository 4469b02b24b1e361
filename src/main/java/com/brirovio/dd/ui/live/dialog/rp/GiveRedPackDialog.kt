/*
 * A bottom-anchored dialog for sending a red pack to the user whose id arrives in its arguments. A
 * ViewPager holds two pages, a preset price list and a custom amount-and-count form, and it stays
 * in step with a segment tab bar. A radio group picks the type "normal" or "full". That choice
 * goes to the custom form and decides which cached price list the preset page shows. Each onResume
 * fetches prices and balance from RedPackViewModel. The send button checks the current page's
 * input, then calls sendRedPack. initView relies on titles and fragments built in initData, so
 * initData must run first.
 */
package com.brirovio.dd.ui.live.dialog.rp

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.brirovio.dd.R
import com.brirovio.dd.network.api.result.ResultCode
import com.brirovio.dd.data.model.RedPackPrice
import com.brirovio.dd.data.model.manager.UrlManager
import com.brirovio.dd.ui.UrlUtils
import com.brirovio.dd.ui.base.BaseFragment
import com.brirovio.dd.ui.dialogfix.BaseDialog
import com.brirovio.dd.ui.live.activity.rp.RedPackRecordActivity
import com.brirovio.dd.ui.live.dialog.DiamondInsufficientDialog
import com.brirovio.dd.ui.live.fragment.rp.CustomRedPackFragment
import com.brirovio.dd.ui.live.fragment.rp.NormalRedPackFragment
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity
import com.brirovio.dd.ui.rank.adapter.RankSubTabAdapter
import com.brirovio.dd.ui.webview.WebViewDialog
import com.brirovio.dd.util.InputMethodUtil
import com.brirovio.dd.util.KeyboardHelper
import com.brirovio.dd.util.NumberFormatUtil
import com.brirovio.dd.util.ToastUtil
import com.brirovio.dd.vm.RedPackViewModel

class GiveRedPackDialog : BaseDialog() {

    /**
     * Sent with every sendRedPack call. It stays 0 when the arguments lack the key.
     */
    private var userId: Long = 0L

    /**
     * The last successful price response. It is null until the first fetch in onResume succeeds,
     * so a type switch before then leaves the preset list as it was.
     */
    private var redPackPrice: RedPackPrice? = null


    private lateinit var ivHistory: AppCompatImageView
    private lateinit var ivRule: AppCompatImageView
    private lateinit var tabLayout: SegmentTabLayout
    private lateinit var rgType: RadioGroup
    private lateinit var tvDiamonds: AppCompatTextView
    private lateinit var tvRecharge: AppCompatTextView
    private lateinit var tvSendRp: AppCompatTextView
    private lateinit var viewPager: ViewPager
    private lateinit var rootView: View

    private lateinit var titles: Array<String>
    private lateinit var fragments: List<BaseFragment>
    private lateinit var normalFragment: NormalRedPackFragment
    private lateinit var customFragment: CustomRedPackFragment

    private var diamondInsufficientDialog: DiamondInsufficientDialog? = null

    /**
     * Overwritten on every send tap before validation, so after a rejected tap they hold the
     * rejected values.
     */
    private var count = 0L
    private var amount = 0L

    /**
     * Read fresh from the radio group each time, so it needs rgType from initView. Anything other
     * than the normal button counts as "full", including no checked button.
     */
    private val selectedType: String
        get() {
            return if (R.id.rb_normal_red_pack == rgType.checkedRadioButtonId) {
                "normal"
            } else {
                "full"
            }
        }

    private lateinit var redPackViewModel: RedPackViewModel

    /**
     * Registered in initData and unregistered in onDestroyView.
     */
    private val keyboardHelper: KeyboardHelper by lazy {
        KeyboardHelper()
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getThemeStyle(): Int {
        return R.style.fullscreen_dialog
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_red_pack
    }

    override fun initData(bundle: Bundle?) {
        arguments?.let {
            userId = it.getLong(USER_ID)
        }

        redPackViewModel = ViewModelProviders.of(this).get(RedPackViewModel::class.java)

        val normalTab = getString(R.string._default)
        val customTab = getString(R.string.customize)

        titles = arrayOf(normalTab, customTab)

        normalFragment = NormalRedPackFragment.newInstance()
        customFragment = CustomRedPackFragment.newInstance()
        // This order fixes the page indexes: 0 is the preset page and 1 is the custom form. The
        // send button and both page listeners treat index 0 as the preset page.
        fragments = listOf(normalFragment, customFragment)

        // While the keyboard is shown, tapping the root view hides it
        keyboardHelper.register(
            activity,
            object : KeyboardHelper.KeyboardListener {
                override fun onKeyboardShow(height: Int) {
                    rootView.setOnClickListener { InputMethodUtil.hideSoftInput(context, customFragment.view) }
                }

                override fun onKeyboardHide() {
                    // The empty listener still leaves the root clickable, so taps on it are
                    // consumed but do nothing while the keyboard is hidden.
                    rootView.setOnClickListener { }
                }
            })
    }

    override fun initView(view: View) {
        rootView = view
        ivHistory = view.findViewById(R.id.iv_history)
        ivRule = view.findViewById(R.id.iv_rule)
        rgType = view.findViewById(R.id.rg_type)
        val rbNormal: RadioButton = view.findViewById(R.id.rb_normal_red_pack)
        val rbFull: RadioButton = view.findViewById(R.id.rb_full_red_pack)
        tabLayout = view.findViewById(R.id.tab_re_spec)
        viewPager = view.findViewById(R.id.vp)
        val tvTips: AppCompatTextView = view.findViewById(R.id.tv_tips)
        tvDiamonds = view.findViewById(R.id.tv_diamonds)
        tvSendRp = view.findViewById(R.id.tv_send_rp)
        tvRecharge = view.findViewById(R.id.tv_recharge)

        tabLayout.setTabData(titles)
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener{
            override fun onTabReselect(position: Int) {}

            // The tab bar drives the pager here, and onPageSelected drives the tab back. Leaving
            // for page 0 hides any keyboard the custom form opened.
            override fun onTabSelect(position: Int) {
                viewPager.currentItem = position
                if (position == 0){
                    InputMethodUtil.hideSoftInput(context, customFragment.view)
                }
            }

        })

        viewPager.adapter = RankSubTabAdapter(childFragmentManager, fragments)
        // With two pages this keeps both fragments alive, so getSelectedPrice, getAmount and
        // customFragment.view stay usable whichever page is showing.
        viewPager.offscreenPageLimit = titles.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                tabLayout.currentTab = position
                if (position == 0){
                    InputMethodUtil.hideSoftInput(context, customFragment.view)
                }
            }
        })

        setUpListeners()

    }

    override fun initListeners() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        keyboardHelper.unregister()
    }

    private fun setUpListeners(){
        // On a type change, the custom form gets the new type and the preset page is refilled from
        // the cached redPackPrice. Nothing is refilled before the prices have loaded.
        rgType.setOnCheckedChangeListener { _, _ ->
            customFragment.setType(selectedType)
           val list = if (selectedType == "normal"){
                redPackPrice?.normal
            }else{
                redPackPrice?.full
            }
            list?.let {
                normalFragment.setPriceList(it)
            }
        }

        ivHistory.setOnClickListener { RedPackRecordActivity.start(context!!) }
        ivRule.setOnClickListener {
            WebViewDialog.newInstance(
                "${UrlUtils.buildUrl(UrlManager.getInstance().redPackRuleUrl, "")}&height=5&width=4"
            ).show(childFragmentManager, "red_pack_rule")
        }
        tvRecharge.setOnClickListener { context!!.startActivity(WalletActivity.createIntent(context, false)) }
        // Validation returns early with a toast, so no request is made for bad input.
        tvSendRp.setOnClickListener { view ->
            if (viewPager.currentItem == 0){
                val info = normalFragment.getSelectedPrice()
                amount = info?.amount ?: 0L
                count = info?.count ?: 0L
                // When no preset is selected, the elvis fallbacks give 0, and that case is
                // rejected here.
                if (amount == 0L || count == 0L){
                    ToastUtil.show(resources.getString(R.string.text_red_pack_amount_err))
                    return@setOnClickListener
                }
            }else{
                amount = customFragment.getAmount()
                count = customFragment.getCount()
                // Custom minimums: normal needs count ≥ 5 and amount ≥ 5000, full needs count ≥ 30
                // and amount ≥ 80000. Count is checked first. For example, full with count 30 and
                // amount 79999 shows the amount error, while count 3 with any amount shows only
                // the count error.
                if (selectedType == "normal"){
                    if (count < 5){
                        ToastUtil.show(resources.getString(R.string.text_red_pack_count_err))
                        return@setOnClickListener
                    }
                   else if (amount < 5000){
                        ToastUtil.show(resources.getString(R.string.text_red_pack_amount_err))
                        return@setOnClickListener
                    }
                }else {
                    if (count < 30){
                        ToastUtil.show(resources.getString(R.string.text_red_pack_count_err))
                        return@setOnClickListener
                    } else if (amount < 80000){
                        ToastUtil.show(resources.getString(R.string.text_red_pack_amount_err))
                        return@setOnClickListener
                    }
                }
            }
            // The button stays disabled until the LiveData emits, which blocks repeat sends. Every
            // emission, null included, enables it again.
            view.isEnabled = false
            // Each tap adds a new observer tied to this dialog's lifecycle.
            redPackViewModel.sendRedPack(userId, selectedType, amount, count).observe(this, Observer {
                if (it != null) {
                    if (it.isSuccess()) {
                        // Only success closes the dialog. The balance error code opens the
                        // recharge prompt, and other failures leave the dialog open.
                        dismissAllowingStateLoss()
                    }else if (it.getCode() == ResultCode.F_BALANCE){
                        showDiamondInsufficientDialog()
                    }
                    // The server message is shown for success and failure alike.
                    ToastUtil.show(it.getMessage())
                }
                view.isEnabled = true
            })
        }
    }

    /**
     * One prompt instance is created lazily and reused. The isAdded check stops the same fragment
     * from being shown twice.
     */
    private fun showDiamondInsufficientDialog() {
        if (diamondInsufficientDialog == null) {
            diamondInsufficientDialog = DiamondInsufficientDialog()
            diamondInsufficientDialog!!.setCancelListener { diamondInsufficientDialog!!.dismissAllowingStateLoss() }
            diamondInsufficientDialog!!.setRechargeListener {
                diamondInsufficientDialog!!.dismissAllowingStateLoss()
                // This path starts WalletActivity with a plain intent, while tvRecharge goes
                // through WalletActivity.createIntent.
                val intent = Intent(context, WalletActivity::class.java)
                startActivity(intent)
            }
        }
        if (!diamondInsufficientDialog!!.isAdded) {
            diamondInsufficientDialog!!.show(childFragmentManager, "diamondInsufficientDialog")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, for example after returning from the wallet, so the balance
        // refreshes. Each run adds another observer.
        redPackViewModel.getRedPackPrice().observe(this, Observer {
            if (it !=null) {
                if (it.isSuccess()) {
                    // Cached so that later type switches can refill the preset page without a new
                    // request.
                    redPackPrice = it.getData() as RedPackPrice
                    normalFragment.setPriceList(if (selectedType == "normal") it.getData().normal else it.getData().full)
                    tvDiamonds.text = NumberFormatUtil.format(it.getData().balance.toString())
                }
            }
        })
    }

    companion object {
        private const val USER_ID = "user_id"
        /**
         * The user id is packed into the arguments, and initData reads it back under the same key.
         */
        fun newInstance(userId: Long): GiveRedPackDialog {
            val args = Bundle()
            args.putLong(USER_ID, userId)
            val fragment = GiveRedPackDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
