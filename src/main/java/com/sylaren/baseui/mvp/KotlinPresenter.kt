package com.sylaren.baseui.mvp

import com.sylaren.baseui.bean.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class KotlinPresenter<V> {
    private var mView: V? = null
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    @get:JvmName("view")
    val view: V? get() = mView

    fun getView(): V? = mView

    fun attachView(view: V) {
        mView = view
    }

    /** Drops the view and cancels the running requests; their complete callbacks still run. */
    fun detachView() {
        mView = null
        scope.cancel()
    }

    suspend fun callResponse(result: Result<*>, onSuccess: suspend () -> Unit, onFail: suspend () -> Unit) {
        if (result.code == 200) onSuccess() else onFail()
    }

    /** Runs [tryBlock]; hands the data to [success] or the code and message to [error], then calls [complete]. */
    @Suppress("UNCHECKED_CAST")
    fun <T> launchRequest(
        tryBlock: suspend CoroutineScope.() -> Result<T>?,
        success: (T?) -> Unit,
        error: (Int?, String?) -> Unit,
        complete: () -> Unit
    ) {
        scope.launch {
            requestTryCatch(tryBlock, { success(it.data as T?) }, { code, msg -> error(code, msg) }, { complete() })
        }
    }

    /** The same, for callbacks that take the coroutine scope as an extra first argument. */
    fun <T> launchRequest(
        tryBlock: suspend CoroutineScope.() -> Result<T>?,
        success: (CoroutineScope, T?) -> Unit,
        error: (CoroutineScope, Int?, String?) -> Unit,
        complete: () -> Unit
    ) = launchRequest(tryBlock, { success(scope, it) }, { code, msg -> error(scope, code, msg) }, complete)
}
