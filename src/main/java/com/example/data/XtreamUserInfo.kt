package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The panel's user_info. Every field is text, though panels send auth and exp_date as numbers or
 * strings; both converters read a number as its text. auth is "1" for accepted credentials,
 * exp_date is in epoch seconds.
 */
@JsonClass(generateAdapter = true)
data class XtreamUserInfo(
    @Json(name = "username") val username: String?,
    @Json(name = "password") val password: String?,
    @Json(name = "auth") val auth: String?,
    @Json(name = "status") val status: String?,
    @Json(name = "exp_date") val expDate: String?
)
