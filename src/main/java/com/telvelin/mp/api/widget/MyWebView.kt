/*
 * A WebView subclass whose constructors route the incoming context through getFixedContext. On API
 * 21 and 22 that swaps the context for a configuration context built from an empty Configuration;
 * on other versions the context is passed on unchanged.
 */
package com.telvelin.mp.api.widget

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

class MyWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.webViewStyle, defStyleRes: Int = 0) : WebView(getFixedContext(context), attrs, defStyleAttr, defStyleRes) {

    companion object {
        // Android 5.0/5.1 WebView crashes with some configuration contexts, so a fresh one is used there
        fun getFixedContext(context: Context): Context {
            return if (Build.VERSION.SDK_INT in 21..22) context.createConfigurationContext(
                Configuration()
            ) else context
        }
    }
}
