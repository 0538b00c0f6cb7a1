/*
 * Lists the two player choices: the internal player or VLC.
 */
package com.example.ui

enum class PlayerType {
    INTERNAL, VLC
}
