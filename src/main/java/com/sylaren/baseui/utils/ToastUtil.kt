/*
 * Shows a short toast of msg each time show() is called; msg may be null.
 */
package com.sylaren.baseui.utils

import android.content.Context
import android.widget.Toast

class ToastUtil(private val context: Context, private val msg: String?) {
    fun show() = Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
