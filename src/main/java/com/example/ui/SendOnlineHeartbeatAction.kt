/*
 * Same ping request as the offline one, but with free-text content: "online" after login, or the
 * title of whatever starts playing. It blocks the caller's thread, which the view model keeps on
 * IO.
 */
package com.example.ui

import android.util.Log
import com.example.data.BrandingConfig
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Single-purpose action: sends a ping with the given content to the
 * configured endpoint. Errors are only logged.
 */
internal class SendOnlineHeartbeatAction(
    private val username: String,
    private val password: String,
    private val content: String
) {
    suspend operator fun invoke() {
        try {
            val baseUrl = BrandingConfig.activeConfigUrl
            val separator = if (baseUrl.contains("?")) "&" else "?"
            val encodedUser = URLEncoder.encode(username, "UTF-8")
            val encodedPass = URLEncoder.encode(password, "UTF-8")
            // Titles may contain spaces and accents; URLEncoder turns a space into + and other
            // bytes into UTF-8 %XX escapes.
            val encodedContent = URLEncoder.encode(content, "UTF-8")
            val pingUrl = baseUrl + separator + "action=ping" +
                "&username=" + encodedUser +
                "&password=" + encodedPass +
                "&content=" + encodedContent

            // A new client is built per call with 5-second connect and read limits, so an
            // unreachable endpoint fails quickly.
            val client = OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build()

            val request = Request.Builder().url(pingUrl).build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    Log.e("IPTV_VM", "Heartbeat failed with HTTP code: ${response.code}")
                }
            }
        } catch (e: Exception) {
            Log.e("IPTV_VM", "Error sending heartbeat", e)
        }
    }
}
