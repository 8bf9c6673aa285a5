/*
 * These are the calls a presenter makes on its view: showing and hiding a wait dialog, showing a
 * toast and reporting a status code.
 */
package com.sylaren.baseui.mvp

interface BaseMvpView {
    fun showWaitDialog()
    fun showWaitDialog(msg: String)
    fun hideWaitDialog()
    fun showToast(msg: String)
    fun operate(status: Int)
}
