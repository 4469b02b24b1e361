/*
 * Single-method callback delivering a UserBase result, usable as a Kotlin lambda.
 */
package com.brirovio.dd.util

import com.brirovio.dd.data.model.UserBase

fun interface UserBaseCallback {
    fun onResult(userBase: UserBase)
}
