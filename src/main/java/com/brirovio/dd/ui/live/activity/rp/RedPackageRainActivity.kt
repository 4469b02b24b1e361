/*
 * Full-screen activity that plays a red-packet rain from the RpRain passed in the intent. It loops
 * a bundled audio track while visible and opens an open dialog for that rain whenever a packet is
 * tapped. The companion keeps one process-wide id of the current rain: launch records it, and
 * updateCurrentRainId tests and sets it in one step. onCreate builds the container, wires its
 * listener and starts the music. onStop pauses playback and marks it for resume, onStart restarts
 * it, and finish and onDestroy release the player.
 */
package com.brirovio.dd.ui.live.activity.rp

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brirovio.dd.data.model.RpRain
import com.brirovio.dd.ui.live.dialog.rp.RedPackRainOpenDialog
import com.brirovio.dd.ui.widget.live.rp.RedPackRainContainer
import com.brirovio.dd.ui.widget.live.rp.RedPackRainView
import com.brirovio.dd.util.StatusBarUtil

class RedPackageRainActivity : AppCompatActivity() {
    private lateinit var rainContainer: RedPackRainContainer
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set once the activity has been stopped, so onStart restarts playback only after a real stop.
     * On the first start the player may still be preparing, and its prepared listener starts it
     * instead.
     */
    private var shouldResume = false
    private lateinit var rpRain: RpRain

    companion object {
        /**
         * 返回该红包雨是否已是当前红包雨，否则记录其 id
         */
        fun updateCurrentRainId(orderId: Long): Boolean {
            if (orderId == currentRainId) {
                return true
            }
            currentRainId = orderId
            return false
        }

        /**
         * Starts at -1, so the first id passed to updateCurrentRainId is recorded and reported as
         * new unless it equals -1.
         */
        private var currentRainId = -1L

        fun launch(ctx: Context, rpRain:RpRain?) {
            // A null rain starts nothing and leaves the stored id unchanged.
            if (rpRain == null)
                return
            currentRainId = rpRain.id
            val starter = Intent(ctx, RedPackageRainActivity::class.java)
            starter.putExtra("rpRain", rpRain)
            // Together with overridePendingTransition(0, 0) in the close callback, the rain
            // appears and leaves without transition animations.
            starter.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            ctx.startActivity(starter)
        }
    }

    override fun finish() {
        super.finish()
        // Pausing and releasing here frees the player as soon as the activity closes rather than
        // at onDestroy. releaseMusic nulls the field, so the later call in onDestroy does nothing.
        pauseMusic()
        releaseMusic()
    }

    private fun startMusic() {
        val mp = MediaPlayer().also {
            mediaPlayer = it
            it.isLooping = true
        }
        // The descriptor can be closed right after setDataSource, which takes the track's offset
        // and length inside the packaged file.
        val afd = assets.openFd("rp_rain.mp3")
        mp.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
        afd.close()
        mp.setOnPreparedListener {
            mp.start()
        }
        // Preparation runs asynchronously and the listener above starts playback when it
        // completes, so onCreate does not block on loading the track.
        mp.prepareAsync()
    }

    private fun pauseMusic() {
        mediaPlayer?.run {
            if (isPlaying) {
                pause()
            }
        }
    }

    private fun releaseMusic() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT)
        rainContainer = RedPackRainContainer(this)
        setContentView(rainContainer)
        // Reads the extra written by launch; starting this activity without that extra throws
        // here.
        rpRain = intent.getParcelableExtra("rpRain")!!
        rainContainer.setRpListener(object : RedPackRainContainer.RedPackRainListener {
            override fun close() {
                finish()
                overridePendingTransition(0, 0)
            }

            override fun onRedPackClick(rp: RedPackRainView.RedPack) {
                RedPackRainOpenDialog.newInstance(rpRain.id).show(supportFragmentManager, RedPackRainOpenDialog::class.java.name)
            }
        })
        rainContainer.setRpRain(rpRain)
        startMusic()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseMusic()
    }

    override fun onStart() {
        super.onStart()
        mediaPlayer?.run {
            if (shouldResume && !isPlaying) {
                start()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        pauseMusic()
        shouldResume = true
    }

    /**
     * Left empty so the back key does not close the rain; in the shown code, the container's close
     * callback is what finishes it.
     */
    override fun onBackPressed() {}
}
