/*
 * isNullOrEmpty treats only a zero-length string as empty, while isEmptyString also treats
 * whitespace such as "  " as empty.
 */
package com.telvelin.mp.api.utils

object IsNullOrEmpty {
    fun isNullOrEmpty(s: String?): Boolean = s == null || s.isEmpty()

    fun isEmptyString(s: String?): Boolean = s == null || s.trim().isEmpty()
}
