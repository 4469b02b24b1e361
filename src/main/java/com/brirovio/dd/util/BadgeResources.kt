/*
 * Maps user ranks, levels, noble and VIP tiers, notification styles, task ids and dress-up
 * qualities to drawable resource ids, and loads chat-bubble and free-gift bitmaps into one shared,
 * lazily built bitmap cache. Bubbles flow from setBubbleBackground into loadBubble: a cache hit by
 * style string, else the style's meta in bubbleMap resolved to a local file and decoded, else one
 * bubble fetch is requested and a default shape is shown. bubbleMap and bubbleRequested are
 * process-wide; setBubbles, resetBubbleRequested and clearCache reset the flag so a later miss can
 * fetch again.
 */
package com.brirovio.dd.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.text.TextUtils
import android.widget.TextView
import com.en.download.cache.CacheFileResolver
import com.brirovio.dd.MainApplication
import com.brirovio.dd.R
import com.brirovio.dd.data.im.payload.live.LiveNotification
import com.brirovio.dd.data.model.DressUp
import com.brirovio.dd.data.model.Noble
import com.brirovio.dd.data.model.Vip
import com.brirovio.dd.data.repository.AppConfsRepo
import com.brirovio.dd.paths.CacheDirs
import com.brirovio.dd.util.ninepatch.NinePatchChunkParser
import java.io.File

object BadgeResources {
    /**
     * Returns 0 for a null level and for any level other than vip1 and vip2, so those users get no
     * VIP badge.
     */
    private fun getVipIconRes(level: Vip.Level?) = when (level) {
        Vip.Level.vip1 -> R.drawable.badge_vip1
        Vip.Level.vip2 -> R.drawable.badge_vip2
        else -> 0
    }

    /**
     * Created on first use by loadBubble and reused for later fetches; setBubbles and
     * getFreeGiftBitmap build their own AppConfsRepo instead.
     */
    private var appConfsRepo: AppConfsRepo? = null

    /**
     * Guards loadBubble so that misses on styles with no meta start at most one fetchBubble until
     * setBubbles, resetBubbleRequested or clearCache clears it.
     */
    private var bubbleRequested = false

    /**
     * Returns either a decoded Bitmap or a drawable resource id, which setBubbleBackground tells
     * apart by type. Example: style 7 missing from the cache but mapped to a meta in bubbleMap is
     * resolved in the bubble cache dir, decoded, stored under key "7" and returned; if resolving
     * or decoding fails, shape_conversation_left is returned instead.
     */
    private fun loadBubble(style: Int): Any {
        val bitmapLru = getBitmapLru()
        var bitmap = bitmapLru.get(style.toString())
        if (bitmap == null) {
            // A null bubbleMap and an empty meta both take the fetch branch below; a meta whose
            // file does not resolve yields no bitmap and no fetch.
            val meta = bubbleMap?.get(style.toString())
            if (!TextUtils.isEmpty(meta)) {
                val bubblePath = CacheFileResolver
                    .resolve(meta!!, CacheDirs.getBubbleDir(), false)
                if (!TextUtils.isEmpty(bubblePath)) {
                    bitmap = BitmapFactory.decodeFile(bubblePath)
                }
            } else {
                if (!bubbleRequested) {
                    bubbleRequested = true
                    if (appConfsRepo == null) {
                        appConfsRepo = AppConfsRepo()
                    }
                    requireNotNull(appConfsRepo).fetchBubble()
                }
            }
            // Only successful decodes are cached, so a failed style is tried again on every call.
            if (bitmap != null) bitmapLru.put(style.toString(), bitmap)
        }
        return bitmap ?: R.drawable.shape_conversation_left
    }

    /**
     * Style number as a string mapped to the meta that CacheFileResolver turns into a bubble file
     * path; replaced by setBubbles and set to null by clearCache.
     */
    private var bubbleMap: Map<String, String>? = null

