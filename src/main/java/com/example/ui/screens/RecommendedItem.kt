/*
 * Wraps live, VOD and series streams behind a shared id, name and icon, so recommendation lists
 * can mix all three kinds.
 */
package com.example.ui.screens

import com.example.data.XtreamLiveStream
import com.example.data.XtreamSeriesStream
import com.example.data.XtreamVodStream

/**
 * Helper interface to unify content types for recommendations
 */
sealed interface RecommendedItem {
    /**
     * The id is read from streamId for movies and live channels, but from seriesId for series.
     */
    val id: Int
    val name: String
    val icon: String?

    data class Movie(val stream: XtreamVodStream) : RecommendedItem {
        override val id = stream.streamId
        override val name = stream.name
        override val icon = stream.streamIcon
    }

    data class Series(val stream: XtreamSeriesStream) : RecommendedItem {
        override val id = stream.seriesId
        override val name = stream.name
        /**
         * Series use cover rather than streamIcon as their icon.
         */
        override val icon = stream.cover
    }

    data class Live(val stream: XtreamLiveStream) : RecommendedItem {
        override val id = stream.streamId
        override val name = stream.name
        override val icon = stream.streamIcon
    }
}
