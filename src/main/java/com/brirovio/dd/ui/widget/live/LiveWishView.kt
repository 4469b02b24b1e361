/*
 * Shows a live room's wish pool in one of three states: a placeholder, a horizontally paged list
 * of wished gifts, or a completed panel with the first wisher's avatar. setLiveWish picks the
 * state from the gift counts and feeds the adapter, while reset hides everything and empties it.
 * Auto-scroll is a self-repeating chain of EVENT_AUTO_SCROLL messages on the main thread.
 * scheduleAutoScroll posts one message, autoScroll moves one page and posts the next, and
 * cancelAutoScroll removes the pending one. Callers pause or release the view so that no message
 * stays queued.
 */
package com.brirovio.dd.ui.widget.live

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.brirovio.dd.R
import com.brirovio.dd.data.im.payload.live.LiveWish
import com.brirovio.dd.loader.ImageLoader
import com.brirovio.dd.ui.live.adapter.LiveWishAdapter
import com.brirovio.dd.ui.live.adapter.WishPoolDataDiffImpl
import com.brirovio.dd.viewutil.bindView
import java.lang.ref.WeakReference

class LiveWishView : FrameLayout {
    /**
     * Runs on the main looper and holds the view only weakly, so a queued scroll message does not
     * keep a discarded view alive; once the view is gone, messages are ignored.
     */
    class WishHandler(wishView: LiveWishView) : Handler(Looper.getMainLooper()) {
        private val viewRef: WeakReference<LiveWishView> = WeakReference(wishView)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (viewRef.get() == null) return
            when (msg.what) {
                EVENT_AUTO_SCROLL -> viewRef.get()!!.autoScroll()
            }
        }
    }

    class BannerLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout) {
        override fun smoothScrollToPosition(
            recyclerView: RecyclerView?, state: RecyclerView.State?,
            position: Int
        ) {
            // Smooth scrolls with a plain LinearSmoothScroller aimed at the position; recyclerView
            // must not be null here, or the !! throws.
            val scroller: LinearSmoothScroller = object : LinearSmoothScroller(recyclerView!!.context) {}
            scroller.targetPosition = position
            startSmoothScroll(scroller)
        }
    }

    companion object {
        private const val EVENT_AUTO_SCROLL = 1
        private const val MSG_DELAY = 3000L
    }

    private val initFl by bindView<FrameLayout>(R.id.fl_init)
    private val completeLFl: FrameLayout by bindView(R.id.fl_wait)
    private val avatarIv: ImageView by bindView(R.id.iv_avatar)
    private val rvWish: RecyclerView by bindView(R.id.rv_wish_multi)
    /**
     * True only after a non-empty wish has been set; reset sets it back to false.
     */
    private var hasWish: Boolean = false
    /**
     * Decides whether reset leaves the placeholder shown (true) or hides the whole view (false).
     */
    var anchor = false

    var livingId: Long = -1
        set(value) {
            field = value
            adapter.setRoomId(value)
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        View.inflate(context, R.layout.list_item_live_wish, this)
        // A paging horizontal list: PagerSnapHelper snaps each scroll to one whole item, which
        // autoScroll relies on when it reads the first completely visible item.
        rvWish.layoutManager = BannerLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rvWish.setHasFixedSize(true)
        PagerSnapHelper().attachToRecyclerView(rvWish)
        adapter.bindToRecyclerView(rvWish)
        // A tap on any item is forwarded as a click on this view itself.
        adapter.setOnItemClickListener { _, _, _ ->
            performClick()
        }
    }

    private val adapter: LiveWishAdapter by lazy {
        LiveWishAdapter(livingId)
    }

    private val wishHandler by lazy {
        WishHandler(this)
    }

    private fun cancelAutoScroll() {
        wishHandler.removeMessages(EVENT_AUTO_SCROLL)
    }

    private fun autoScroll() {
        if (rvWish.layoutManager == null) return
        // With no items or a single one there is nothing to rotate, and returning before
        // scheduleAutoScroll ends the repeat chain.
        if (adapter.data.isEmpty() || adapter.data.size == 1) return
        val firstVisiblePosition = (rvWish.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        // Advances one item and wraps: with 3 items and item 2 fully shown, the target is (2 + 1)
        // % 3 = 0. If no item is completely visible, as during a scroll, this tick moves nothing
        // but the chain still continues.
        if (firstVisiblePosition != -1) {
            val targetPosition = (firstVisiblePosition + 1) % adapter.data.size
            rvWish.smoothScrollToPosition(targetPosition)
        }
        // Queues the next tick 3000 ms later, so scrolling keeps repeating until cancelAutoScroll
        // removes the message.
        scheduleAutoScroll()
    }

    private fun scheduleAutoScroll() {
        wishHandler.sendEmptyMessageDelayed(EVENT_AUTO_SCROLL, MSG_DELAY)
    }

    /**
     * 重置愿望池视图
     */
    fun reset() {
        cancelAutoScroll()
        liveWish = null
        hasWish = false
        livingId = -1
        adapter.setNewData(null)
        rvWish.visibility = View.GONE
        completeLFl.visibility = View.GONE
        if (anchor) {
            initFl.visibility = View.VISIBLE
            visibility = View.VISIBLE
        } else {
            initFl.visibility = View.GONE
            visibility = View.GONE
        }
    }

    /**
     * 开始自动滚动
     */
    fun startAutoScroll() {
        if (rvWish.layoutManager == null) return
        if (adapter.data.isEmpty() || adapter.data.size == 1) return
        // Removing any pending tick first keeps at most one message queued, so repeated calls do
        // not speed the rotation up.
        cancelAutoScroll()
        scheduleAutoScroll()
    }

    private var liveWish: LiveWish? = null

    fun setLiveWish(wish: LiveWish?) {
        liveWish = wish
        if (isEmptyWish(wish)) {
            reset()
        } else {
            hasWish = true
            visibility = VISIBLE
            var count = 0
            // Counts gifts whose receiveCount has reached wishCount; for example, 3 gifts with 2
            // fulfilled gives 2 of 3, so the list branch is taken.
            wish!!.gifts!!.forEach {
                if (it.receiveCount >= it.wishCount) {
                    count++
                }
            }
            // All gifts fulfilled: show the completed panel and, if a first user exists, load
            // their avatar with default_head as placeholder and error image.
            if (count == wish.gifts.size) {
                cancelAutoScroll()
                initFl.visibility = View.GONE
                rvWish.visibility = View.GONE
                completeLFl.visibility = View.VISIBLE
                adapter.setNewData(null)
                if(wish.users.isNullOrEmpty()) return
                val wishUser = wish.users[0]
                if(wishUser == null) return
                ImageLoader.load(context, wishUser.avatar, R.drawable.default_head, R.drawable.default_head, avatarIv)
            } else {
                initFl.visibility = View.GONE
                rvWish.visibility = View.VISIBLE
                completeLFl.visibility = View.GONE

                // Cancel before loading new data so that the scheduleAutoScroll below leaves only
                // one tick pending.
                cancelAutoScroll()
                val wishPoolDataDiffImpl = wish.gifts?.let { WishPoolDataDiffImpl(it) }
                adapter.setNewDiffData(wishPoolDataDiffImpl)
                val firstPendingPulse = adapter.findFirstPendingPulse()
                // Scrolls to the adapter's first pending item when it reports one; -1 means none.
                if(firstPendingPulse != -1) {
                    rvWish.smoothScrollToPosition(firstPendingPulse)
                }
                scheduleAutoScroll()
            }
        }
    }

    fun isEmptyWish(wish: LiveWish?): Boolean {
        // A null wish, null gifts and empty gifts all count as empty, and setLiveWish resets the
        // view in each case.
        return wish == null || wish.gifts == null || wish.gifts.isEmpty()
    }

    fun pause() {
        cancelAutoScroll()
    }

    fun isHasWish() = hasWish

    fun release() {
        reset()
        // After reset, clears every callback and message on the handler, not only the auto-scroll
        // ones.
        wishHandler.removeCallbacksAndMessages(null)
    }

}
