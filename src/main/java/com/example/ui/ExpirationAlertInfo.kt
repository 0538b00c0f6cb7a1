/*
 * Carries the days left before expiry and the expiry date as text.
 */
package com.example.ui

data class ExpirationAlertInfo(
    val daysRemaining: Int,
    val expirationDateStr: String
)
