package com.brirovio.dd.data.model

/**
 * Exchange offer for free gifts: buyCount gifts for price gold beans, remainingTimes exchanges
 * left today, bean the user's bean balance.
 */
data class FreeGiftInfo(
    var buyCount: Int = 0,
    var price: Int = 0,
    var bean: Int = 0,
    var remainingTimes: Int = 0
)
