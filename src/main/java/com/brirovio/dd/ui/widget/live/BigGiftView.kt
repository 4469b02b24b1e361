/*
 * Plays large gift animations one at a time inside this frame, choosing SVGA, MP4 alpha video or a
 * path animation for each gift and queueing the others in arrival order. A gift goes from showGift
 * through startGift and playGift, which plays a cached file or downloads it first and resumes in
 * playFromUrl once the download reports success. The SVGA view, the alpha video player and the
 * path view are created lazily and torn down when another kind or no gift plays. Finish and error
 * callbacks from all three engines flow back into playNext, which loops, advances the queue or
 * clears everything. liveCycleOwner must be set before any MP4 plays.
 */
package com.brirovio.dd.ui.widget.live

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.en.download.DownloadListener
import com.en.download.cache.CacheFileResolver
import com.en.download.queue.DownloadQueue
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.brirovio.dd.data.im.payload.live.PathGift
import com.brirovio.dd.paths.CacheDirs
import com.brirovio.dd.ui.widget.live.pathgift.PathGiftPlayView
import com.brirovio.dd.util.LogUtil
import com.ss.ugc.android.alpha_player.IMonitor
import com.ss.ugc.android.alpha_player.IPlayerAction
import com.ss.ugc.android.alpha_player.controller.PlayerController
import com.ss.ugc.android.alpha_player.model.AlphaVideoViewType
import com.ss.ugc.android.alpha_player.model.Configuration
import com.ss.ugc.android.alpha_player.model.DataSource
import com.ss.ugc.android.alpha_player.model.ScaleType
import com.ss.ugc.android.alpha_player.player.DefaultSystemPlayer
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * Renders large gift animations (MP4/SVGA/path-gift) using two engines:
 * - Alpha video player for MP4
 * - SVGAImageView for SVGA
 * Also supports PathGift path animation.
 */
