package com.brirovio.dd.data.model

/**
 * One bright id tier. id is -1 while no number is set; validTime is the end of validity (epoch
 * ms); useState tells whether the number is shown instead of the plain id. Prices are in
 * diamonds: price to open the tier, keepPrice to keep it, editPrice to change the number
 * (firstEdit: the first change is free).
 */
data class BrightNumberData(
    var id: Long = -1,
    var modifiable: Boolean = false,
    var validTime: Long = 0,
    var useState: Boolean = false,
    var firstEdit: Boolean = false,
    var editPrice: Long = 0,
    var price: Long = 0,
    var keepPrice: Long = 0
)
