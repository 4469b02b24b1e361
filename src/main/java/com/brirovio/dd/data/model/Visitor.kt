package com.brirovio.dd.data.model

/**
 * Visitors of the user's profile: totals and the visitors, newest first.
 */
data class Visitor(
    var total: Long = 0,
    var today: Long = 0,
    var list: List<VisitorUserBase>? = null
) {
    /**
     * A visitor and the time (epoch ms) of the visit.
     */
    class VisitorUserBase : UserBase() {
        var time: Long = 0
    }
}
