/*
 * A chosen movie paired with its optional detail info.
 */
package com.example.ui

import com.example.data.XtreamVodInfo
import com.example.data.XtreamVodStream

data class MovieDetailState(
    val movie: XtreamVodStream,
    val info: XtreamVodInfo?
)
