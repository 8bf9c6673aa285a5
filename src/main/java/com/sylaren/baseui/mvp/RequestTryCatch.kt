/*
 * Runs a request block in a child coroutine scope, casts its result to Result and passes it to
 * callResponse with lambdas that call successBlock with the data or catchBlock with its code and
 * msg. Any throwable is turned into a user message, or into null to stay silent. Only a non-null
 * message reaches catchBlock, with code -1.
 */
package com.sylaren.baseui.mvp

import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.sylaren.baseui.bean.Result
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * 封装协程 tryCatch
 * [tryBlock] 需要执行的代码块
 * [successBlock] 请求成功执行的代码块
 * [catchBlock] 捕获异常执行的代码块
 * [finallyBlock] 无论是捕获成功或者异常，都会执行的代码块
 */
suspend fun <V> KotlinPresenter<V>.requestTryCatch(
    tryBlock: suspend CoroutineScope.() -> Any?,
    successBlock: suspend CoroutineScope.(Result<*>) -> Unit,
    catchBlock: suspend CoroutineScope.(code: Int, message: String) -> Unit,
    finallyBlock: suspend CoroutineScope.() -> Unit
) {
    coroutineScope {
        // The catch also covers throwables from successBlock and catchBlock themselves, so a
        // failing success handler ends up in catchBlock with code -1.
        try {
            // A null or non-Result return throws here and is handled by the catch below.
            val data = tryBlock() as Result<*>

            callResponse(
                data,
                { successBlock(data) },
                { catchBlock(data.code, data.msg) }
            )
        } catch (e: Throwable) {
            Log.e("lllllll", e.toString())
            // Matching order matters: a message of null becomes the string "null" in the else
            // branch. For example, an IOException "Connection closed" contains "close" ignoring
            // case, so it maps to null and no error is reported.
            val filterExceptionMsg = when {
                e is UnknownHostException -> "网络异常"
                e is SocketTimeoutException -> "请求超时"
                e is NumberFormatException -> "请求失败，类型转换异常" // 如：toInt() toLong() toFloat() toDouble.
                e is CancellationException -> null //协同取消异常不做提示处理
                e is kotlinx.coroutines.CancellationException -> null
                // 请求取消、连接关闭、网络异常、序列化异常等
                e.message.toString().contains("504", true)
                    || e.message.toString().contains("Failed to connect", true)
                        || e.message.toString().contains("close", true)
                        || e.message.toString().contains("JSON", true) -> null
                else -> e.message.toString()
            }
            // A null message skips catchBlock entirely, but finallyBlock still runs.
            filterExceptionMsg?.let {
                catchBlock(-1, it)
                LogUtils.e("异常日志：$it")
            }
        } finally {
            finallyBlock()
        }
    }
}
