package com.brirovio.dd.data.model

/**
 * A country filter of the discover page: its name, flag icon url and whether it is the selected
 * one.
 */
data class CountryTag(
    var name: String? = null,
    var icon: String? = null,
    var isSelected: Boolean = false
)
