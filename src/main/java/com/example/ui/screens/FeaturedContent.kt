/*
 * Wraps either a VOD stream or a series stream behind a shared name, icon and rating, so screens
 * can show both kinds the same way.
 */
package com.example.ui.screens

import com.example.data.XtreamSeriesStream
import com.example.data.XtreamVodStream

/**
 * Helper interface to unify Movies and Series as featured content
 */
sealed interface FeaturedContent {
    val name: String
    val icon: String?
    val rating: String?

    data class Movie(val stream: XtreamVodStream) : FeaturedContent {
        // Each property is copied from the wrapped stream once, when the wrapper is constructed.
        override val name = stream.name
        override val icon = stream.streamIcon
        override val rating = stream.rating
    }

    data class Series(val stream: XtreamSeriesStream) : FeaturedContent {
        override val name = stream.name
        /**
         * Series use cover as their icon, while movies use streamIcon.
         */
        override val icon = stream.cover
        override val rating = stream.rating
    }
}
