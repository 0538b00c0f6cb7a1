/*
 * Keeps one lazily created ExoPlayer that every caller of getInstance shares. stopAndClear empties
 * the queue but keeps the player alive. release frees the player, and the next getInstance call
 * then builds a new one.
 */
package com.example.ui.components

import android.content.Context
import androidx.annotation.OptIn

import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer

/**
 * Global holder for a shared ExoPlayer instance.
 */
@OptIn(UnstableApi::class)
object SharedExoPlayerManager {
    @Volatile
    private var instance: ExoPlayer? = null

    fun getInstance(context: Context): ExoPlayer {
        // Double-checked locking: the unlocked read of the volatile field skips the lock once a
        // player exists. The second check inside the lock stops two threads from both creating a
        // player.
        return instance ?: synchronized(this) {
            instance ?: createPlayer(context.applicationContext).also {
                instance = it
            }
        }
    }

    private fun createPlayer(appContext: Context): ExoPlayer {
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                2_500,  // Minimum buffer
                15_000, // Maximum buffer
                800,    // Playback start
                1_200   // Rebuffer start
            )
            .build()

        return ExoPlayer.Builder(appContext)
            .setLoadControl(loadControl)
            .build().apply {
                playWhenReady = true
            }
    }

    fun stopAndClear() {
        synchronized(this) {
            instance?.let {
                it.stop()
                it.clearMediaItems()
            }
        }
    }

    fun release() {
        synchronized(this) {
            instance?.release()
            // Clearing the field stops getInstance from handing out a released player.
            instance = null
        }
    }
}
