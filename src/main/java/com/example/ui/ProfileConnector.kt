package com.example.ui

import com.example.data.Profile
import com.example.data.XtreamService

internal suspend fun IptvViewModel.connectAndLoad(profile: Profile) {
    try {
        // Save last connected
        val updatedProfile = profile.copy(lastUsed = System.currentTimeMillis())
        // Saved before login, so lastUsed updates even if authentication fails.
        repository.insertProfile(updatedProfile)

        val service = XtreamService.create(updatedProfile.host)
        
        // Authenticate
        val loginResponse = service.login(updatedProfile.username, updatedProfile.password)
        // Only an authenticated account passes (auth "1", as on the credentials path); the panel
        // answers wrong credentials with auth 0.
        if (loginResponse.userInfo?.auth == "1") {
            // The service is kept only after a successful login.
            xtreamService = service
            _loginState.value = LoginState.Success(updatedProfile, loginResponse.userInfo)
            loginResponse.userInfo?.let { checkSubscriptionExpiration(it) }
            // Set auto login to this profile on startup
            prefs.edit().putInt(AUTO_LOGIN_KEY, updatedProfile.id).apply()
            
            // Observe favorites & progress
            observeFavorites(updatedProfile.id)
            observePlaybackProgress(updatedProfile.id)
            
            // Preload all content
            loadAllContent(updatedProfile, false)
        } else {
            _loginState.value = LoginState.Error("Acesso negado ou status inativo do cliente.")
        }

    } catch (e: Exception) {
        // Any failure becomes an Error state, with a credentials hint when there is no message.
        _loginState.value = LoginState.Error("Erro de conexão: ${e.localizedMessage ?: "Verifique as credenciais e host"}")
    }
}
