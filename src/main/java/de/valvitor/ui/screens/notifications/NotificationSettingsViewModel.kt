/*
 * Holds the notification settings screen state in one StateFlow and drives the loading and saving
 * of notification preferences. load reads preferences from the remote store, falling back to the
 * local copy, and picks a season. It then hands off to loadTeams, which fetches that season's
 * teams and prunes the selected team slugs to ones that still exist. update and toggleTeam save
 * locally and show the change at once, then push it to the remote store. selectSeason reloads
 * teams with remote sync enabled.
 */
package de.valvitor.ui.screens.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.repositories.LoginRepository
import de.valvitor.repositories.MannschaftenRepository
import de.valvitor.repositories.NotificationPreferences
import de.valvitor.repositories.NotificationPreferencesRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class NotificationSettingsViewModel @Inject constructor(
    private val preferencesRepository: NotificationPreferencesRepository,
    private val mannschaftenRepository: MannschaftenRepository,
    private val loginRepository: LoginRepository,
) : ViewModel() {
    /**
     * Single source of screen state: loadTeams replaces it whole, while every other writer copies
     * it and changes a few fields.
     */
    private val _state = MutableStateFlow(NotificationSettingsUiState())
    val state: StateFlow<NotificationSettingsUiState> = _state

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorMessage = null, saveError = null)
            val remoteResult = preferencesRepository.loadRemote()
            // Any remote failure falls back silently to the locally stored preferences.
            val settings = remoteResult.getOrElse {
                preferencesRepository.loadLocal()
            }
            // A failed login status or a missing user gives an empty name rather than an error.
            val currentUserName = loginRepository.status().getOrNull()?.user?.name.orEmpty()
            val seasonsResponse = mannschaftenRepository.fetchSeasons().getOrNull()
            val seasons = seasonsResponse?.seasons.orEmpty()
            // Priority is the stored season, then a non-blank server default, then the first
            // listed season. Example: stored null, default "", seasons ["A","B"] gives "A". With
            // no seasons at all it stays null.
            val season = settings.selectedTeamSeason
                ?: seasonsResponse?.defaultSeason?.takeIf { it.isNotBlank() }
                ?: seasons.firstOrNull()
            loadTeams(settings.copy(selectedTeamSeason = season), seasons, currentUserName)
        }
    }

    fun selectSeason(season: String) {
        // Built from the current state before the coroutine starts, so it carries whatever
        // settings are shown at the moment of the call.
        val settings = _state.value.settings.copy(selectedTeamSeason = season)
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorMessage = null, saveError = null)
            // Reuses the seasons and user name already in state instead of refetching them.
            // syncRemote pushes the new season to the remote store.
            loadTeams(settings, _state.value.seasons, _state.value.currentUserName, syncRemote = true)
        }
    }

    fun update(settings: NotificationPreferences) {
        // The local save and the state change happen synchronously, before the remote call, so the
        // screen reflects the change immediately.
        preferencesRepository.saveLocal(settings)
        _state.value = _state.value.copy(settings = settings, saveError = null)
        viewModelScope.launch {
            preferencesRepository.saveRemote(settings).fold(
                onSuccess = { saved ->
                    // An answer that arrives after a newer change leaves that change in place.
                    if (_state.value.settings == settings) _state.value = _state.value.copy(settings = saved, saveError = null)
                },
                onFailure = { error ->
                    _state.value = _state.value.copy(
                        saveError = error.message ?: "Benachrichtigungseinstellungen konnten nicht gespeichert werden.",
                    )
                },
            )
        }
    }

    fun toggleTeam(slug: String, selected: Boolean) {
        val current = _state.value.settings
        val updated = current.copy(
            selectedTeamSlugs = if (selected) {
                // Builds a new value from the current selection instead of changing it in place;
                // update then saves and publishes it.
                current.selectedTeamSlugs + slug
            } else {
                current.selectedTeamSlugs - slug
            },
        )
        update(updated)
    }

    private suspend fun loadTeams(
        settings: NotificationPreferences,
        seasons: List<String>,
        currentUserName: String,
        syncRemote: Boolean = false,
    ) {
        // Example: selected {a,b} with a season offering a and c saves {a}, so slugs from another
        // season are dropped.
        mannschaftenRepository.fetchMannschaften(settings.selectedTeamSeason).fold(
            onSuccess = { list ->
                // Keep only selections that still exist in the loaded season
                val availableSlugs = list.map { it.slug }.toSet()
                val normalized = settings.copy(
                    selectedTeamSlugs = settings.selectedTeamSlugs.intersect(availableSlugs),
                )
                preferencesRepository.saveLocal(normalized)
                val saveError = if (syncRemote) {
                    // Only the error message is kept here; a successful remote answer is not
                    // written back to state, unlike in update.
                    preferencesRepository.saveRemote(normalized).exceptionOrNull()?.message
                } else {
                    null
                }
                _state.value = NotificationSettingsUiState(
                    isLoading = false,
                    settings = normalized,
                    availableTeams = list,
                    ownTeams = ownTeamsForUser(currentUserName, list),
                    currentUserName = currentUserName,
                    seasons = seasons,
                    saveError = saveError,
                )
            },
            onFailure = { error ->
                preferencesRepository.saveLocal(settings)
                val saveError = if (syncRemote) {
                    // On failure the settings are saved unpruned and the team list stays at its
                    // default, with the load error shown beside any save error.
                    preferencesRepository.saveRemote(settings).exceptionOrNull()?.message
                } else {
                    null
                }
                _state.value = NotificationSettingsUiState(
                    isLoading = false,
                    settings = settings,
                    currentUserName = currentUserName,
                    seasons = seasons,
                    errorMessage = error.message ?: "Mannschaften konnten nicht geladen werden.",
                    saveError = saveError,
                )
            },
        )
    }
}
