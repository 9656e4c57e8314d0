package de.valvitor.ui.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.data.AuthStatusResponse
import de.valvitor.data.ConnectivityMonitor
import de.valvitor.repositories.AuthRepository
import de.valvitor.repositories.GalleryRepository
import de.valvitor.repositories.LoginRepository
import de.valvitor.repositories.MannschaftenRepository
import de.valvitor.repositories.PushTokenRepository
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class NavigationViewModel @Inject constructor(
    private val mannschaftenRepository: MannschaftenRepository,
    private val galleryRepository: GalleryRepository,
    private val loginRepository: LoginRepository,
    private val authRepository: AuthRepository,
    private val connectivityMonitor: ConnectivityMonitor,
    private val pushTokenRepository: PushTokenRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(NavigationUiState())

    val state: StateFlow<NavigationUiState> = _state

    // Counts finished logouts, so a session read that a logout crossed can tell its answer is stale.
    private var logouts = 0

    init {
        loadNavigationData()
        viewModelScope.launch {
            // Null until the first emission, so a first "online" value shows no note; only a
            // switch from offline to online shows the restored message.
            var lastOnline: Boolean? = null
            connectivityMonitor.online.collect { online ->
                val note = when {
                    !online -> "Offline: Es werden die zuletzt erreichbar geladenen Daten angezeigt."
                    lastOnline == false -> "Verbindung wiederhergestellt."
                    else -> null
                }
                lastOnline = online
                _state.value = _state.value.copy(connectionNote = note)
            }
        }
    }

    fun loadNavigationData() {
        viewModelScope.launch {
            val logoutsBefore = logouts
            val teamsRequest = async { mannschaftenRepository.fetchMannschaften().getOrDefault(emptyList()) }
            val galleryRequest = async { galleryRepository.hasPublicImages().getOrDefault(false) }
            // All three requests run in parallel; a failed call falls back to an empty list, false
            // or a default status rather than failing the load.
            val sessionRequest = async { loginRepository.status().getOrDefault(AuthStatusResponse()) }

            // The session is awaited first because authentication and roles depend on it; teams
            // and gallery are awaited later while building the state.
            val session = sessionRequest.await()
            val hasToken = !authRepository.getToken().isNullOrBlank()
            // A stored token counts as signed in even if the status request failed
            val authenticated = hasToken || session.isLoggedIn

            // The whole state is replaced here; the connectivity note set by the monitor is kept, and a
            // logout that finished while the reads ran keeps it signed out.
            _state.value = NavigationUiState(
                teams = teamsRequest.await(),
                hasPublicImages = galleryRequest.await(),
                isAuthenticated = authenticated,
                userRoles = session.navigationRoles(),
                connectionNote = _state.value.connectionNote,
            ).let { if (logouts == logoutsBefore) it else it.copy(isAuthenticated = false, userRoles = emptySet()) }
            // Push registration runs in its own coroutine, so a slow or failing registration does
            // not delay the state update.
            if (_state.value.isAuthenticated) registerPushToken()
        }
    }

    fun refreshSession() {
        viewModelScope.launch {
            val logoutsBefore = logouts
            val session = loginRepository.status().getOrDefault(AuthStatusResponse())
            // An answer that a finished logout overtook is of a session that is gone; the state stays signed out.
            if (logouts != logoutsBefore) return@launch
            val tokenExists = !authRepository.getToken().isNullOrBlank()
            // Same rule as the initial load: a stored token alone keeps the user signed in.
            val authenticated = tokenExists || session.isLoggedIn
            val wasAuthenticated = _state.value.isAuthenticated
            _state.value = _state.value.copy(isAuthenticated = authenticated, userRoles = session.navigationRoles())
            // The token is registered when a sign-in is first seen, not on every route change.
            if (authenticated && !wasAuthenticated) registerPushToken()
        }
    }

    private fun registerPushToken() {
        viewModelScope.launch {
            pushTokenRepository.registerCurrentDevice()
        }
    }

    fun logout(onComplete: () -> Unit = {}) {
        viewModelScope.launch {
            loginRepository.logout()
            // Roles are cleared together with the flag so no role-based entries remain visible
            // after logout.
            logouts++
            _state.value = _state.value.copy(isAuthenticated = false, userRoles = emptySet())
            onComplete()
        }
    }
}
