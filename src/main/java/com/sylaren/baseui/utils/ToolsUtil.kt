package com.sylaren.baseui.utils

import android.content.Context
import android.os.SystemClock

class ToolsUtil {
    /** True when the click comes within a second of the last one let through. */
    fun isFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < 1000) return true
        lastClick = now
        return false
    }

    companion object {
        private var lastClick = -1000L

        @JvmStatic
        fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
