package com.brirovio.dd.data.model

/**
 * One conversation of the message list. Negative uids (and 10000, the helper) are the app's fixed
 * conversations; anchorName names the anchor an activity message is about.
 */
data class ChatListInfo(
    var uid: Long = 0,
    var name: String? = null,
    var avatar: String? = null,
    var anchorName: String? = null,
    var textInList: String? = null,
    var lastTime: Long = 0,
    var unreadCount: Int = 0
)
