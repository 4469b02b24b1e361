package com.brirovio.dd.util

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.brirovio.dd.MainApplication
import com.brirovio.dd.R
import com.brirovio.dd.data.model.Skin
import com.brirovio.dd.paths.CacheDirs
import java.io.File

/**
 * The main skin (bottom bar, tab animations, home background). save keeps the skin the server
 * offers; getCurrent is that skin once its package is downloaded and while its time window is
 * open, otherwise the built-in default.
 *
 * A skin package is a zip with home.json, discover.json, msg.json and me.json (Lottie tab
 * animations, all four required) and optionally bottom_bar.png, start_live.png and home_bg.png.
 */
object SkinCache {
    private const val DEFAULT_ID = "default"
    private val skinPackage = SkinPackage("skin_cache") { CacheDirs.getSkinDir() }

    fun save(skin: Skin?) {
        skinPackage.save(MainApplication.getInstance(), skin)
    }

    fun getDefault(): SkinInfo {
        val context = MainApplication.getInstance()
        return SkinInfo(
            DEFAULT_ID, null, true,
            "lottie/home_tab.json", "lottie/discover_tab.json", "lottie/msg_tab.json", "lottie/me_tab.json",
            ColorDrawable(ContextCompat.getColor(context, R.color.res_bottom_bar)),
            null, null
        )
    }

    fun getCurrent(): SkinInfo {
        val skin = skinPackage.active(MainApplication.getInstance()) ?: return getDefault()
        val folder = skinPackage.unpacked(skin) ?: return getDefault()
        val anims = listOf("home.json", "discover.json", "msg.json", "me.json").map { File(folder, it) }
        if (anims.any { !it.isFile }) {
            return getDefault()
        }
        val bottomBar = File(folder, "bottom_bar.png")
        val background: Drawable = if (bottomBar.isFile) {
            Drawable.createFromPath(bottomBar.path) ?: getDefault().bottomBarBackground
        } else {
            getDefault().bottomBarBackground
        }
        return SkinInfo(
            skin.id ?: skin.url!!, skin.url, false,
            anims[0].path, anims[1].path, anims[2].path, anims[3].path,
            background,
            File(folder, "start_live.png").takeIf { it.isFile }?.path,
            File(folder, "home_bg.png").takeIf { it.isFile }?.path
        )
    }
}
