/*
 * Delegates entirely to logout, adding no steps of its own.
 */
package com.example.ui

internal suspend fun IptvViewModel.logoutAfterCacheClear() {
    logout()
}