    @Suppress("DEPRECATION")
    private fun createBackgroundDrawable(bitmap: Bitmap, context: Context): Drawable {
        // BitmapFactory keeps the nine-patch chunk on bitmaps decoded from compiled nine-patch
        // images, which lets cached bubble files stretch around the text; without a valid chunk
        // the bitmap is drawn as a plain BitmapDrawable.
        val chunk = bitmap.ninePatchChunk
        return if (NinePatch.isNinePatchChunk(chunk)) {
            try {
                // Only the padding is taken from the parsed chunk; a null padding becomes an empty
                // Rect, so the text gets no extra inset.
                val chunkParser = NinePatchChunkParser.parse(chunk)
                NinePatchDrawable(
                    context.resources,
                    bitmap,
                    chunk,
                    chunkParser.padding ?: Rect(),
                    null
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // 如果解析失败，降级为普通 Drawable
                BitmapDrawable(context.resources, bitmap)
            }
        } else {
            BitmapDrawable(context.resources, bitmap)
        }
    }

    /**
     * Function object handed to lazy, so the cache is built, sized by BitmapLru.getCacheSize for
     * the application, only on first access.
     */
    private object BitmapLruFactory : () -> BitmapLru {
        override fun invoke(): BitmapLru {
            val application = MainApplication.getInstance()
            val bytes = BitmapLru.getCacheSize(application)
            return BitmapLru(bytes)
        }
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first callers get the same cache;
     * bubbles, the free-gift bitmap and keys passed to putBitmap all share it.
     */
    private val bitmapCacheLazy = lazy(BitmapLruFactory)
    private fun getBitmapLru() = bitmapCacheLazy.value

    fun setBubbleBackground(tv: TextView, style: Int) {
        // 负数样式使用固定背景，不加载气泡
        when (style) {
            -3 -> {
                tv.setBackgroundResource(R.drawable.shape_land_map_bg)
                return
            }

            -2, -1 -> {
                tv.setBackgroundResource(R.drawable.shape_conversation_left)
                return
            }
        }
        // Any other style, including 0 and negatives such as -4, goes through loadBubble; a Bitmap
        // result becomes a nine-patch or plain drawable and an Int is applied as a resource id.
        val drawable = loadBubble(style)
        if (drawable is Bitmap) {
            tv.background = createBackgroundDrawable(drawable, tv.context)
        } else if (drawable is Int) {
            tv.setBackgroundResource(drawable)
        } else {
            tv.setBackgroundResource(R.drawable.shape_conversation_left)
        }
        return
    }

    /**
     * Covers every Noble.Level constant without an else, so adding a level fails compilation here
     * and in getNobleNameplateRes until a branch is added.
     */
    fun getNobleIconRes(style: Noble.Level) = when (style) {
        Noble.Level.noble1 -> R.drawable.badge_noble1
        Noble.Level.noble2 -> R.drawable.badge_noble2
        Noble.Level.noble3 -> R.drawable.badge_noble3
        Noble.Level.noble4 -> R.drawable.badge_noble4
        Noble.Level.noble5 -> R.drawable.badge_noble5
        Noble.Level.noble6 -> R.drawable.badge_noble6
        Noble.Level.noble7 -> R.drawable.badge_noble7
        Noble.Level.noble8 -> R.drawable.badge_noble8
    }

    fun resetBubbleRequested() {
        bubbleRequested = false
    }

    /**
     * nobleLevel must be blank or the exact name of a Noble.Level constant, since valueOf throws
     * IllegalArgumentException otherwise. Only noble5 to noble8 get a small noble badge; for
     * example ("noble3", vip2) gives badge_vip2 and ("", null) gives 0.
     */
    fun getNobleOrVipRes(nobleLevel: String, vipLevel: Vip.Level?): Int {
        if (nobleLevel.isBlank()) {
            return getVipIconRes(vipLevel)
        }
        val level = Noble.Level.valueOf(nobleLevel)
        return when (level) {
            Noble.Level.noble5 -> R.drawable.badge_noble5_small
            Noble.Level.noble6 -> R.drawable.badge_noble6_small
            Noble.Level.noble7 -> R.drawable.badge_noble7_small
            Noble.Level.noble8 -> R.drawable.badge_noble8_small
            else -> getVipIconRes(vipLevel)
        }
    }

    /**
     * noble5 to noble8 have their own borders, noble4 a new-style one, and every lower level
     * shares the noble3 new-style border.
     */
    fun getNobleAvatarRes(style: Noble.Level) = when (style) {
        Noble.Level.noble5 -> R.drawable.noble5_avatar_border
        Noble.Level.noble6 -> R.drawable.noble6_avatar_border
        Noble.Level.noble7 -> R.drawable.noble7_avatar_border
        Noble.Level.noble8 -> R.drawable.noble8_avatar_border
        Noble.Level.noble4 -> R.drawable.noble4_avatar_border_new_style
        else -> R.drawable.noble3_avatar_border_new_style
    }

    fun getNobleNameplateRes(style: Noble.Level) = when (style) {
        Noble.Level.noble1 -> R.drawable.noble1_nameplate
        Noble.Level.noble2 -> R.drawable.noble2_nameplate
        Noble.Level.noble3 -> R.drawable.noble3_nameplate
        Noble.Level.noble4 -> R.drawable.noble4_nameplate
        Noble.Level.noble5 -> R.drawable.noble5_nameplate
        Noble.Level.noble6 -> R.drawable.noble6_nameplate
        Noble.Level.noble7 -> R.drawable.noble7_nameplate
        Noble.Level.noble8 -> R.drawable.noble8_nameplate
    }

    fun getNobleBorderRes(style: Noble.Level) = when (style) {
        Noble.Level.noble5 -> R.drawable.noble5_nameplate_border
        Noble.Level.noble6 -> R.drawable.noble6_nameplate_border
        Noble.Level.noble7 -> R.drawable.noble7_nameplate_border
        Noble.Level.noble8 -> R.drawable.noble8_nameplate_border
        else -> R.drawable.noble_nameplate_border
    }

    /**
     * Returns 0, meaning no ribbon, for every level below noble5.
     */
    fun getNobleRibbonRes(style: Noble.Level) = when (style) {
        Noble.Level.noble5 -> R.drawable.ribbon_noble5
        Noble.Level.noble6 -> R.drawable.ribbon_noble6
        Noble.Level.noble7 -> R.drawable.ribbon_noble7
        Noble.Level.noble8 -> R.drawable.ribbon_noble8
        else -> 0
    }

    /**
     * Every level other than noble7 and noble8 falls back to the noble3 medal.
     */
    fun getNobleMedalRes(style: Noble.Level) = when (style) {
        Noble.Level.noble7 -> R.drawable.medal_noble7
        Noble.Level.noble8 -> R.drawable.medal_noble8
        else -> R.drawable.medal_noble3
    }

    /**
     * Any rank other than 1 or 2, including 0 and negatives, gets the rank-3 icon.
     */
    fun getRankIconRes(rank: Int) = when (rank) {
        1 -> R.drawable.badge_rank1
        2 -> R.drawable.badge_rank2
        else -> R.drawable.badge_rank3
    }

    /**
     * Live-toast badges exist only for ranks 4 to 8 and plain badges for 3 to 8; every other rank
     * returns 0.
     */
    fun getRankBadgeRes(rank: Int, showLiveToast: Boolean): Int {
        if (showLiveToast) {
            return when (rank) {
                4 -> R.drawable.rank_badge4_live_toast
                5 -> R.drawable.rank_badge5_live_toast
                6 -> R.drawable.rank_badge6_live_toast
                7 -> R.drawable.rank_badge7_live_toast
                8 -> R.drawable.rank_badge8_live_toast
                else -> 0
            }
        } else {
            return when (rank) {
                3 -> R.drawable.rank_badge3
                4 -> R.drawable.rank_badge4
                5 -> R.drawable.rank_badge5
                6 -> R.drawable.rank_badge6
                7 -> R.drawable.rank_badge7
                8 -> R.drawable.rank_badge8
                else -> 0
            }
        }
    }

    /**
     * showLiveToast is checked first and overrides guardian. Examples: level 5 with showLiveToast
     * gives badge_level5_live_toast whatever guardian is; guardian level 2 gives badge_guardian3;
     * non-guardian level 1 gives badge_level2, level 7 gives badge_level4, and level 9 or -1 falls
     * to badge_level1.
     */
    fun getLevelIconRes(level: Int, guardian: Boolean, showLiveToast: Boolean): Int {
        if (showLiveToast) {
            return when (level) {
                4 -> R.drawable.badge_level4_live_toast
                5 -> R.drawable.badge_level5_live_toast
                6 -> R.drawable.badge_level6_live_toast
                7 -> R.drawable.badge_level7_live_toast
                8 -> R.drawable.badge_level8_live_toast
                else -> R.drawable.badge_level1
            }
        }
        if (guardian) {
            return when (level) {
                1 -> R.drawable.badge_guardian1
                2 -> R.drawable.badge_guardian3
                else -> R.drawable.badge_guardian1
            }
        } else {
            return when (level) {
                0 -> R.drawable.badge_level0
                1 -> R.drawable.badge_level2
                2, 3, 4, 5 -> R.drawable.badge_level3
                6, 7, 8 -> R.drawable.badge_level4
                else -> R.drawable.badge_level1
            }
        }
    }

    /**
     * Exhaustive over LiveNotification.Style, as is getNotificationBgRes, so a new style needs a
     * branch in both.
     */
    fun getNotificationIconRes(style: LiveNotification.Style) = when (style) {
        LiveNotification.Style.SUPER_LUCK -> R.drawable.super_luck_logo
        LiveNotification.Style.RED_PACK -> R.drawable.lucky_red_envelope
        LiveNotification.Style.TIMES_500 -> R.drawable.times500_icon
    }

    fun getNotificationBgRes(style: LiveNotification.Style) = when (style) {
        LiveNotification.Style.SUPER_LUCK -> R.drawable.notification_bg_super_luck
        LiveNotification.Style.RED_PACK -> R.drawable.notification_bg_red_pack
        LiveNotification.Style.TIMES_500 -> R.drawable.notification_bg_times_500
    }

    /**
     * Ids 11 to 16 map to task badges, 1 to 8 to numbered badges, and anything else, including 0
     * and 9, to nov_00.
     */
    fun getLevelBadgeRes(level: Int) = when (level) {
        11 -> R.drawable.task_buy_gift_badge
        12 -> R.drawable.task_hi_badge
        13 -> R.drawable.task_send_voice_badge
        14 -> R.drawable.task_send_fleet_badge
        15 -> R.drawable.task_send_advanced_fleet_badge
        16 -> R.drawable.task_send_flagship_fleet_badge
        1 -> R.drawable.nov_01
        2 -> R.drawable.nov_02
        3 -> R.drawable.nov_03
        4 -> R.drawable.nov_04
        5 -> R.drawable.nov_05
        6 -> R.drawable.nov_06
        7 -> R.drawable.nov_07
        8 -> R.drawable.nov_08
        else -> R.drawable.nov_00
    }

    /**
     * Only FREE_GIFT_KEY loads on a miss; any other key is a plain cache lookup that returns null
     * when absent.
     */
    fun getBitmapByKey(key: String): Bitmap? {
        if (key == FREE_GIFT_KEY) {
            return getFreeGiftBitmap()
        }
        return getBitmapLru().get(key)
    }

    /**
     * With bubbleMap null and the flag cleared, the next bubble miss in loadBubble requests a
     * fresh fetch.
     */
    fun clearCache() {
        getBitmapLru().evictAll()
        bubbleMap = null
        bubbleRequested = false
    }

    fun getDefaultIconRes() = R.drawable.badge_rank_default

    /**
     * A null argument falls back to the bubbles held by a new AppConfsRepo; clearing the flag lets
     * a style that still lacks meta trigger another fetch.
     */
    fun setBubbles(bubbles: Map<String, String>?) {
        bubbleMap = bubbles ?: AppConfsRepo().bubbles
        bubbleRequested = false
    }

    fun getNobleCardRes(style: Noble.Level) = when (style) {
        Noble.Level.noble5 -> R.drawable.noble5_card_background
        Noble.Level.noble6 -> R.drawable.noble6_card_background
        Noble.Level.noble7 -> R.drawable.noble7_card_background
        Noble.Level.noble8 -> R.drawable.noble8_card_background
        Noble.Level.noble3 -> R.drawable.noble3_card_background_new_style
        Noble.Level.noble4 -> R.drawable.noble4_card_background_new_style
        else -> R.drawable.noble_card_background
    }

    fun getNobleLabelRes(style: Noble.Level) = when (style) {
        Noble.Level.noble6 -> R.drawable.noble6_label
        Noble.Level.noble7 -> R.drawable.noble7_label
        Noble.Level.noble8 -> R.drawable.noble8_label
        else -> R.drawable.noble_label
    }

    fun getNobleTagRes(style: Noble.Level) = when (style) {
        Noble.Level.noble7 -> R.drawable.noble7_tag
        Noble.Level.noble8 -> R.drawable.noble8_tag
        else -> R.drawable.noble_tag
    }

    fun getNobleBadgeBgRes(style: Noble.Level) = when (style) {
        Noble.Level.noble5 -> R.drawable.noble5_badge_bg_new_style
        Noble.Level.noble6 -> R.drawable.noble6_badge_bg
        Noble.Level.noble7 -> R.drawable.noble7_badge_bg
        Noble.Level.noble8 -> R.drawable.noble8_badge_bg
        Noble.Level.noble4 -> R.drawable.noble4_badge_bg
        else -> R.drawable.noble_badge_bg_new_style
    }

    fun getNobleHeadFrameRes(style: Noble.Level) = when (style) {
        Noble.Level.noble6 -> R.drawable.noble6_head_frame
        Noble.Level.noble7 -> R.drawable.noble7_head_frame
        Noble.Level.noble8 -> R.drawable.noble8_head_frame
        else -> R.drawable.noble_head_frame
    }

    /**
     * Matches the exact, case-sensitive names of the DressUp.Quality constants R, SR, SSR and N;
     * any other string gives 0, and the badge and frame lookups below follow the same rule.
     */
    fun getDressUpQualityBgRes(quality: String) = when (quality) {
        DressUp.Quality.R.name -> R.drawable.quality_r_bg
        DressUp.Quality.SR.name -> R.drawable.quality_sr_bg
        DressUp.Quality.SSR.name -> R.drawable.quality_ssr_bg
        DressUp.Quality.N.name -> R.drawable.quality_n_bg
        else -> 0
    }

    fun getDressUpQualityBadgeRes(quality: String) = when (quality) {
        DressUp.Quality.R.name -> R.drawable.quality_r_badge
        DressUp.Quality.SR.name -> R.drawable.quality_sr_badge
        DressUp.Quality.SSR.name -> R.drawable.quality_ssr_badge
        DressUp.Quality.N.name -> R.drawable.quality_n_badge
        else -> 0
    }

    fun getDressUpQualityFrameRes(quality: String) = when (quality) {
        DressUp.Quality.R.name -> R.drawable.quality_r_frame
        DressUp.Quality.SR.name -> R.drawable.quality_sr_frame
        DressUp.Quality.SSR.name -> R.drawable.quality_ssr_frame
        DressUp.Quality.N.name -> R.drawable.quality_n_frame
        else -> 0
    }

    /**
     * Returns 0 outside task ids 11 to 16.
     */
    fun getTaskIconRes(taskId: Int) = when (taskId) {
        11 -> R.drawable.hot_task_01
        12 -> R.drawable.hot_task_02
        13 -> R.drawable.hot_task_03
        14 -> R.drawable.hot_task_04
        15 -> R.drawable.hot_task_05
        16 -> R.drawable.hot_task_06
        else -> 0
    }

    // 仅替换已存在的缓存项
    fun putBitmap(key: String, bitmap: Bitmap?) {
        if (getBitmapLru().get(key) == null) {
            return
        }
        // A null bitmap is ignored and the existing entry stays.
        if (bitmap != null) {
            getBitmapLru().put(key, bitmap)
        }
    }

    /**
     * Reserved key in the shared cache; bubble styles are cached under numeric strings, so they
     * cannot collide with it.
     */
    private const val FREE_GIFT_KEY = "free_gift_key"


    /**
     * Returns a non-null bitmap: on a cache miss it tries the configured free-gift meta, resolved
     * to a file that must exist, then falls back to the bundled
     * conversation_red_pack_double_up_card image. The result is cached, so later calls skip the
     * config until clearCache empties the cache.
     */
    fun getFreeGiftBitmap(): Bitmap {
        var bitmap = getBitmapLru().get(FREE_GIFT_KEY)
        if (bitmap == null) {
            val meta = AppConfsRepo().confs.freeGiftMeta
            if (!TextUtils.isEmpty(meta)) {
                val path =
                    CacheFileResolver.resolve(meta, CacheDirs.getFreeGiftDir(), false)
                if (!TextUtils.isEmpty(path) && File(path!!).exists()) {
                    bitmap = BitmapFactory.decodeFile(path)
                }
            }
            if (bitmap == null) {
                bitmap =
                    BitmapFactory.decodeResource(
                        MainApplication.getInstance().resources,
                        R.drawable.conversation_red_pack_double_up_card
                    )!!
            }
            getBitmapLru().put(FREE_GIFT_KEY, bitmap)
        }
        return bitmap
    }
}
