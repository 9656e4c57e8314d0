package de.valvitor.ui.screens.mannschaften

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.repositories.Mannschaft
import de.valvitor.repositories.MannschaftenRepository
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

data class MannschaftenUiState(
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val seasons: List<String> = emptyList(),
    val season: String? = null,
    val teams: List<Mannschaft> = emptyList(),
)

@HiltViewModel
class MannschaftenViewModel @Inject constructor(
    private val repository: MannschaftenRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(MannschaftenUiState())
    val state: StateFlow<MannschaftenUiState> = _state

    init {
        viewModelScope.launch {
            val seasonsResponse = repository.fetchSeasons().getOrNull()
            val seasons = seasonsResponse?.seasons.orEmpty()
            _state.value = _state.value.copy(seasons = seasons)
            // Same choice as the notification settings: server default, then the first season.
            load(seasonsResponse?.defaultSeason?.takeIf { it.isNotBlank() } ?: seasons.firstOrNull())
        }
    }

    fun selectSeason(season: String) {
        viewModelScope.launch { load(season) }
    }

    private suspend fun load(season: String?) {
        _state.value = _state.value.copy(isLoading = true, errorMessage = null, season = season)
        repository.fetchMannschaften(season)
            .onSuccess { _state.value = _state.value.copy(isLoading = false, teams = it) }
            .onFailure { e ->
                _state.value = _state.value.copy(
                    isLoading = false,
                    errorMessage = ErrorMapper.mapError(e) ?: "Mannschaften konnten nicht geladen werden.",
                )
            }
    }
}
