package com.brirovio.dd.ui.msg

import com.brirovio.dd.data.model.ChatListInfo

/**
 * Order of the system conversations (negative uids other than the fixed ones): the uid closest to
 * zero first, so -10004 comes before -10005. Equal uids keep their order.
 */
class ChatListInfoComparator : Comparator<ChatListInfo> {
    override fun compare(o1: ChatListInfo, o2: ChatListInfo): Int {
        return o2.uid.compareTo(o1.uid)
    }
}
