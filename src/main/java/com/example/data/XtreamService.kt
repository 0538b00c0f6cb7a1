/*
 * Declares the panel's HTTP API as Retrofit suspend calls. Each call sends username and password
 * as query parameters next to its fixed action, and Moshi turns the JSON body into the declared
 * type. create builds one client per host. A failed HTTP status, or a body that does not fit the
 * type, surfaces as an exception thrown from the suspend call.
 */
package com.example.data

import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The panel's player_api.php. Without an action the panel answers with the login response.
 */
interface XtreamService {
    @GET("player_api.php")
    suspend fun login(
        @Query("username") username: String,
        @Query("password") password: String
    ): XtreamLoginResponse

    /**
     * Retrofit keeps the action from the path and appends username and password after it, as in
     * ?action=get_live_categories&username=…&password=….
     */
    @GET("player_api.php?action=get_live_categories")
    suspend fun getLiveCategories(
        @Query("username") username: String,
        @Query("password") password: String
    ): List<XtreamCategory>

    @GET("player_api.php?action=get_live_streams")
    suspend fun getLiveStreams(
        @Query("username") username: String,
        @Query("password") password: String
    ): List<XtreamLiveStream>

    @GET("player_api.php?action=get_vod_categories")
    suspend fun getVodCategories(
        @Query("username") username: String,
        @Query("password") password: String
    ): List<XtreamCategory>

    @GET("player_api.php?action=get_vod_streams")
    suspend fun getVodStreams(
        @Query("username") username: String,
        @Query("password") password: String
    ): List<XtreamVodStream>

    @GET("player_api.php?action=get_series_categories")
    suspend fun getSeriesCategories(
        @Query("username") username: String,
        @Query("password") password: String
    ): List<XtreamCategory>

    @GET("player_api.php?action=get_series")
    suspend fun getSeries(
        @Query("username") username: String,
        @Query("password") password: String
    ): List<XtreamSeriesStream>

    @GET("player_api.php?action=get_vod_info")
    suspend fun getVodInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("vod_id") vodId: Int
    ): XtreamVodInfoResponse

    @GET("player_api.php?action=get_series_info")
    suspend fun getSeriesInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("series_id") seriesId: Int
    ): XtreamSeriesInfoResponse

    /** The listings are under the key "epg_listings". */
    @GET("player_api.php?action=get_short_epg")
    suspend fun getShortEpg(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("stream_id") streamId: Int
    ): Map<String, List<XtreamEpgListing>>

    /**
     * moshi is shared by every client that create builds; being public, it also lets other code
     * parse with the same adapters.
     */
    companion object {
        /** Finds the checked-in adapters through their @JsonClass annotations. */
        val moshi: Moshi = Moshi.Builder().build()

        /**
         * A host without a scheme gets http://, and the base URL always ends in "/" as Retrofit
         * requires.
         */
        fun create(host: String): XtreamService {
            // Leading and trailing spaces from user input are dropped before the scheme test.
            val trimmed = host.trim()
            val withScheme = if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
                trimmed
            } else {
                "http://$trimmed"
            }
            return Retrofit.Builder()
                .baseUrl(if (withScheme.endsWith("/")) withScheme else "$withScheme/")
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
                .create(XtreamService::class.java)
        }
    }
}
