/*
 * Only ASCII letters and digits pass: "abc12" is valid, while "ab-1" and "é1" are not.
 */
package com.ds.voicechat.utils

/**
 * Text checks.
 */
object StringUtils {
    /** An invite code: letters and digits only, not empty. */
    @JvmStatic
    fun isValid(text: String): Boolean {
        return text.isNotEmpty() && text.all { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' }
    }
}
