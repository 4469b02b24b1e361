/*
 * A bottom-anchored live-room dialog that shows the viewer's bean balance and free-gift exchange
 * state, and lets them spend beans on the gift. onCreate reads the live id and anchor uid from the
 * arguments and creates the view model. onCreateView binds the views and subscribes to the gift
 * info, which fills giftInfo and the labels. The exchange button leads to a confirm dialog, then a
 * bean check, then the exchange request. On success the local giftInfo is adjusted and redrawn
 * without refetching, and an ExchangeEvent is posted on the default EventBus.
 */
package com.brirovio.dd.ui.live.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.en.download.cache.CacheFileResolver
import com.brirovio.dd.R
import com.brirovio.dd.data.model.FreeGiftInfo
import com.brirovio.dd.data.model.manager.UrlManager
import com.brirovio.dd.data.repository.AppConfsRepo
import com.brirovio.dd.event.ExchangeEvent
import com.brirovio.dd.paths.CacheDirs
import com.brirovio.dd.ui.UrlUtils
import com.brirovio.dd.ui.webview.WebViewDialog
import com.brirovio.dd.ui.widget.ConfirmDialog
import com.brirovio.dd.ui.widget.ConfirmDialog2
import com.brirovio.dd.util.LogUtil
import com.brirovio.dd.util.SpanUtils
import com.brirovio.dd.loader.ImageLoader
import com.brirovio.dd.vm.LiveItemsViewModel
import java.io.File
import org.greenrobot.eventbus.EventBus

class FreeGiftDialog : BaseLiveDialog() {

    /**
     * Stay 0 when the dialog has no arguments; they are used only to build the task-center URL.
     */
    private var anchorUid: Long = 0
    private var liveId: Long = 0

    private lateinit var mTvCancel: AppCompatTextView
    private lateinit var mTvExchange: AppCompatTextView
    private lateinit var mTvBeans: AppCompatTextView
    private lateinit var mTvTitle: AppCompatTextView
    private lateinit var mTvCount: AppCompatTextView
    private lateinit var mTvTimes: AppCompatTextView

    private lateinit var mIvFreeGift: AppCompatImageView

    private lateinit var mLiveItemsViewModel: LiveItemsViewModel

    /**
     * Null until the first successful fetch, and the exchange path does nothing while it is null;
     * after an exchange it is mutated in place rather than replaced.
     */
    private var giftInfo: FreeGiftInfo? = null


    /**
     * Rich message with an image tag pointing at the "free_gift_key" cache entry, followed by an
     * orange "x" and the buy count.
     */
    private fun showBuySuccessDialog() {
        val builder = StringBuilder()
        builder.append("<img src='")
            .append("cache=")
            .append("free_gift_key")
            .append("'/>")
        builder.append("<font color='#FFA800'>")
                .append("x")
                .append(giftInfo?.buyCount)
                .append("</font>")
                .append("&nbsp;")

        val confirm = ConfirmDialog2()
        confirm.setRichMessage(builder.toString(), 50)
        confirm.setCancelVisible(false)
        confirm.setOkText(getStringRes(R.string.confirm))
        confirm.setOkListener { confirm.dismissAllowingStateLoss() }
        confirm.show(childFragmentManager, "star_buy_success_dialog")

    }

    /**
     * OK opens the task center and then dismisses this prompt; it reuses the same fragment tag as
     * the success dialog.
     */
    private fun showBeanShortageDialog() {
        val confirm = ConfirmDialog().apply {
            setMessage(getStringRes(R.string.exchange_bean_shortage))
            setOkText(getStringRes(R.string.exchange_goods))
            setCancelText(getStringRes(R.string.cancel))
            setOkListener {
                showTaskCenterWebView()
                this.dismissAllowingStateLoss()
            }
            setCancelListener { this.dismissAllowingStateLoss() }
            show(this@FreeGiftDialog.childFragmentManager, "star_buy_success_dialog")
        }
    }

    /**
     * liveId and the size parameters are appended with "&" directly, outside buildUrl; for liveId
     * 7 the tail is "&liveId=7&height=5&width=4".
     */
    private fun showTaskCenterWebView() {
        val url = UrlUtils.buildUrl(UrlManager.getInstance().taskCenterLiveUrl, "liveUserId=$anchorUid") + "&liveId=" + liveId + "&height=5&width=4"
        WebViewDialog.newInstance(url).show(childFragmentManager, "WebViewDialog")
    }

    companion object {
        /**
         * The argument keys must match the ones onCreate reads back.
         */
        fun newInstance(liveId: Long, anchorUid: Long): FreeGiftDialog {
            val args = Bundle()
            args.putLong("live_id", liveId)
            args.putLong("anchor_uid", anchorUid)
            val dialog = FreeGiftDialog()
            dialog.apply { arguments = args }
            return dialog
        }

    }

    /**
     * The window is sized here, where the dialog's window already exists: full width, content
     * height, pinned to the bottom; the `!!` throws if there is no dialog.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog!!.window!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.hy_dialog_fragment_transparent)
        isCancelable = true
        val arguments = arguments
        if (arguments != null) {
            liveId = arguments.getLong("live_id")
            anchorUid = arguments.getLong("anchor_uid")
        }
        mLiveItemsViewModel = ViewModelProviders.of(this).get(LiveItemsViewModel::class.java)
    }

    /**
     * The gift-info observer is attached before the view is returned, so the first result can
     * update views that are already bound.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = View.inflate(context, R.layout.dialog_free_gift_layout, null)
        bindViews(view)
        observeGiftInfo()
        return view
    }

    /**
     * Formats the remaining count into the string resource and passes the same digits to be
     * highlighted in white; for times 3 the "3" is coloured.
     */
    private fun buildTimesText(times: Int): CharSequence {
        return SpanUtils.highlight(String.format(resources.getString(R.string.exchange_times), times), times.toString(),
                Color.parseColor("#FFFFFF"))
    }

