/*
 * Holds the display label and the date text for one day tab.
 */
package com.example.ui.screens

data class DayTabInfo(
    val label: String,
    val dateString: String
)
