/*
 * Builds a Retrofit converter factory on a lenient Gson whose field names come from a custom
 * naming strategy rather than from Moshi adapters.
 */
package com.example.ui

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.squareup.moshi.Json
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A lenient Gson converter for the panel. A field is matched by its Moshi @Json name where it has
 * one (releaseDate <- releaseDate), else by its snake_case form (userInfo <- user_info). Kotlin
 * puts @Json on the constructor parameter, not on the field, so the parameter is found by name
 * (the build keeps parameter names). Gson reads a JSON number into a String field as its text, so
 * "auth": 1 gives "1".
 */
object PermissiveGsonConverterFactory {
    fun create(): Converter.Factory = GsonConverterFactory.create(
        GsonBuilder()
            .setFieldNamingStrategy { field ->
                field.declaringClass.declaredConstructors.asSequence()
                    .flatMap { it.parameters.asSequence() }
                    .firstOrNull { it.name == field.name && it.isAnnotationPresent(Json::class.java) }
                    ?.getAnnotation(Json::class.java)?.name
                    ?: FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES.translateName(field)
            }
            .setLenient()
            .create()
    )
}
