/*
 * Unrelated app helpers for signing requests, launching other apps and URIs, and small UI effects.
 * setParams depends on the stored TOKEN and KEYSTORE values, and exitBy2Click keeps the time of
 * the last press in exitTime between calls.
 */
package com.telvelin.mp.api.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.SPStaticUtils
import com.previewlibrary.GPreviewBuilder
import com.telvelin.mp.model.bean.ImageViewInfo
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Tools {
    /**
     * Starting at 0 makes the first press always fall outside the two-second window.
     */
    private var exitTime = 0L

    /**
     * Adds auth_token (when logged in), timestamp and sign. sign is the lowercase hex MD5 of
     * path & the other fields sorted by key as k=v joined by & & the KEYSTORE key.
     */
    fun setParams(map: MutableMap<String, String>, path: String) {
        val token = SPStaticUtils.getString("TOKEN")
        // auth_token is added only when a non-empty token is stored.
        if (token.isNotEmpty()) map["auth_token"] = token
        // In seconds, not milliseconds.
        map["timestamp"] = (System.currentTimeMillis() / 1000).toString()
        // Any sign already in the map is left out, so a second call doesn't sign the old sign. For
        // example, {page=1, id=5} with a token gives auth_token=…&id=5&page=1&timestamp=…; the
        // values are joined raw, without URL encoding.
        val fields = map.filterKeys { it != "sign" }.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        val text = path + "&" + fields + "&" + SPStaticUtils.getString("KEYSTORE")
        // %02x prints each byte unsigned and zero-padded, which gives 32 hex characters.
        map["sign"] = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    fun checkHasInstalledApp(ctx: Context, pkg: String): Boolean = try {
        ctx.packageManager.getPackageInfo(pkg, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun isAppAvilible(ctx: Context, pkg: String): Boolean = checkHasInstalledApp(ctx, pkg)

    fun isWeChatAppInstalled(ctx: Context): Boolean = checkHasInstalledApp(ctx, "com.tencent.mm")

    fun isQQClientAvailable(ctx: Context): Boolean = checkHasInstalledApp(ctx, "com.tencent.mobileqq")

    fun copy(text: String, ctx: Context) {
        val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("text", text))
        Toast.makeText(ctx, "复制成功", Toast.LENGTH_SHORT).show()
    }

    fun jumpToApp(ctx: Context, scheme: String) {
        // startActivity throws ActivityNotFoundException when no installed app handles the URI.
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(scheme)))
    }

    fun intoBrower(ctx: Context, url: String) {
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun exitBy2Click(activity: Activity) {
        // The first press shows the toast and opens a two-second window. A second press within it
        // finishes the activity, while a later press only shows the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            exitTime = System.currentTimeMillis()
        } else {
            activity.finish()
        }
    }

    /**
     * The version as one number that orders versions part by part: "1.10.0" > "1.9.0" > "0.9.10".
     * Up to four parts of four digits each; a non-digit part makes toLong throw.
     */
    fun versionNum(version: String): Long =
        (version.split(".") + List(4) { "0" }).take(4).fold(0L) { num, part -> num * 10000 + part.toLong() }

    /**
     * Fourteen digits from year down to second, in the default time zone.
     */
    fun getCurDate(): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())

    fun imageBrower(ctx: Context, position: Int, urls: ArrayList<String>?, type: Int) {
        // ctx must be an Activity or the cast throws. Null urls opens an empty preview, and
        // position selects the starting image.
        GPreviewBuilder.from(ctx as Activity).setData(urls.orEmpty().map { ImageViewInfo(it) })
            .setCurrentIndex(position).setType(GPreviewBuilder.IndicatorType.Number).start()
    }

    /** Sets the colour saturation of the whole view (0 = grey). */
    fun isSetAd(view: View, saturation: Float) {
        val paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(saturation) })
        // The filter applies through the hardware layer's paint and stays until the view's layer
        // type is set again.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }
}
