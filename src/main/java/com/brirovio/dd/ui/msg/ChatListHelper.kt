/*
 * Helpers for the message list, built around a fixed set of reserved uids for system
 * conversations. sortChatList takes the reserved entries out of the list, creates placeholders for
 * any that are missing, and rebuilds the list with them first. getIconRes and getDisplayName map
 * the same uids to local drawables and strings. hasCustomerService gates the customer-service
 * entry on app configuration and the current user's noble level; it also stores the configured URL
 * that getCustomerServiceUrl returns, so that getter only has a value after hasCustomerService has
 * run. appendCustomerTitle writes an inline image tag for a title badge and renders the badge to a
 * cache file when it is missing.
 */
package com.brirovio.dd.ui.msg

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import com.en.download.cache.CacheFileResolver
import com.brirovio.dd.MainApplication
import com.brirovio.dd.R
import com.brirovio.dd.data.im.payload.live.LiveChat
import com.brirovio.dd.data.model.AppConfs
import com.brirovio.dd.data.model.ChatListInfo
import com.brirovio.dd.data.model.Noble
import com.brirovio.dd.data.model.manager.UserManager
import com.brirovio.dd.data.repository.AppConfsRepo
import com.brirovio.dd.paths.CacheDirs
import com.brirovio.dd.ui.widget.textview.GilroyHeavyItalicTextView
import com.brirovio.dd.util.DensityUtil
import com.brirovio.dd.util.ImageSaver
import java.io.File

object ChatListHelper {
    /**
     * Set only by hasCustomerService, from the app configuration.
     */
    private var customerServiceUrl: String = ""

    /**
     * Changes the list passed in: the four reserved entries are removed from it, and the caller's
     * list keeps that change.
     */
    fun sortChatList(chatListInfos: MutableList<ChatListInfo>): List<ChatListInfo> {
        var helper: ChatListInfo? = null
        var notification: ChatListInfo? = null
        var activity: ChatListInfo? = null
        var customerService: ChatListInfo? = null

        val each = chatListInfos.listIterator()
        while (each.hasNext()) {
            val chatListInfo = each.next()
            // If a reserved uid appears more than once, the last one seen is kept and the others
            // are dropped.
            if (chatListInfo.uid == 10000L) {
                each.remove()
                helper = chatListInfo
            } else if (chatListInfo.uid == -10002L) {
                each.remove()
                activity = chatListInfo
            } else if (chatListInfo.uid == -10001L) {
                each.remove()
                notification = chatListInfo
            } else if (chatListInfo.uid == -10003L) {
                each.remove()
                customerService = chatListInfo
            }
        }

        val specialChats = ArrayList<ChatListInfo>()
        for (chatListInfo in chatListInfos) {
            // The remaining negative uids are sorted with ChatListInfoComparator, while
            // non-negative ones keep their incoming order.
            if (chatListInfo.uid < 0) {
                specialChats.add(chatListInfo)
            }
        }
        val sortSpecChats = specialChats.sortedWith(ChatListInfoComparator())

        val nonSpecialChats = ArrayList<ChatListInfo>()
        for (chatListInfo in chatListInfos) {
            if (chatListInfo.uid >= 0) {
                nonSpecialChats.add(chatListInfo)
            }
        }

        // Missing reserved entries get placeholders, so helper, activity and notification always
        // appear; customer service appears only when hasCustomerService is true.
        if (helper == null) {
            helper = ChatListInfo()
            helper.uid = 10000
            helper.name = getDisplayName(helper.uid)
            helper.textInList = MainApplication.getInstance().getString(R.string.chat_list_hint_sdk)
        }

        if (activity == null) {
            activity = ChatListInfo()
            activity.uid = -10002
            activity.anchorName = ""
            activity.name = getDisplayName(activity.uid)
            activity.textInList = MainApplication.getInstance().getString(R.string.chat_list_hint_activity)
        }

        if (notification == null) {
            notification = ChatListInfo()
            notification.uid = -10001
            notification.name = getDisplayName(notification.uid)
            notification.textInList = MainApplication.getInstance().getString(R.string.chat_list_hint_sdk)
        }

        // Without customer-service access, an existing customer-service conversation is also left
        // out of the result.
        if (hasCustomerService()) {
            if (customerService == null) {
                customerService = ChatListInfo()
                customerService.uid = -10003
                customerService.name = getDisplayName(customerService.uid)
                customerService.textInList = MainApplication.getInstance().getString(R.string.chat_list_hint_sdk)
            }
        } else {
            customerService = null
        }

        // Resulting order: helper, activity, notification, optional customer service, other
        // negative uids sorted, then ordinary chats. For example, uids [5, -7, 10000, -3] without
        // customer service give 10000, -10002, -10001, then -7 and -3 in comparator order, then 5.
        val newChatListInfos = ArrayList<ChatListInfo>()
        newChatListInfos.add(0, helper)
        newChatListInfos.add(1, activity)
        newChatListInfos.add(2, notification)
        if (customerService != null) {
            newChatListInfos.add(3, customerService)
        }
        if (sortSpecChats.isNotEmpty()) {
            newChatListInfos.addAll(sortSpecChats)
        }
        if (nonSpecialChats.isNotEmpty()) {
            newChatListInfos.addAll(nonSpecialChats)
        }

        return newChatListInfos
    }

