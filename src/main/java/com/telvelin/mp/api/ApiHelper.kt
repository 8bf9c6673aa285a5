/*
 * Hands out Retrofit service proxies with Gson conversion and keeps one Retrofit per effective
 * base URL, so repeated calls reuse it. Both api functions go through retrofit: the plain one
 * builds ApiServices, and the reified one builds any interface.
 */
package com.telvelin.mp.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.ApiServices

object ApiHelper {
    private val retrofits = HashMap<String, Retrofit>()

    /** The system property mp.api.url, when set, replaces every base URL. */
    @PublishedApi
    @Synchronized
    internal fun retrofit(baseUrl: String): Retrofit {
        // An empty property counts as unset, and the given baseUrl is used.
        val url = System.getProperty("mp.api.url")?.takeIf { it.isNotEmpty() } ?: baseUrl
        // @Synchronized keeps two threads from building separate Retrofits for one URL. Retrofit's
        // builder throws IllegalArgumentException for a base URL that does not end in / or cannot
        // be parsed.
        return retrofits.getOrPut(url) {
            Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build()
        }
    }

    fun api(baseUrl: String): ApiServices? = retrofit(baseUrl).create(ApiServices::class.java)

    inline fun <reified T> api(baseUrl: String): T? = retrofit(baseUrl).create(T::class.java)
}
