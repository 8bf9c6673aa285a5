/*
 * Configures a WebView for web content. Both constructors route the context through
 * getFixedContext. The attribute-set constructor, used by XML inflation, enables JavaScript, file
 * access, DOM storage, zoom and multiple windows, then hides the zoom buttons. Hiding uses one of
 * two reflective helpers chosen by API level: from Honeycomb on, setDisplayZoomControls is found
 * by name on the settings object; below it, WebView's private zoom-controller field is replaced.
 * Reflection failures are printed and swallowed, so the view still works with its zoom buttons
 * visible.
 */
package com.telvelin.mp.api.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ZoomButtonsController

import com.telvelin.mp.R

import java.lang.reflect.Field

class X5WebView : WebView {

    companion object {
        fun getFixedContext(context: Context): Context {
            return if (Build.VERSION.SDK_INT in 21..22) context.createConfigurationContext(Configuration()) else context
        }
    }

    /**
     * The single-argument constructor, used when the view is built in code, sets only the
     * background colour and applies none of the settings below.
     */
    constructor(context: Context?) : super(getFixedContext(context!!)) {
        setBackgroundColor(85621)
    }

    /**
     * Only this constructor runs initWebViewSettings and makes the view clickable.
     */
    @SuppressLint("SetJavaScriptEnabled")
    constructor(context: Context?, attributeSet: AttributeSet?) : super(getFixedContext(context!!), attributeSet) {
        initWebViewSettings()
        this.isClickable = true
    }

    private fun initWebViewSettings() {
        val webSetting = getSettings()
        webSetting.setJavaScriptEnabled(true)
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true)
        webSetting.setAllowFileAccess(true)
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        webSetting.setSupportZoom(true)
        webSetting.setBuiltInZoomControls(true)
        webSetting.setUseWideViewPort(true)
        webSetting.setSupportMultipleWindows(true)
        webSetting.setLoadWithOverviewMode(true)
        webSetting.setAppCacheEnabled(true)
        webSetting.setDomStorageEnabled(true)
        webSetting.setGeolocationEnabled(true)
        // Long.MAX_VALUE puts no practical cap on the application cache. LOAD_NO_CACHE below still
        // makes page loads skip the HTTP cache.
        webSetting.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND)
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE)
        // Picks the reflective helper by API level, since each one targets a different way of
        // hiding zoom controls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // findViewById checks this view's own id first. The view must be inflated with id
            // webView, or the lookup returns null and the call throws.
            setZoomControlGoneX(findViewById<X5WebView>(R.id.webView).getSettings(), arrayOf<Any>(false))
        } else {
            setZoomControlGone(findViewById<View>(R.id.webView) as X5WebView)
        }
    }

    // Hides the zoom buttons by calling setDisplayZoomControls(false) through reflection
    fun setZoomControlGoneX(settings: WebSettings, args: Array<Any>) {
        val c = settings.javaClass
        try {
            var i = 0
            val arg = arrayOfNulls<Class<*>>(args.size)
            val len = args.size
            while (i < len) {
                arg[i] = args[i].javaClass
                i++
            }
            // Public methods are matched by name alone, so the first method called
            // setDisplayZoomControls is invoked with a literal false and the loop stops.
            val methods = c.methods

            for (method in methods) {
                if (method.getName() == "setDisplayZoomControls") {
                    try {
                        // An invoke failure is caught here, and the break still ends the search.
                        method.invoke(settings, false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    break
                }
            }
        } catch (nsm: Exception) {
            nsm.printStackTrace()
        }

    }

    // Replaces the WebView's zoom controller with one whose controls are hidden
    fun setZoomControlGone(view: View?) {
        try {
            // getDeclaredField searches only WebView itself, not this subclass; if the field is
            // missing, NoSuchFieldException is printed and ignored.
            val declaredField: Field = WebView::class.java.getDeclaredField("mZoomButtonsController")
            declaredField.setAccessible(true)
            // A new controller bound to the view has its zoom controls set to GONE before it
            // replaces the WebView's own controller.
            val controller = ZoomButtonsController(view)
            controller.getZoomControls().setVisibility(View.GONE)
            try {
                declaredField.set(view, controller)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
    }
}
