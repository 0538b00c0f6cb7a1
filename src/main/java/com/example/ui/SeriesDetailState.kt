/*
 * Groups one series with its seasons, its episodes keyed by a string per season, and optional
 * series info that defaults to null.
 */
package com.example.ui

import com.example.data.XtreamEpisode
import com.example.data.XtreamSeason
import com.example.data.XtreamSeriesInfo
import com.example.data.XtreamSeriesStream

data class SeriesDetailState(
    val series: XtreamSeriesStream,
    val seasons: List<XtreamSeason>,
    val episodesBySeason: Map<String, List<XtreamEpisode>>,
    val info: XtreamSeriesInfo? = null
)