    /**
     * The price is formatted as a string, and that same text is the span highlighted in yellow.
     */
    private fun buildPriceText(price: Int): CharSequence {
        return SpanUtils.highlight(String.format(resources.getString(R.string.need_beans), price.toString()),
                price.toString(), Color.parseColor("#FFD329"))
    }

    private fun bindViews(view: View) {
        mTvBeans = view.findViewById(R.id.tv_beans)
        mTvTitle = view.findViewById(R.id.tv_title)
        mTvCount = view.findViewById(R.id.tv_count)
        mTvTimes = view.findViewById(R.id.tv_times)
        mTvCancel = view.findViewById(R.id.tv_cancel)
        mTvExchange = view.findViewById(R.id.tv_exchange)
        mIvFreeGift = view.findViewById(R.id.iv_free_gift)

        // Tapping the bean balance opens the task center, the same target as the shortage prompt.
        mTvBeans.setOnClickListener { showTaskCenterWebView() }
        mTvCancel.setOnClickListener { dismissAllowingStateLoss() }
        mTvExchange.setOnClickListener { tryShowExchange() }

        // Prefers a cached image resolved from the configured URL; a missing URL becomes an empty
        // string before it is resolved.
        val config = AppConfsRepo().confs
        val url = config.freeGiftMeta ?: ""
        val cacheDir = CacheDirs.getFreeGiftDir()
        val path = CacheFileResolver.resolvePath(url, cacheDir, (false))
        var meta: Any? = path
        // Fall back to the bundled image when no usable cached file exists
        if (!((!TextUtils.isEmpty(path) && File(path).exists()) && !File(path).isDirectory)) {
            meta = R.drawable.free_gift_meta
        }
        // `context!!` throws if the fragment is not attached at this point.
        ImageLoader.load(mIvFreeGift, context!!, meta)
    }

    private fun getStringRes(resId: Int) = resources.getString(resId)

    /**
     * Failed results are ignored, so the previous giftInfo and labels stay on screen.
     */
    private fun observeGiftInfo() {
        mLiveItemsViewModel.fetchFreeGiftInfo().observe(this, Observer {
            if (it.isSuccess()) {
                giftInfo = it.getData() as FreeGiftInfo?
                updateViews(giftInfo)
            }
        })
    }

    /**
     * With no info yet or no remaining times, the tap does nothing.
     */
    private fun tryShowExchange() {
        val free = giftInfo ?: return
        if (free.remainingTimes <= 0) return

        showExchangeStartDialog()
    }

    /**
     * The message is the formatted price, the cached gift image and an orange "x" plus the buy
     * count.
     */
    private fun showExchangeStartDialog() {
        val builder = StringBuilder()
        builder.append("<font color='#3C3C3C'>")
                .append(String.format(getStringRes(R.string.exchange_free_gift_message), giftInfo?.price))
                .append("</font>")
                .append("&nbsp;")
                .append("<img src='")
                .append("cache=")
                .append("free_gift_key")
                .append("'/>")
                .append("<font color='#FFA800'>")
                .append("x")
                .append(giftInfo?.buyCount)
                .append("</font>")
                .append("&nbsp;")

        val confirm = ConfirmDialog2()
        confirm.setRichMessage(builder.toString(), 20)
        confirm.setCancelText(getStringRes(R.string.cancel))
        confirm.setCancelListener { confirm.dismissAllowingStateLoss() }
        confirm.setOkText(getStringRes(R.string.confirm))
        confirm.setOkListener {
            checkBeansAndExchange(confirm)
        }
        confirm.show(childFragmentManager, "exchange_start_dialog")
    }

    /**
     * Each OK tap with enough beans starts a new exchange request and observation; a shortage
     * keeps the confirm dialog open and stacks the shortage prompt on it.
     */
    private fun checkBeansAndExchange(confirm: ConfirmDialog2) {
        val free = giftInfo ?: return
        // A balance equal to the price is enough: bean 100, price 100 exchanges.
        if (free.bean >= free.price) {
            // On success the local state is adjusted instead of refetched: bean 250, price 100 and
            // remaining 2 become 150 and 1. The event is posted before the local values change.
            mLiveItemsViewModel.exchangeFreeGift().observe(this, Observer {
                if (it.isSuccess()) {
                    confirm.dismissAllowingStateLoss()
                    showBuySuccessDialog()
                    EventBus.getDefault().post(ExchangeEvent(giftInfo?.buyCount!!))
                    free.bean -= free.price
                    --free.remainingTimes
                    updateViews(giftInfo)
                }
            })
        } else {
            showBeanShortageDialog()
        }
    }

    /**
     * The exchange button is disabled once remainingTimes reaches 0, for example after the last
     * exchange.
     */
    private fun updateViews(giftInfo: FreeGiftInfo?) {
        giftInfo ?: return
        mTvBeans.text = giftInfo.bean.toString()
        mTvTitle.text = buildPriceText(giftInfo.price)
        mTvTimes.text = buildTimesText(giftInfo.remainingTimes)
        mTvCount.text = "X" + giftInfo.buyCount

        mTvExchange.isEnabled = giftInfo.remainingTimes > 0
    }

    /**
     * The transaction is committed allowing state loss, so showing after the host saved its state
     * does not throw. Any IllegalStateException is logged, and the dialog is then not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val beginTransaction = manager.beginTransaction()
            beginTransaction.add(this, tag)
            beginTransaction.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            LogUtil.e(FreeGiftDialog::class.java.name, e.localizedMessage)
        }
    }
}
