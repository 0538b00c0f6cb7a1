/*
 * Logs in by trying the trimmed credentials on every configured server at once and, if any server
 * accepts them, saves a new profile for that host. Each attempt builds its own Retrofit service,
 * and the results are compared only after all attempts finish. On success it sets up the service,
 * the login state, the auto-login id and the data observers; otherwise, or on any thrown
 * exception, it publishes an error login state.
 */
package com.example.ui

import com.example.data.BrandingConfig
import com.example.data.Profile
import com.example.data.XtreamService
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import retrofit2.Retrofit

internal suspend fun IptvViewModel.connectWithCredentials(
    name: String,
    user: String,
    pass: String
) = coroutineScope<Unit> {
    try {
        // An empty configured list falls back to three built-in hosts, so there is always
        // something to try.
        val activeDns = BrandingConfig.dnsServers.ifEmpty {
            listOf("http://server1.example:80", "http://server2.example:80", "http://server3.example:8000")
        }

        // Try every server in parallel and keep the first that accepts the credentials
        val deferredList = activeDns.map { rawDnsUrl ->
            async {
                val trimmedUrl = rawDnsUrl.trim()
                val baseUrl = if (!trimmedUrl.startsWith("http://") && !trimmedUrl.startsWith("https://")) {
                    "http://$trimmedUrl"
                } else {
                    trimmedUrl
                }

                // Failures are caught inside each async, so one bad host yields null instead of
                // cancelling the other attempts.
                try {
                    val retrofit = Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(PermissiveGsonConverterFactory.create())
                        .build()
                    val service = retrofit.create(XtreamService::class.java)
                    val response = service.login(user.trim(), pass.trim())

                    // Only an auth value of exactly "1" counts as accepted, and a missing userInfo
                    // gives null.
                    if (response.userInfo?.auth == "1") {
                        Triple(baseUrl, service, response)
                    } else null
                } catch (e: Exception) {
                    null
                }
            }
        }

        // awaitAll waits for every attempt, and firstOrNull picks by list order, so an earlier
        // server wins even if a later one answered sooner.
        val results = deferredList.awaitAll().filterNotNull()
        val firstValid = results.firstOrNull()

        val successfulDnsBaseUrl = firstValid?.first
        val successfulService = firstValid?.second
        val successfulResponse = firstValid?.third

        if (successfulDnsBaseUrl != null && successfulService != null && successfulResponse != null) {
            val finalName = name.trim().ifEmpty { "Acesso Rápido" }
            val newProfile = Profile(
                name = finalName,
                host = successfulDnsBaseUrl,
                username = user.trim(),
                password = pass.trim(),
                lastUsed = System.currentTimeMillis()
            )
            val newId = repository.insertProfile(newProfile)
            val insertedProfile = newProfile.copy(id = newId.toInt())

            xtreamService = successfulService
            // userInfo is non-null here because acceptance required its auth to be "1".
            val userInfo = successfulResponse.userInfo!!
            _loginState.value = LoginState.Success(insertedProfile, userInfo)
            checkSubscriptionExpiration(userInfo)
            prefs.edit().putInt(AUTO_LOGIN_KEY, insertedProfile.id).apply()

            // Observe user data and load content
            observeFavorites(insertedProfile.id)
            observePlaybackProgress(insertedProfile.id)
            loadAllContent(insertedProfile, bypassCache = false)
        } else {
            _loginState.value = LoginState.Error("Acesso negado ou credenciais incorretas nos servidores cadastrados.")
        }
    } catch (e: Exception) {
        _loginState.value = LoginState.Error("Erro ao tentar conectar: ${e.localizedMessage ?: "Verifique sua internet e credenciais"}")
    }
}
