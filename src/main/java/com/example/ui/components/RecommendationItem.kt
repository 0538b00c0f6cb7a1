package com.example.ui.components

/**
 * Data model representing a recommendation/related item to be displayed in a grid.
 */
data class RecommendationItem(
    val title: String,
    val poster: String?,
    val infoText: String? = null,
    val onClick: () -> Unit
)
