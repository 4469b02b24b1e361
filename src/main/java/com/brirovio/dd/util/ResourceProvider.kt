package com.brirovio.dd.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.brirovio.dd.MainApplication
import com.brirovio.dd.R
import com.brirovio.dd.data.model.Skin
import com.brirovio.dd.paths.CacheDirs
import java.io.File

/**
 * The chat skin: the red-pack rain images. save keeps the skin the server offers; loadBitmaps
 * gives its images once its package is downloaded and while its window is open, each falling back
 * to the built-in image. A chat skin package is a zip with tip.png, top_bg.png, bottom.png,
 * open_bg.png and rain_bg.png (any may be missing).
 */
object ResourceProvider {
    private val skinPackage = SkinPackage("chat_skin_cache") { CacheDirs.getSkinRpDir() }

    fun save(skin: Skin?) {
        skinPackage.save(MainApplication.getInstance(), skin)
    }

    @JvmStatic
    fun loadBitmaps(): RedPackImages {
        val skin = skinPackage.active(MainApplication.getInstance())
        return RedPackImages(skin?.let { skinPackage.unpacked(it) })
    }

    /** The red-pack rain images of the current chat skin (folder null: built-in ones). */
    class RedPackImages internal constructor(private val folder: File?) {
        fun tipImage(): Bitmap = image("tip.png", R.drawable.base_rp_tip)
        fun topBackground(): Bitmap = image("top_bg.png", R.drawable.base_rp_top_bg)
        fun bottomImage(): Bitmap = image("bottom.png", R.drawable.base_rp_bottom)
        fun openBackground(): Bitmap = image("open_bg.png", R.drawable.base_rp_open_bg)
        fun rainBackground(): Bitmap = image("rain_bg.png", R.drawable.base_rp_rain_bg)

        private fun image(name: String, @DrawableRes fallback: Int): Bitmap {
            val file = folder?.let { File(it, name) }
            if (file != null && file.isFile) {
                BitmapFactory.decodeFile(file.path)?.let { return it }
            }
            return builtIn(fallback)
        }

        private fun builtIn(@DrawableRes res: Int): Bitmap {
            val drawable = ContextCompat.getDrawable(MainApplication.getInstance(), res)!!
            val width = drawable.intrinsicWidth.coerceAtLeast(1)
            val height = drawable.intrinsicHeight.coerceAtLeast(1)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            drawable.setBounds(0, 0, width, height)
            drawable.draw(Canvas(bitmap))
            return bitmap
        }
    }
}
