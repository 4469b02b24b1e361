package com.brirovio.dd.util

import android.content.Context
import com.brirovio.dd.data.model.Skin
import com.en.download.cache.CacheFileResolver
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

/**
 * A skin's stored record and its downloaded package. The package is a zip downloaded into dir
 * under its URL's cache name; it is unpacked next to it, into a folder named by the URL's key, the
 * first time its files are asked for.
 */
internal class SkinPackage(private val prefsName: String, private val dir: () -> String) {
    private val gson = Gson()

    fun save(context: Context, skin: Skin?) {
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        if (skin == null) {
            prefs.edit().remove(KEY_SKIN).apply()
        } else {
            prefs.edit().putString(KEY_SKIN, gson.toJson(skin)).apply()
        }
    }

    fun load(context: Context): Skin? {
        val json = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(KEY_SKIN, null)
            ?: return null
        return try {
            gson.fromJson(json, Skin::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /** The saved skin when its window (start <= now < end) is open and it has a URL. */
    fun active(context: Context): Skin? {
        val skin = load(context) ?: return null
        val now = System.currentTimeMillis()
        if (skin.startTime > now || skin.endTime <= now || skin.url.isNullOrEmpty()) {
            return null
        }
        return skin
    }

    /** The unpacked folder of the skin's package, or null while the package is not downloaded. */
    fun unpacked(skin: Skin): File? {
        val url = skin.url ?: return null
        val archive = File(CacheFileResolver.getCacheFilePath(url, dir(), false))
        if (!archive.isFile) {
            return null
        }
        val folder = File(dir(), CacheFileResolver.getFileKey(url))
        val done = File(folder, ".unpacked")
        if (done.isFile) {
            return folder
        }
        return try {
            folder.mkdirs()
            ZipInputStream(archive.inputStream().buffered()).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    val target = File(folder, entry.name)
                    // Entries may not leave the folder.
                    if (target.canonicalPath.startsWith(folder.canonicalPath + File.separator)) {
                        if (entry.isDirectory) {
                            target.mkdirs()
                        } else {
                            target.parentFile?.mkdirs()
                            FileOutputStream(target).use { out -> zip.copyTo(out) }
                        }
                    }
                    entry = zip.nextEntry
                }
            }
            done.createNewFile()
            folder
        } catch (e: Exception) {
            LogUtil.e("SkinPackage", e.message)
            folder.deleteRecursively()
            null
        }
    }

    private companion object {
        const val KEY_SKIN = "skin"
    }
}
