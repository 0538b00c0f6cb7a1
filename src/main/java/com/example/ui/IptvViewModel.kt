/*
 * Holds the UI state for one signed-in panel profile and turns UI calls into repository reads and
 * writes, panel fetches and playback requests. A successful login supplies currentProfile(). Most
 * actions need it and return early without it. The catalogue is loaded as six lists, each taken
 * from the per-profile cache or from the panel. Kids and sports views are derived from those lists
 * by category name. Playback first passes a parental check, then becomes either a PlaybackState
 * for the internal player or an intent for an external one, while progress and presence pings are
 * written in background coroutines.
 */
package com.example.ui

import android.app.Application
import android.app.UiModeManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.database.AppDatabase
import com.example.data.CachedContent
import com.example.data.Favorite
import com.example.data.IptvRepository
import com.example.data.PlaybackProgress
import com.example.data.Profile
import com.example.data.XtreamCategory
import com.example.data.XtreamEpgListing
import com.example.data.XtreamEpisode
import com.example.data.XtreamLiveStream
import com.example.data.XtreamSeriesStream
import com.example.data.XtreamService
import com.example.data.XtreamUserInfo
import com.example.data.XtreamVodStream
import com.example.ui.components.SharedExoPlayerManager
import com.squareup.moshi.Types
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * isAdult matches these as substrings of lowercased text, so a term also hits inside longer words.
 * An item is locked when its name, its category id or its category name contains any of them.
 */
private val ADULT_TERMS = listOf(
    "18+", "+18", "xxx", "adult", "erot", "adulto", "sexy", "hentai", "porn",
    "brasileirinhas", "playboy", "redhot", "x-rated", "xrated", "sexx", "venus", "privacy", "forb"
)

// The panel has no kids or sports sections of its own: KIDS shows the films, and SPORTS the live
// channels, whose category name holds one of these words.
private val KIDS_TERMS = listOf("infantil", "kids", "desenho", "criança", "crianca", "animação", "animacao", "infanto")
/**
 * Both lists go through categoryIdsNamed, which matches them case-insensitively as substrings of
 * category names.
 */
private val SPORTS_TERMS = listOf("esporte", "sport", "futebol", "premiere", "combate")

/**
 * Preference key for the profile id to sign in with at startup. Demo mode writes -1 here, logout
 * removes it, deleting that profile removes it, and init reads it only when it is present.
 */
internal const val AUTO_LOGIN_KEY = "auto_login_profile_id"

class IptvViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Holds the auto-login id, device mode, player type, read message ids and the parental PIN.
     */
    internal val prefs = application.getSharedPreferences("iptv_prefs", Context.MODE_PRIVATE)
    internal val repository = IptvRepository(AppDatabase.getInstance(application).iptvDao())
    /**
     * Null in demo mode and after logout; loadAllContent and fetchEpgForChannel return early while
     * it is null.
     */
    internal var xtreamService: XtreamService? = null

    internal val _loginState = MutableStateFlow<LoginState>(LoginState.Idle)
    val loginState: StateFlow<LoginState> = _loginState.asStateFlow()
    /**
     * Started eagerly, so the profile list is collected from creation, before any screen observes
     * it.
     */
    val profiles: StateFlow<List<Profile>> = repository.getAllProfilesFlow()
        .catch { emitEmptyProfilesOnError(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * The six catalogue lists are filled by loadAllContent and emptied by logout.
     */
    private val _liveCategories = MutableStateFlow<List<XtreamCategory>>(emptyList())
    val liveCategories: StateFlow<List<XtreamCategory>> = _liveCategories.asStateFlow()
    private val _vodCategories = MutableStateFlow<List<XtreamCategory>>(emptyList())
    val vodCategories: StateFlow<List<XtreamCategory>> = _vodCategories.asStateFlow()
    private val _seriesCategories = MutableStateFlow<List<XtreamCategory>>(emptyList())
    val seriesCategories: StateFlow<List<XtreamCategory>> = _seriesCategories.asStateFlow()
    private val _liveStreams = MutableStateFlow<List<XtreamLiveStream>>(emptyList())
    val liveStreams: StateFlow<List<XtreamLiveStream>> = _liveStreams.asStateFlow()
    private val _vodStreams = MutableStateFlow<List<XtreamVodStream>>(emptyList())
    val vodStreams: StateFlow<List<XtreamVodStream>> = _vodStreams.asStateFlow()
    private val _seriesStreams = MutableStateFlow<List<XtreamSeriesStream>>(emptyList())
    val seriesStreams: StateFlow<List<XtreamSeriesStream>> = _seriesStreams.asStateFlow()
    /**
     * Recomputed whenever the VOD categories or VOD streams change. For example, with category "7"
     * named "Filmes Infantis", every VOD stream whose categoryId is "7" appears here.
     */
    val kidsMovies: StateFlow<List<XtreamVodStream>> = combine(_vodCategories, _vodStreams) { cats, vods ->
        val ids = categoryIdsNamed(cats, KIDS_TERMS)
        vods.filter { it.categoryId in ids }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    /**
     * Same rule for live channels: a stream whose category name contains a sports word shows here
     * and also stays in liveStreams.
     */
    val sportsChannels: StateFlow<List<XtreamLiveStream>> = combine(_liveCategories, _liveStreams) { cats, live ->
        val ids = categoryIdsNamed(cats, SPORTS_TERMS)
        live.filter { it.categoryId in ids }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * "all" is the no-filter value, and logout restores it.
     */
    private val _selectedCategoryId = MutableStateFlow("all")
    val selectedCategoryId: StateFlow<String> = _selectedCategoryId.asStateFlow()
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()
    var lastTvLiveCategoryId: String? = null
    /**
     * Raised by loadAllContent for the whole six-list load, and by openMovieDetails and
     * openSeriesDetails before their detail loads.
     */
    internal val _isContentLoading = MutableStateFlow(false)
    val isContentLoading: StateFlow<Boolean> = _isContentLoading.asStateFlow()

    /**
     * Fed by the collectors that observeFavorites and observePlaybackProgress start for the
     * signed-in profile.
     */
    internal val _favorites = MutableStateFlow<List<Favorite>>(emptyList())
    val favorites: StateFlow<List<Favorite>> = _favorites.asStateFlow()
    internal val _playbackProgressList = MutableStateFlow<List<PlaybackProgress>>(emptyList())
    val playbackProgressList: StateFlow<List<PlaybackProgress>> = _playbackProgressList.asStateFlow()
    /**
     * Kept so a new observe call can cancel the previous profile's collector, and so logout can
     * stop both.
     */
    private var favoritesJob: Job? = null
    private var progressJob: Job? = null

    /**
     * Non-null while a detail view is open; the close methods and logout set them back to null.
     */
    internal val _selectedMovieDetail = MutableStateFlow<MovieDetailState?>(null)
    val selectedMovieDetail: StateFlow<MovieDetailState?> = _selectedMovieDetail.asStateFlow()
    internal val _selectedSeriesDetail = MutableStateFlow<SeriesDetailState?>(null)
    val selectedSeriesDetail: StateFlow<SeriesDetailState?> = _selectedSeriesDetail.asStateFlow()
    /**
     * The channel whose guide is shown and its listings, set together by fetchEpgForChannel and
     * cleared by closeChannelEpg.
     */
    private val _epgChannel = MutableStateFlow<XtreamLiveStream?>(null)
    val epgChannel: StateFlow<XtreamLiveStream?> = _epgChannel.asStateFlow()
    private val _channelEpg = MutableStateFlow<List<XtreamEpgListing>>(emptyList())
    val channelEpg: StateFlow<List<XtreamEpgListing>> = _channelEpg.asStateFlow()

    /**
     * Set by checkSubscriptionExpiration; dismissExpirationAlert and logout clear it.
     */
    private val _expirationAlert = MutableStateFlow<ExpirationAlertInfo?>(null)
    val expirationAlert: StateFlow<ExpirationAlertInfo?> = _expirationAlert.asStateFlow()
    /**
     * Seeded from preferences; markMessageAsRead writes a new set back rather than changing the
     * set that preferences returned.
     */
    private val _readMessageIds = MutableStateFlow(prefs.getStringSet("read_message_ids", null).orEmpty())
    val readMessageIds: StateFlow<Set<String>> = _readMessageIds.asStateFlow()

    /**
     * A saved name that matches a DeviceMode wins. Otherwise the system UI mode picks TV_BOX on a
     * television and MOBILE elsewhere.
     */
    private val _deviceMode = MutableStateFlow(
        prefs.getString("device_mode", null)?.let { saved -> DeviceMode.entries.find { it.name == saved } }
            ?: if ((application.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType ==
                Configuration.UI_MODE_TYPE_TELEVISION) DeviceMode.TV_BOX else DeviceMode.MOBILE
    )
    val deviceMode: StateFlow<DeviceMode> = _deviceMode.asStateFlow()
    /**
     * An unset or unknown saved name falls back to the internal player.
     */
    private val _playerType = MutableStateFlow(
        PlayerType.entries.find { it.name == prefs.getString("player_type", null) } ?: PlayerType.INTERNAL
    )
    val playerType: StateFlow<PlayerType> = _playerType.asStateFlow()

    /**
     * The gated action waiting for the PIN; a newer locked request replaces it.
     */
    private val _pendingParentalAction = MutableStateFlow<(() -> Unit)?>(null)
    val pendingParentalAction: StateFlow<(() -> Unit)?> = _pendingParentalAction.asStateFlow()
    // Items unlocked with the PIN this session, so opening details and then playing asks once.
    private val unlockedKeys = mutableSetOf<String>()

    /**
     * Non-null while the internal player shows something; startPlayback sets it and closePlayer
     * clears it.
     */
    private val _currentPlayback = MutableStateFlow<PlaybackState?>(null)
    val currentPlayback: StateFlow<PlaybackState?> = _currentPlayback.asStateFlow()
    /**
     * Set by PlaySeriesEpisodeAction when saved progress could be resumed; both of its callbacks
     * clear it before starting playback.
     */
    internal val _resumeRequest = MutableStateFlow<PlaybackResumeRequest?>(null)
    val resumeRequest: StateFlow<PlaybackResumeRequest?> = _resumeRequest.asStateFlow()
    /**
     * Icon of what is playing, stored with its progress entry.
     */
    private var playingIcon: String? = null
    /**
     * The series being played and its flattened episode list, which playNext and playPrevious walk
     * through.
     */
    private var playingSeries: XtreamSeriesStream? = null
    private var seriesEpisodes: List<XtreamEpisode> = emptyList()

    init {
        // Presence: an online heartbeat each time a login succeeds.
        viewModelScope.launch {
            _loginState.collect { if (it is LoginState.Success) sendHeartbeat("online") }
        }
        // The 0 default of getInt is never used here, because the key is read only after contains
        // confirms it.
        if (prefs.contains(AUTO_LOGIN_KEY)) {
            viewModelScope.launch { autoLogin(prefs.getInt(AUTO_LOGIN_KEY, 0)) }
        }
    }

    /**
     * Null unless the login state is Success; actions that need credentials or a profile id stop
     * there.
     */
    private fun currentProfile(): Profile? = (_loginState.value as? LoginState.Success)?.profile

    /**
     * Suspends for the given number of milliseconds on the IO dispatcher.
     */
    internal suspend fun delayIO(ms: Long) = withContext(Dispatchers.IO) { delay(ms) }

    // ---- Login and profiles ----

    fun loginWithCredentials(name: String, user: String, pass: String) {
        // Loading is set before the coroutine starts, so the UI switches state at once.
        _loginState.value = LoginState.Loading
        viewModelScope.launch { connectWithCredentials(name, user, pass) }
    }

    fun addProfile(name: String, host: String, user: String, pass: String) {
        viewModelScope.launch { insertNewProfile(name, host, user, pass) }
    }

    fun connectToProfile(profile: Profile) {
        _loginState.value = LoginState.Loading
        viewModelScope.launch { connectAndLoad(profile) }
    }

    fun deleteProfile(profile: Profile) {
        // Auto-login is cleared first when it points at this profile, so the next start does not
        // sign in with a removed one. The profile row and then its cached catalogue are deleted in
        // one coroutine.
        if (prefs.getInt(AUTO_LOGIN_KEY, 0) == profile.id) prefs.edit().remove(AUTO_LOGIN_KEY).apply()
        viewModelScope.launch {
            repository.deleteProfile(profile)
            repository.deleteCachedContentForProfile(profile.id)
        }
    }

    /** A local profile with id -1 and no panel: empty catalogue, nothing to fetch. */
    fun startDemoMode() {
        // With no service and id -1, content loads and EPG fetches return early, and neither
        // sendHeartbeat nor logout sends a ping.
        xtreamService = null
        val demo = Profile(id = -1, name = "Demonstração", host = "", username = "demo", password = "demo", lastUsed = System.currentTimeMillis())
        _loginState.value = LoginState.Success(
            demo, XtreamUserInfo(username = "demo", password = "demo", auth = "1", status = "Active", expDate = null)
        )
        // Stores -1 so the next start goes through autoLogin with the demo id.
        prefs.edit().putInt(AUTO_LOGIN_KEY, -1).apply()
    }

    fun logout() {
        // Captured before the state is reset, because currentProfile() returns null once login is
        // Idle.
        val profile = currentProfile()
        closePlayer()
        if (profile != null && profile.id != -1) {
            // The offline ping uses the captured credentials and runs on the IO dispatcher,
            // because its request blocks.
            viewModelScope.launch(Dispatchers.IO) { SendOfflinePingAction(profile.username, profile.password)() }
        }
        // Collectors are cancelled before the lists are emptied, so a late emission cannot refill
        // them for the old profile.
        favoritesJob?.cancel()
        progressJob?.cancel()
        xtreamService = null
        listOf(_liveCategories, _vodCategories, _seriesCategories).forEach { it.value = emptyList() }
        _liveStreams.value = emptyList()
        _vodStreams.value = emptyList()
        _seriesStreams.value = emptyList()
        _favorites.value = emptyList()
        _playbackProgressList.value = emptyList()
        _selectedMovieDetail.value = null
        _selectedSeriesDetail.value = null
        _expirationAlert.value = null
        _resumeRequest.value = null
        _pendingParentalAction.value = null
        unlockedKeys.clear()
        closeChannelEpg()
        _selectedCategoryId.value = "all"
        _searchQuery.value = ""
        prefs.edit().remove(AUTO_LOGIN_KEY).apply()
        // Idle is set last, after every list and selection is back in its empty state.
        _loginState.value = LoginState.Idle
    }

    fun clearCacheAndLogout() {
        viewModelScope.launch {
            // Every cached list is removed before logoutAfterCacheClear runs, in the same
            // coroutine.
            repository.deleteAllCachedContent()
            logoutAfterCacheClear()
        }
    }

    /**
     * Sets the expiry alert from exp_date in Unix seconds; a null or non-numeric date does
     * nothing. With 2.5 days left, ceil gives 3 and the alert shows 3 days. With 7 days plus 1 ms
     * left, ceil gives 8 and no alert is shown. One day after expiry gives -1, which is shown as
     * 0.
     */
    internal fun checkSubscriptionExpiration(userInfo: XtreamUserInfo) {
        val expSeconds = userInfo.expDate?.toLongOrNull() ?: return
        val msLeft = expSeconds * 1000 - System.currentTimeMillis()
        // Days rounded up; the alert shows from 7 days before exp_date, and for an expired account.
        val days = Math.ceil(msLeft / 86_400_000.0).toInt()
        if (days <= 7) {
            // Formatted day/month/year with the device's default locale and time zone.
            val dateStr = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(expSeconds * 1000))
            _expirationAlert.value = ExpirationAlertInfo(days.coerceAtLeast(0), dateStr)
        }
    }

    fun dismissExpirationAlert() {
        _expirationAlert.value = null
    }

    // ---- Catalogue ----

    internal suspend fun loadAllContent(profile: Profile, bypassCache: Boolean) {
        // With no service (demo mode or logged out), nothing is loaded and the loading flag is
        // left unchanged.
        val service = xtreamService ?: return
        val u = profile.username
        val p = profile.password
        _isContentLoading.value = true
        _liveCategories.value = cachedList(profile.id, "live_categories", bypassCache, XtreamCategory::class.java) { service.getLiveCategories(u, p) }
        _liveStreams.value = cachedList(profile.id, "live_streams", bypassCache, XtreamLiveStream::class.java) { service.getLiveStreams(u, p) }
        _vodCategories.value = cachedList(profile.id, "vod_categories", bypassCache, XtreamCategory::class.java) { service.getVodCategories(u, p) }
        _vodStreams.value = cachedList(profile.id, "vod_streams", bypassCache, XtreamVodStream::class.java) { service.getVodStreams(u, p) }
        _seriesCategories.value = cachedList(profile.id, "series_categories", bypassCache, XtreamCategory::class.java) { service.getSeriesCategories(u, p) }
        _seriesStreams.value = cachedList(profile.id, "series", bypassCache, XtreamSeriesStream::class.java) { service.getSeries(u, p) }
        // Lowered only after the last list, so the flag covers the whole load.
        _isContentLoading.value = false
    }

    /** The cached list when present and not bypassed, else the panel's, which is then cached as JSON. */
    private suspend fun <T> cachedList(
        profileId: Int, dataType: String, bypassCache: Boolean, type: Class<T>, fetch: suspend () -> List<T>
    ): List<T> = try {
        // Moshi needs the full List<T> type, built here from the element class, to convert each
        // list to and from JSON.
        val adapter = XtreamService.moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, type))
        // A missing cache row, or JSON that parses to null, falls through to the fetch.
        val cached = if (bypassCache) null else repository.getCachedContent(profileId, dataType)?.let { adapter.fromJson(it.jsonData) }
        // The fetched list is written under (profileId, dataType) before it is returned, even when
        // bypassCache is true. If fetching, parsing or saving throws, the error is logged and the
        // result is an empty list.
        cached ?: fetch().also { repository.insertCachedContent(CachedContent(profileId, dataType, adapter.toJson(it))) }
    } catch (e: Exception) {
        Log.e("IPTV_VM", "Error loading $dataType", e)
        emptyList()
    }

    fun refreshContent() {
        val profile = currentProfile() ?: return
        // Skips the cache read for all six lists and writes the fresh lists back.
        viewModelScope.launch { loadAllContent(profile, bypassCache = true) }
    }

    fun selectCategory(categoryId: String) {
        _selectedCategoryId.value = categoryId
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    /**
     * Returns the ids of categories whose name contains any term, ignoring case. For example,
     * names "Kids HD" and "Esportes" with KIDS_TERMS give only the first one's id.
     */
    private fun categoryIdsNamed(cats: List<XtreamCategory>, terms: List<String>): Set<String> =
        cats.filter { c -> terms.any { c.categoryName.contains(it, ignoreCase = true) } }.map { it.categoryId }.toSet()

    // ---- Favourites and progress ----

    internal fun observeFavorites(profileId: Int) {
        // Only one favourites collector runs; switching profile cancels the earlier one first.
        favoritesJob?.cancel()
        favoritesJob = viewModelScope.launch {
            repository.getFavoritesForProfile(profileId).catch { handleFavoritesError(it) }.collect(FavoritesCollector(this@IptvViewModel))
        }
    }

    internal fun observePlaybackProgress(profileId: Int) {
        // Same single-collector rule as for favourites.
        progressJob?.cancel()
        progressJob = viewModelScope.launch {
            repository.getPlaybackProgressList(profileId).catch { handlePlaybackProgressError(it) }
                .collect(PlaybackProgressCollector(this@IptvViewModel))
        }
    }

    /**
     * When no one is signed in, the result is a flow of just false.
     */
    fun isFavorite(streamId: Int, type: String): Flow<Boolean> {
        val profile = currentProfile() ?: return flowOf(false)
        return repository.isFavoriteFlow(profile.id, streamId, type).catch { handleFavoriteError(it) }
    }

    fun toggleFavorite(streamId: Int, name: String, streamIcon: String?, type: String, categoryId: String) {
        val profile = currentProfile() ?: return
        viewModelScope.launch {
            // Reads the current state once, then either removes the existing favourite or inserts
            // a new one for this profile.
            if (repository.isFavoriteFlow(profile.id, streamId, type).first()) {
                repository.deleteFavorite(profile.id, streamId, type)
            } else {
                repository.insertFavorite(Favorite(profile.id, streamId, name, streamIcon, type, categoryId))
            }
        }
    }

    fun deletePlaybackProgress(streamId: Int, episodeId: String) {
        val profile = currentProfile() ?: return
        viewModelScope.launch { repository.deletePlaybackProgress(profile.id, streamId, episodeId) }
    }

    /** Saves (or, near the end, removes) the progress of what is playing; live channels keep none. */
    fun savePlaybackProgress(position: Long, duration: Long) {
        val playback = _currentPlayback.value ?: return
        val profile = currentProfile() ?: return
        // Episodes are stored under the series id, so a whole series shares one stream id. Movies
        // use their own stream id and an empty episode id.
        val streamId = playback.seriesId ?: playback.streamId ?: return
        if (playback.isLive) return
        // SavePlaybackProgressAction decides whether to delete the entry, replace it or skip the
        // update.
        val action = SavePlaybackProgressAction(
            position, duration, this, profile.id, streamId, playback.episodeId ?: "",
            playback.title, playback.subtitle ?: "", playingIcon ?: ""
        )
        viewModelScope.launch { action() }
    }

    // ---- Parental lock ----

    private fun isAdult(text: String?) = text != null && text.lowercase().let { t -> ADULT_TERMS.any { it in t } }

    /**
     * Locked if the item's name, its raw category id, or the name of the category with that id in
     * the given list contains an adult term.
     */
    private fun isLocked(cats: List<XtreamCategory>, categoryId: String?, name: String) =
        isAdult(name) || isAdult(categoryId) || isAdult(cats.find { it.categoryId == categoryId }?.categoryName)

    /**
     * Checks the id against all three category lists, with an empty name, so only the id and its
     * category name count.
     */
    fun isLockedCategory(categoryId: String?): Boolean =
        isLocked(_liveCategories.value + _vodCategories.value + _seriesCategories.value, categoryId, "")

    /** Runs the action, or, for locked content not yet unlocked, keeps it until the PIN is given. */
    private fun withParentalLock(key: String, locked: Boolean, action: () -> Unit) {
        // Keys have the form "kind:id", so one unlock covers every later call with the same key
        // until logout clears unlockedKeys.
        if (!locked || key in unlockedKeys) {
            action()
        } else {
            // The stored lambda records the key before running the action, so later calls for that
            // key skip the prompt.
            _pendingParentalAction.value = {
                unlockedKeys += key
                action()
            }
        }
    }

    /**
     * A wrong PIN returns false and leaves the pending action in place for another try. A right
     * PIN clears the action before running it, and returns true even when nothing was pending.
     */
    fun confirmParentalUnlock(pin: String): Boolean {
        if (pin != prefs.getString("parental_pin", "0000")) return false
        val action = _pendingParentalAction.value
        _pendingParentalAction.value = null
        action?.invoke()
        return true
    }

    /**
     * Drops the pending action; no key is added to unlockedKeys.
     */
    fun cancelParentalUnlock() {
        _pendingParentalAction.value = null
    }

    // ---- Details ----

    fun openMovieDetails(movie: XtreamVodStream) {
        val profile = currentProfile() ?: return
        // The "movie:" key is shared with playMovie and playKidsMovie, so unlocking the details
        // also unlocks playback.
        withParentalLock("movie:${movie.streamId}", isLocked(_vodCategories.value, movie.categoryId, movie.name)) {
            _isContentLoading.value = true
            viewModelScope.launch { loadMovieDetails(profile, movie) }
        }
    }

    fun closeMovieDetails() {
        _selectedMovieDetail.value = null
    }

    fun openSeriesDetails(series: XtreamSeriesStream) {
        val profile = currentProfile() ?: return
        withParentalLock("series:${series.seriesId}", isLocked(_seriesCategories.value, series.categoryId, series.name)) {
            _isContentLoading.value = true
            viewModelScope.launch { loadSeriesDetails(profile, series) }
        }
    }

    fun closeSeriesDetails() {
        _selectedSeriesDetail.value = null
    }

    fun fetchEpgForChannel(channel: XtreamLiveStream) {
        // The channel and an empty listing are published before any check, so the guide view opens
        // even without a profile or service.
        _epgChannel.value = channel
        _channelEpg.value = emptyList()
        val profile = currentProfile() ?: return
        val service = xtreamService ?: return
        viewModelScope.launch {
            _channelEpg.value = try {
                // The panel reply is a map; only its "epg_listings" entry is used, and a missing
                // entry gives an empty list.
                service.getShortEpg(profile.username, profile.password, channel.streamId)["epg_listings"].orEmpty()
            } catch (e: Exception) {
                Log.e("IPTV_VM", "Error fetching EPG", e)
                emptyList()
            }
        }
    }

    /**
     * Also called by logout.
     */
    fun closeChannelEpg() {
        _epgChannel.value = null
        _channelEpg.value = emptyList()
    }

    // ---- Playback ----

    private fun streamBase(profile: Profile, kind: String) =
        "${profile.host.trimEnd('/')}/$kind/${profile.username}/${profile.password}"

    fun playLiveChannel(channel: XtreamLiveStream) = playChannel(channel, ContentType.LIVE)

    fun playSportsChannel(channel: XtreamLiveStream) = playChannel(channel, ContentType.SPORTS)

    /**
     * SPORTS and LIVE differ only in the content type passed to the player. The URL is the live
     * base plus "/<streamId>.ts", and savePlaybackProgress keeps no progress for live playback.
     */
    private fun playChannel(channel: XtreamLiveStream, type: ContentType) {
        val profile = currentProfile() ?: return
        withParentalLock("live:${channel.streamId}", isLocked(_liveCategories.value, channel.categoryId, channel.name)) {
            playingIcon = channel.streamIcon
            startPlayback(
                PlaybackState(
                    "${streamBase(profile, "live")}/${channel.streamId}.ts", channel.name,
                    isLive = true, streamId = channel.streamId, contentType = type
                )
            )
        }
    }

    /**
     * Each play entry point needs a signed-in profile and uses the same lock key as the matching
     * detail view. The profile captured here is used even if the PIN is entered later.
     */
    fun playMovie(movie: XtreamVodStream) {
        val profile = currentProfile() ?: return
        withParentalLock("movie:${movie.streamId}", isLocked(_vodCategories.value, movie.categoryId, movie.name)) {
            viewModelScope.launch { playMovie(profile, movie) }
        }
    }

    fun playKidsMovie(movie: XtreamVodStream) {
        val profile = currentProfile() ?: return
        withParentalLock("movie:${movie.streamId}", isLocked(_vodCategories.value, movie.categoryId, movie.name)) {
            viewModelScope.launch { playKidsMovie(profile, movie) }
        }
    }

    /**
     * The lock key is per series, so one unlock covers every episode, including those reached by
     * next and previous.
     */
    fun playSeriesEpisode(series: XtreamSeriesStream, episode: XtreamEpisode) {
        val profile = currentProfile() ?: return
        withParentalLock("series:${series.seriesId}", isLocked(_seriesCategories.value, series.categoryId, series.name)) {
            // An episode without an id is looked up with an empty id string.
            viewModelScope.launch { PlaySeriesEpisodeAction(this@IptvViewModel, profile, series, episode.id ?: "", episode)() }
        }
    }

    /**
     * Starts a VOD stream at the given position, tagged MOVIE or KIDS for the player.
     */
    internal fun startPlayingMovie(movie: XtreamVodStream, startPosition: Long) =
        startPlayingVod(movie, startPosition, ContentType.MOVIE)

    internal fun startPlayingKidsMovie(movie: XtreamVodStream, startPosition: Long) =
        startPlayingVod(movie, startPosition, ContentType.KIDS)

    private fun startPlayingVod(movie: XtreamVodStream, startPosition: Long, type: ContentType) {
        val profile = currentProfile() ?: return
        // A movie rebuilt from progress or a favourite carries "mp4"; the catalogue knows better.
        val ext = _vodStreams.value.find { it.streamId == movie.streamId }?.containerExtension ?: movie.containerExtension ?: "mp4"
        playingIcon = movie.streamIcon
        startPlayback(
            PlaybackState(
                "${streamBase(profile, "movie")}/${movie.streamId}.$ext", movie.name,
                streamId = movie.streamId, contentType = type, startPosition = startPosition
            )
        )
    }

    /**
     * Starts an episode and keeps seriesEpisodes in step for next and previous.
     */
    internal fun startPlayingSeriesEpisode(series: XtreamSeriesStream, episode: XtreamEpisode, startPosition: Long) {
        val profile = currentProfile() ?: return
        // Next/previous run through the open series' episodes, season by season.
        val detail = _selectedSeriesDetail.value
        if (detail != null && detail.series.seriesId == series.seriesId) {
            // Seasons sort by number, with a non-numeric season key counted as 0, and episodes
            // sort by episodeNum, with a missing number counted as 0. For example, seasons "2" and
            // "1" put all of season 1 first.
            seriesEpisodes = detail.episodesBySeason.entries.sortedBy { it.key.toIntOrNull() ?: 0 }
                .flatMap { (_, eps) -> eps.sortedBy { it.episodeNum ?: 0 } }
        } else if (playingSeries?.seriesId != series.seriesId) {
            seriesEpisodes = emptyList()
        }
        // Recorded so that a later episode of this series keeps the list built here.
        playingSeries = series
        playingIcon = series.cover
        startPlayback(
            PlaybackState(
                "${streamBase(profile, "series")}/${episode.id}.${episode.containerExtension ?: "mp4"}",
                episode.title ?: series.name, subtitle = series.name, streamId = series.seriesId,
                contentType = ContentType.SERIES, episodeId = episode.id, seriesId = series.seriesId,
                startPosition = startPosition
            )
        )
    }

    /** The internal player takes currentPlayback; with VLC the URL goes to an external player. */
    private fun startPlayback(state: PlaybackState) {
        // The presence ping carries the title of what starts, whichever player is used.
        sendHeartbeat(state.title)
        if (_playerType.value == PlayerType.VLC) {
            // The NEW_TASK flag is needed because the activity is started from the application
            // context, not from an activity.
            val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(state.videoUrl), "video/*")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                getApplication<Application>().startActivity(intent)
                return
            } catch (e: ActivityNotFoundException) {
                Log.e("IPTV_VM", "No external player, using the internal one", e)
            }
        }
        _currentPlayback.value = state
    }

    fun closePlayer() {
        SharedExoPlayerManager.stopAndClear()
        _currentPlayback.value = null
    }

    // The shared player lives as long as the app's view model.
    override fun onCleared() {
        SharedExoPlayerManager.release()
    }

    /**
     * Position of the playing episode in seriesEpisodes. It is -1 when nothing plays, when the
     * content is not a series, or when the episode is not in the list.
     */
    private fun currentEpisodeIndex(): Int {
        val playback = _currentPlayback.value ?: return -1
        if (playback.contentType != ContentType.SERIES) return -1
        return seriesEpisodes.indexOfFirst { it.id == playback.episodeId }
    }

    /**
     * With three episodes, index 1 has a next episode, and index 2, the last, does not.
     */
    fun hasNextEpisode(): Boolean = currentEpisodeIndex().let { it >= 0 && it < seriesEpisodes.lastIndex }

    /**
     * Goes through playSeriesEpisode, so the parental check and the resume prompt apply to the
     * next episode too.
     */
    fun playNext() {
        val index = currentEpisodeIndex()
        val series = playingSeries ?: return
        if (index >= 0 && index < seriesEpisodes.lastIndex) playSeriesEpisode(series, seriesEpisodes[index + 1])
    }

    fun playPrevious() {
        val index = currentEpisodeIndex()
        val series = playingSeries ?: return
        // Index 0 has no previous episode, and -1 fails the same check.
        if (index > 0) playSeriesEpisode(series, seriesEpisodes[index - 1])
    }

    fun clearResumeRequest() {
        _resumeRequest.value = null
    }

    // ---- Settings, messages, presence ----

    fun setDeviceMode(mode: DeviceMode) {
        _deviceMode.value = mode
        // Saved by enum name, which the constructor matches back on the next start.
        prefs.edit().putString("device_mode", mode.name).apply()
    }

    /**
     * startPlayback reads it at each start, so a change applies to the next item played.
     */
    fun setPlayerType(type: PlayerType) {
        _playerType.value = type
        prefs.edit().putString("player_type", type.name).apply()
    }

    /**
     * Adding an id that is already read leaves the set unchanged, since a set keeps one copy.
     */
    fun markMessageAsRead(id: String) {
        _readMessageIds.value = _readMessageIds.value + id
        prefs.edit().putStringSet("read_message_ids", _readMessageIds.value).apply()
    }

    /** The pings block on the network, so they run on the IO dispatcher. */
    private fun sendHeartbeat(content: String) {
        // No ping is sent while signed out or in demo mode.
        val profile = currentProfile()?.takeIf { it.id != -1 } ?: return
        viewModelScope.launch(Dispatchers.IO) { SendOnlineHeartbeatAction(profile.username, profile.password, content)() }
    }
}
