/*
 * An AppCompatImageView with no behaviour of its own; @JvmOverloads generates the one-, two- and
 * three-argument constructors that layout inflation calls.
 */
package com.sylaren.baseui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class PrettyImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr)
