package com.sylaren.baseui.mvp

import com.sylaren.baseui.bean.Result
import kotlinx.coroutines.CoroutineScope

// KotlinPresenter.launchRequest under the other parameter names callers use. Each set lives in its own
// object because same-typed overloads may not differ by names alone; a caller imports the one it uses.

object LaunchByRequest {
    fun <V, T> KotlinPresenter<V>.launchRequest(
        request: suspend CoroutineScope.() -> Result<T>?, success: (T?) -> Unit,
        error: (Int?, String?) -> Unit, complete: () -> Unit
    ) = launchRequest(request, success, error, complete)
}

object LaunchByFunc {
    fun <V, T> KotlinPresenter<V>.launchRequest(
        func: suspend CoroutineScope.() -> Result<T>?, success: (T?) -> Unit,
        operate: (Int?, String?) -> Unit, finished: () -> Unit
    ) = launchRequest(func, success, operate, finished)
}

object LaunchByCall {
    fun <V, T> KotlinPresenter<V>.launchRequest(
        call: suspend CoroutineScope.() -> Result<T>?, response: (T?) -> Unit,
        error: (Int?, String?) -> Unit, complete: () -> Unit
    ) = launchRequest(call, response, error, complete)
}