    /**
     * Returns an Int drawable id for reserved uids and a String otherwise (the avatar, or an empty
     * string when it is null), so callers must handle both types.
     */
    fun getIconRes(uid: Long, customAvatar: String?): Any {
        return if (uid == 10000L) {
            R.drawable.tuzhi
        } else if (uid == -10002L) {
            R.drawable.piaochuang
        } else if (uid == -10001L) {
            R.drawable.quanxian
        } else if (uid == -10003L) {
            R.drawable.customer_service
        } else {
            customAvatar ?: ""
        }
    }

    /**
     * Reserved uids ignore the passed name; for other uids a null name becomes an empty string.
     */
    fun getDisplayName(uid: Long, name: String? = ""): String {
        return if (uid == 10000L) {
            MainApplication.getInstance().getString(R.string.chat_list_sdk)
        } else if (uid == -10002L) {
            MainApplication.getInstance().getString(R.string.chat_list_activity)
        } else if (uid == -10001L) {
            MainApplication.getInstance().getString(R.string.chat_list_notification)
        } else if (uid == -10003L) {
            MainApplication.getInstance().getString(R.string.chat_list_customer)
        } else {
            name ?: ""
        }
    }

    fun appendCustomerTitle(customerTitle: String?, htmlSb: java.lang.StringBuilder, chat: LiveChat) {
        if (TextUtils.isEmpty(customerTitle)) {
            return
        }

        // The cache file name is derived from the title text, so each distinct title is rendered
        // once and then reused.
        val filename = CacheFileResolver.getFileKey(customerTitle!!) + "_customer_title.png"
        val dir = CacheDirs.getCustomerTitleDir() + File.separator
        val path = dir + filename
        val file = File(path)

        // The tag is appended and imageCount raised before the file is generated below, even when
        // the image is not on disk yet.
        htmlSb.append("<img src='")
        htmlSb.append(file.absolutePath)
        htmlSb.append("'")
        htmlSb.append("/>")
        htmlSb.append("&nbsp;")
        chat.imageCount++

        if (!file.exists()) {
            // Draws the title in white over the badge background, centered horizontally: with a
            // 120px background and 40px of text, drawing starts at x=40, with the baseline 10dp
            // from the top.
            val customerTitleFont = Paint().apply {
                color = Color.WHITE
                typeface = GilroyHeavyItalicTextView.TYPEFACE
                textSize = DensityUtil.dp2px(10).toFloat()
                isAntiAlias = true
            }

            val noble7Drawable = BitmapFactory.decodeResource(MainApplication.getInstance().resources, R.drawable.noblebage_bottom7)
            val bgWidth = noble7Drawable.width
            val bgBitmap = Bitmap.createBitmap(bgWidth, noble7Drawable.height, Bitmap.Config.ARGB_8888)
            val bgCanvas = Canvas(bgBitmap)
            bgCanvas.drawBitmap(noble7Drawable, 0f, 0f, customerTitleFont)
            val textWidth = customerTitleFont.measureText(customerTitle)
            bgCanvas.drawText(customerTitle, (bgWidth - textWidth) * 0.5f, DensityUtil.dp2px(10).toFloat(), customerTitleFont)
            ImageSaver.saveBitmap(bgBitmap, dir, filename, true)
        }
    }

    fun hasCustomerService(): Boolean {
        val appConfsRepo = AppConfsRepo()
        // A new repository is built on each call; a null configuration returns false without
        // updating the stored URL.
        val appConfsRet: AppConfs = appConfsRepo.getConfs() ?: return false

        customerServiceUrl = appConfsRet.customerServiceUrl
        if (TextUtils.isEmpty(customerServiceUrl)) {
            return false
        }

        val user = UserManager.getInstance().user
        val nobleLevel = user.nobleLevelEnum ?: return false
        // Access needs a non-empty URL and a user noble level at or above noble7.
        return nobleLevel.code >= Noble.Level.noble7.code
    }

    fun getCustomerServiceUrl(): String {
        return customerServiceUrl
    }

    fun isSystemUid(uid: Long): Boolean {
        // Any negative uid counts as a system uid, as does the helper uid 10000.
        return uid < 0 || uid == 10000L
    }

    fun getMigrationSql(): String {
        // Moves broadcast messages stored in chat_msg to the activity conversation's uid, -10002,
        // so they appear under that entry.
        return "UPDATE chat_msg SET uid = -10002 WHERE payload_type = 'OFFICIAL_BROADCASTING'"
    }

    fun isCustomerServiceUid(uid: Long): Boolean {
        return uid == -10003L
    }
}