class BigGiftView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SVGACallback,
    SVGAParser.ParseCompletion, IMonitor, IPlayerAction, PathGiftPlayView.PathPlayListener {

    companion object {
        private val TAG: String = BigGiftView::class.java.simpleName
    }

    private var svgaView: SVGAImageView? = null
    /**
     * True from startGift until the queue runs dry, a stop, or a reset; showGift uses it to decide
     * between queueing and starting.
     */
    private var playing: Boolean = false
    /**
     * The gift now playing; playNext replays it when loop is set, so error and stop paths null it
     * to prevent replaying a failed or stopped gift.
     */
    private var currentGift: GiftAnimCallback? = null
    private var playerController: PlayerController? = null

    /**
     * Set only for SVGA gifts, so onComplete ignores decode results that arrive after playback
     * switched to MP4 or a path gift.
     */
    private var svgaMode: Boolean = false
    private var pathGiftView: PathGiftPlayView? = null

    var alphaVideoViewType: AlphaVideoViewType? = null
    lateinit var liveCycleOwner: LifecycleOwner

    var needDuration: Boolean = false
    /**
     * URL of the download this view is waiting for; playFromUrl compares finished downloads
     * against it, and clearing it makes any late download count as stale.
     */
    private var pendingUrl: String = ""
    /**
     * FIFO queue of gifts waiting while one plays; addFirst is never used, so order is arrival
     * order.
     */
    private val mGiftList: LinkedList<GiftAnimCallback> by lazy { LinkedList() }
    /**
     * One shared instance so that removeListener in reset and resetState detaches the same object
     * that was passed to download.
     */
    private val mDlListener: GiftDownloadCallback by lazy { GiftDownloadCallback(this) }

    private var loop: Boolean = false

    private var playListener: PlayListener? = null

    fun setLoop(loop: Boolean) {
        this.loop = loop
    }

    fun setPlayListener(listener: PlayListener) {
        playListener = listener
    }

    /**
     * Enqueue a gift for playback.
     * @param interrupt when true, stop the current playback and play immediately;
     * otherwise the gift is queued while another one is playing.
     */
    fun showGift(gift: GiftAnimCallback, interrupt: Boolean) {
        // Three cases: idle starts at once, busy with interrupt tears everything down and starts
        // this gift, busy without interrupt appends to the queue.
        if (playing) {
            if (interrupt) {
                resetState()
                startGift(gift)
            } else {
                mGiftList.add(gift)
            }
        } else {
            startGift(gift)
        }
    }

    fun addGift(gift: GiftAnimCallback) {
        showGift(gift, false)
    }

    // --- View actions ---

    fun pausePlayback() {
        svgaView?.let { if (it.isAnimating) it.pauseAnimation() }
        playerController?.let { if (it.isPlaying) it.onPause() }
        pathGiftView?.pause()
    }

    fun resumePlayback() {
        svgaView?.let { if (!it.isAnimating) it.startAnimation() }
        playerController?.let { if (!it.isPlaying) it.onResume() }
        pathGiftView?.resume()
    }

    /**
     * Trace: the queue is emptied and stopPlayback nulls currentGift, so the following playNext
     * skips the loop branch, finds no gifts and releases all three renderers.
     */
    fun reset() {
        mGiftList.clear()
        DownloadQueue.getInstance().removeListener(mDlListener)
        stopPlayback()
        playNext()
    }

    fun stopPlayback() {
        playerController?.let { if (it.isPlaying) { it.onStop() } }
        // The callback is detached while stopping and restored afterwards so that any callback
        // fired by the stop does not reach this view and advance the queue.
        svgaView?.let { if (it.isAnimating) { it.callback = null; it.clear(); it.stopAnimation(true); it.callback = this } }
        pathGiftView?.let { if (it.playing) it.stop() }

        currentGift = null
        pendingUrl = ""
        playing = false
    }

    fun release() {
        // reset's stopPlayback also nulls currentGift; setting it here first keeps the order
        // explicit before the queue is cleared.
        currentGift = null
        reset()
    }

    fun isPlaying(): Boolean = playing

    private fun isOwnerDestroyed(): Boolean =
        ::liveCycleOwner.isInitialized && liveCycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED

    override fun onFailed() {
        onError()
    }

    override fun onVideoSizeChanged(sw: Int, sh: Int, scaleType: ScaleType) {
    }

    /** Replays the current gift when looping, otherwise plays the next queued gift or clears all renderers. */
    override fun playNext() {
        // With loop set, the same gift restarts through startGift and the queue is not touched
        // until loop is turned off or the gift is cleared.
        if (loop && currentGift != null) {
            startGift(currentGift!!)
            return
        }
        if (mGiftList.isNotEmpty()) {
            startGift(mGiftList.removeFirst())
        } else {
            // Nothing left to play, so every renderer is released rather than kept attached.
            playing = false
            releasePlayer()
            clearSvgaView()
            clearPathGiftView()
        }
    }

    override fun onVideoPrepared() {
    }

    override fun startAction() {
        playListener?.play()
    }

    override fun onVideoReset() {
    }

    override fun onError() {
        // Clearing pendingUrl and currentGift before playNext stops a late download from resuming
        // the failed gift and stops the loop branch from replaying it.
        pendingUrl = ""
        currentGift = null
        playNext()
        playListener?.onError()
    }

    override fun onStep(frame: Int, progress: Double) {
    }

    override fun onVideoDestroy() {
    }

    override fun endAction() {
        // The next gift is started before onFinish is reported, so the listener may already see a
        // new gift playing.
        playNext()
        playListener?.onFinish()
    }

    override fun onComplete(videoItem: SVGAVideoEntity) {
        if (!svgaMode) {
            return
        }
        // The SVGA view is only created once a decode succeeds; a drawable is set only when
        // nothing is animating and a gift is still marked as playing.
        initSvgaView()
        val isSvgaPlaying = svgaView!!.isAnimating
        if (!isSvgaPlaying && playing) {
            svgaView?.setImageDrawable(SVGADrawable(videoItem))
            svgaView?.startAnimation()
        }
        if (needDuration) {
            playListener?.onDuration(getSvgaDuration(videoItem))
        }
        playListener?.play()
    }

    override fun onFinished() {
        playNext()
        playListener?.onFinish()
    }

    private fun getSvgaDuration(videoItem: SVGAVideoEntity): Long {
        // The result is frames times 1000 / FPS, then divided by the scale. For example, 60 and
        // 20 give 60 * 50 = 3000, and a scale of 0.5 turns that into 6000.
        if (videoItem.FPS == 0) {
            return 0L
        }
        val durationMillis = videoItem.frames * 1000.0 / videoItem.FPS
        return (durationMillis / getAnimatorDurationScale()).toLong()
    }

    /**
     * Reads ValueAnimator's static duration scale through reflection; a zero scale is written back
     * as 1.0 so the division in getSvgaDuration never divides by zero, and any reflection failure
     * leaves the result at 1.0.
     */
    private fun getAnimatorDurationScale(): Double {
        var result = 1.0
        try {
            val animatorClass = Class.forName("android.animation.ValueAnimator")
            val field = animatorClass.getDeclaredField("sDurationScale")
            field.isAccessible = true
            result = field.getFloat(animatorClass).toDouble()
            if (result == 0.0) {
                field.setFloat(animatorClass, 1.0f)
                result = 1.0
                LogUtil.d(TAG, "The animation duration scale has been reset to 1.0x, because you closed it on developer options.")
            }
        } catch (e: Exception) {

        }
        return result
    }

    private fun startGift(gift: GiftAnimCallback) {
        playing = true
        currentGift = gift
        when {
            // Priority is SVGA URL, then MP4 URL, then PathGift type; each branch tears down the
            // two engines it will not use. A gift with neither URL nor PathGift type goes straight
            // to onError.
            !TextUtils.isEmpty(gift.getSvgaUrl()) -> {
                clearPathGiftView()
                releasePlayer()
                playGift(gift, 1)
            }
            !TextUtils.isEmpty(gift.getMp4Url()) -> {
                clearPathGiftView()
                clearSvgaView()
                playGift(gift, 2)
            }
            gift is PathGift -> {
                releasePlayer()
                clearSvgaView()
                playGift(gift, 3)
            }
            else -> {
                onError()
            }
        }
    }

    /**
     * Plays the cached animation file for the given type (1 = SVGA, 2 = MP4, 3 = path gift),
     * downloading it first when it is not cached yet.
     */
    private fun playGift(gift: GiftAnimCallback, type: Int) {
        var url: String? = null
        when (type) {
            1 -> {
                svgaMode = true
                url = gift.getSvgaUrl()
            }
            2 -> {
                svgaMode = false
                url = gift.getMp4Url()
            }
            3 -> {
                svgaMode = false
            }
            else -> {
                svgaMode = false
                url = gift.getMp4Url()
            }
        }
        // Only type 3 leaves url null, so a path gift with no SVGA or MP4 URL plays directly with
        // no file lookup or download.
        if (url == null && gift is PathGift) {
            playPathGift()
            return
        }
        // The cache path is derived from the URL alone, so the same URL maps to the same file here
        // and in playFromUrl.
        val cacheFile = CacheFileResolver.getCacheFilePath(url!!, CacheDirs.getGiftAnimCachePath(), false)
        val file = File(cacheFile)
        if (!file.exists()) {
            // Recorded before the download starts so the callback can tell this request apart from
            // stale ones.
            pendingUrl = url
            DownloadQueue.getInstance().download(url, CacheDirs.getGiftAnimCachePath(), mDlListener)
        } else {
            when (type) {
                1 -> playSvgaFile(file, gift.getSvgaUrl()!!)
                2 -> playMp4File(file)
            }
        }
    }

    /**
     * Lazily init and reuse player
     */
    private fun initPlayer() {
        if (playerController == null) {
            // Requires liveCycleOwner to be initialized; reading the lateinit property before that
            // throws. The view type defaults to GL_SURFACE_VIEW when none was set.
            val builder = Configuration(context, liveCycleOwner).apply {
                alphaVideoViewType = this@BigGiftView.alphaVideoViewType ?: AlphaVideoViewType.GL_SURFACE_VIEW
            }
            playerController = PlayerController.get(builder, DefaultSystemPlayer())
            playerController?.apply {
                setPlayerAction(this@BigGiftView)
                setMonitor(this@BigGiftView)
                attachAlphaView(this@BigGiftView)
            }
        }
    }

    private fun clearPathGiftView() {
        if (pathGiftView != null) {
            pathGiftView?.pathPlayListener = null
            removeView(pathGiftView)
        }
        pathGiftView = null
    }

    /**
     * Detach and release the alpha video player.
     */
    private fun releasePlayer() {
        playerController?.apply {
            // The alpha view is detached before release and the field nulled so initPlayer builds
            // a fresh controller next time.
            detachAlphaView(this@BigGiftView)
            release()
            playerController = null
        }
    }

    /**
     * Decode the SVGA file; the result arrives in onComplete or onError.
     */
    private fun playSvgaFile(file: File, url: String) {
        try {
            val stream = FileInputStream(file)
            // Decoding is asynchronous; the parser reports back through onComplete on this view.
            SVGAParser.shareParser().decodeFromInputStream(stream, url, this, true)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            onError()
        }
    }

    /**
     * Duration in milliseconds from the file's metadata; any failure or missing key yields 0, and
     * the retriever is always released.
     */
    private fun getVideoDuration(videoFile: File): Long {
        var duration = 0L
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoFile.absolutePath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.let {
                duration = it.toLong()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return duration
    }

    private fun playMp4File(file: File) {
        // The same cached file name serves both orientations, resolved against the gift cache
        // directory, and looping is handled by playNext rather than by the player.
        val source = DataSource().apply {
            setBaseDir(CacheDirs.getGiftAnimCachePath())
            setPortraitPath(file.name, 2)
            setLandscapePath(file.name, 2)
            setLooping(false)
        }
        if(source.isValid()) {
            initPlayer()
            // The duration is reported before start, so listeners get it before play is called.
            if(needDuration) {
                playListener?.onDuration(getVideoDuration(file))
            }
            playerController?.start(source)
            playListener?.play()
        } else {
            onError()
            Log.e(TAG, "startDataSource: dataSource is invalid.")
        }
    }

    /**
     * Inside apply, removeView resolves to this frame's method, removing the SVGA view from this
     * layout.
     */
    private fun clearSvgaView() {
        svgaView?.apply {
            if (this.parent != null) {
                removeView(this)
            }
            setCallback(null)
        }
        svgaView = null
    }

    /**
     * Used only for interrupting: the download listener is removed first so a pending download
     * cannot resume the interrupted gift, then each engine is stopped and released.
     */
    private fun resetState() {
        pendingUrl = ""
        DownloadQueue.getInstance().removeListener(mDlListener)
        playerController?.let { if (it.isPlaying) { it.onStop() } }
        svgaView?.apply {
            setCallback(null)
            if (isAnimating) {
                clear()
                stopAnimation(true)
                clearAnimation()
            }
        }
        pathGiftView?.cancel()
        playing = false
        releasePlayer()
        clearSvgaView()
        clearPathGiftView()
    }

    private fun playPathGift() {
        initPathGiftView()
        // currentGift was set by startGift just before, and this path is reached only for PathGift
        // instances.
        pathGiftView?.startPlay(currentGift as PathGift)
    }

    private fun initPathGiftView() {
        if (pathGiftView == null) {
            pathGiftView = PathGiftPlayView(context).apply {
                pathPlayListener = this@BigGiftView
            }
            val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            addView(pathGiftView, lp)
        }
    }

    /**
     * Init SVGA
     */
    private fun initSvgaView() {
        if (svgaView == null) {
            svgaView = SVGAImageView(context).apply {
                // Plays once per decode; repeats come from playNext when loop is set.
                loops = 1
                callback = this@BigGiftView
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            addView(svgaView, lp)
        }
    }

    override fun monitor(
        success: Boolean,
        playType: String,
        what: Int,
        extra: Int,
        errorInfo: String
    ) {
        val log = "call monitor(), result: $success, playType = $playType," +
                " what = $what, extra = $extra, errorInfo = $errorInfo"
        // Failures are posted to the view's thread before onError, so the queue advance happens
        // there rather than in the caller's thread.
        if(!success) {
            post {
                onError()
            }
        }
    }

    private class GiftDownloadCallback(giftView: BigGiftView) : DownloadListener {
        /**
         * A weak reference keeps the download queue from holding this view alive; each callback
         * re-reads it and does nothing once it is gone.
         */
        private val giftViewRef: WeakReference<BigGiftView> = WeakReference(giftView)

        override fun onDownloadStart(url: String, startOffset: Long, totalSize: Long) {
        }

        override fun onDownloadSuccess(url: String, uri: Uri?, path: String?) {
            giftViewRef.get()?.post {
                // Results arriving after the lifecycle owner is destroyed are dropped without
                // playing or reporting errors.
                if (giftViewRef.get()?.isOwnerDestroyed() == true) {
                    return@post
                }
                giftViewRef.get()?.playFromUrl(url)
            }
        }

        override fun onDownloadFailure(url: String, error: String?) {
            giftViewRef.get()?.post {
                if (giftViewRef.get()?.isOwnerDestroyed() == true) {
                    return@post
                }
                giftViewRef.get()?.onError()
            }
        }
    }

    private fun playFromUrl(url: String) {
        // A download that is not the pending one only advances playback through playNext and is
        // not played.
        if (!TextUtils.equals(pendingUrl, url)) {
            // The download is no longer the pending one; skip it and advance the queue.
            playNext()
            return
        }
        val cacheFile = CacheFileResolver.getCacheFilePath(url, CacheDirs.getGiftAnimCachePath(), false)
        val file = File(cacheFile)
        if (!file.exists()) {
            onError()
            return
        }
        when {
            // The kind is chosen by the cache path's suffix; any other suffix is treated as an
            // error.
            cacheFile.endsWith("svga") -> playSvgaFile(file, url)
            cacheFile.endsWith("mp4") -> playMp4File(file)
            else -> onError()
        }
    }

    /**
     * Receives playback events for every engine; onError fires after the queue has already
     * advanced.
     */
    interface PlayListener {
        fun play()
        fun onFinish()
        fun onError()

        /** Only called when BigGiftView.needDuration==true */
        fun onDuration(duration: Long)
    }
}
