package com.brirovio.dd.data.model

/**
 * The user's bright (special) ids, one per tier: the noble id, the super (premium) id and the
 * normal id. A tier may be missing.
 */
data class BrightNumber(
    var nobleId: BrightNumberData? = null,
    var superId: BrightNumberData? = null,
    var normalId: BrightNumberData? = null
)
