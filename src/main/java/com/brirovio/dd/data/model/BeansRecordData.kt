package com.brirovio.dd.data.model

/**
 * One page of the gold-bean bill. total is the bean total the server reports with the first page,
 * -1 when it does not report one.
 */
data class BeansRecordData(
    var total: Long = -1,
    var list: List<BeansRecord>? = null
)
