/*
 * Sends a GET to the configured ping endpoint reporting this account offline. The call runs
 * synchronously, so it must run off the main thread; logout runs it on the IO dispatcher.
 */
package com.example.ui

import android.util.Log
import com.example.data.BrandingConfig
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Single-purpose action: notifies the configured endpoint that
 * the user is offline. Errors are only logged.
 */
internal class SendOfflinePingAction(
    private val username: String,
    private val password: String
) {
    suspend operator fun invoke() {
        try {
            val baseUrl = BrandingConfig.activeConfigUrl
            // Uses & when the base URL already has a query string.
            val separator = if (baseUrl.contains("?")) "&" else "?"
            // URL-encoded so characters such as & or spaces in the credentials cannot break the
            // query.
            val encodedUser = URLEncoder.encode(username, "UTF-8")
            val encodedPass = URLEncoder.encode(password, "UTF-8")
            val pingUrl = baseUrl + separator + "action=ping" +
                "&username=" + encodedUser +
                "&password=" + encodedPass +
                "&content=Offline"

            val client = OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build()

            val request = Request.Builder().url(pingUrl).build()
            // use closes the response; a non-2xx reply is only logged.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    Log.e("IPTV_VM", "Offline ping failed with HTTP code: ${response.code}")
                }
            }
        } catch (e: Exception) {
            Log.e("IPTV_VM", "Error sending offline ping", e)
        }
    }
}
