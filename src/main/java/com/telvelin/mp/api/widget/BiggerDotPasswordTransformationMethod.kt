/*
 * Masks password text like the platform method, then wraps the masked result so that each small
 * bullet U+2022 reads as the larger circle U+25CF.
 */
package com.telvelin.mp.api.widget

import android.text.method.PasswordTransformationMethod
import android.view.View

class BiggerDotPasswordTransformationMethod : PasswordTransformationMethod(){
    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        val charSequence=super.getTransformation(source, view)
        return PasswordCharSequence(charSequence)
    }

    private class PasswordCharSequence(
        private val sequence: CharSequence
    ) : CharSequence {

        val dot: Char = '\u2022'
        val bigDot: Char = '\u25CF'

        /**
         * Only single-character reads swap the dot; any other character, such as a typed character
         * the parent still shows, passes through.
         */
        override fun get(index: Int): Char = if (sequence[index] == dot) bigDot else sequence[index]

        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence = sequence.subSequence(startIndex, endIndex)

        override val length: Int
            get() = sequence.length

    }
}
