package com.sylaren.baseui.utils

import android.content.Context
import android.os.SystemClock

class ToolsUtil {
    /** Despite the name, true means the click is allowed: none was allowed in the last second. */
    fun isFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < 1000) return false
        lastClick = now
        return true
    }

    companion object {
        private var lastClick = -1000L

        @JvmStatic
        fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
