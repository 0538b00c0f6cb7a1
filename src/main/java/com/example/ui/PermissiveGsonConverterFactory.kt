package com.example.ui

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A lenient Gson converter for the panel. Gson ignores Moshi's @Json names, so fields are matched
 * by their snake_case form (userInfo <- user_info, streamId <- stream_id). Gson reads a JSON
 * number into a String field as its text, so "auth": 1 gives "1".
 */
object PermissiveGsonConverterFactory {
    fun create(): Converter.Factory = GsonConverterFactory.create(
        GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setLenient()
            .create()
    )
}
