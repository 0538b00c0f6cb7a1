package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Fields are Any? so each key can hold a string, number or other JSON value; the getters below
 * turn it into one type.
 */
@JsonClass(generateAdapter = true)
data class XtreamVodInfo(
    @Json(name = "name") val name: Any? = null,
    @Json(name = "plot") val plot: Any? = null,
    @Json(name = "description") val description: Any? = null,
    @Json(name = "genre") val genre: Any? = null,
    @Json(name = "director") val director: Any? = null,
    @Json(name = "releaseDate") val releaseDate: Any? = null,
    @Json(name = "releasedate") val releasedate: Any? = null,
    @Json(name = "year") val year: Any? = null,
    @Json(name = "duration_secs") val durationSecs: Any? = null,
    @Json(name = "duration") val duration: Any? = null,
    @Json(name = "rating") val rating: Any? = null,
    @Json(name = "backdrop_path") val backdropPath: Any? = null,
    @Json(name = "cast") val cast: Any? = null,
    @Json(name = "actors") val actors: Any? = null
) {
    fun getSafeName(): String? = name?.toString()
    /**
     * An empty plot string still wins; description is used only when plot is null or absent.
     */
    fun getSafePlot(): String? = (plot ?: description)?.toString()
    fun getSafeGenre(): String? = genre?.toString()
    fun getSafeDirector(): String? = director?.toString()
    fun getSafeReleaseDate(): String? {
        // Takes the first non-null of the three keys. Moshi reads JSON numbers as Double, so 2019
        // arrives as 2019.0 and toInt() gives "2019".
        val date = releaseDate ?: releasedate ?: year
        return when (date) {
            is String -> date
            is Number -> date.toInt().toString()
            else -> date?.toString()
        }
    }
    /**
     * Doubles are truncated (5400.9 gives 5400); a string such as "90.5" gives null.
     */
    fun getSafeDurationSecs(): Int? {
        return when (val d = durationSecs) {
            is Number -> d.toInt()
            is String -> d.toIntOrNull()
            else -> null
        }
    }
    fun getSafeDuration(): String? = duration?.toString()
    fun getSafeRating(): String? {
        return when (val r = rating) {
            is String -> r
            null -> null
            else -> r.toString()
        }
    }
    fun getSafeCast(): String? = (cast ?: actors)?.toString()
}
