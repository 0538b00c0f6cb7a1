package com.example.ui

/**
 * Only delegates to logout and adds no steps.
 */
private suspend fun IptvViewModel.logoutAfterCacheClear() {
    logout()
}
