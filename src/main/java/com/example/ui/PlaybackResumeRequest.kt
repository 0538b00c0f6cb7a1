/*
 * Holds a resume prompt's title, position, duration and two choice callbacks.
 */
package com.example.ui

data class PlaybackResumeRequest(
    val title: String,
    val position: Long,
    val duration: Long,
    val onConfirmResume: () -> Unit,
    val onCancelStartOver: () -> Unit
)
