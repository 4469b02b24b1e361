package com.brirovio.dd.data.model

/**
 * A language the app offers: its locale (language and country codes, both empty for "follow the
 * system"), the name shown and whether it is checked in the picker.
 */
data class Language(
    var language: String? = null,
    var country: String? = null,
    var name: String? = null,
    var isChecked: Boolean = false
)
