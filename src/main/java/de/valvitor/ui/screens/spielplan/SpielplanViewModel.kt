/*
 * Keeps the schedule screen's state and loads one season's matches from the repository. The first
 * load passes null, so it starts with the server's default season.
 */
package de.valvitor.ui.screens.spielplan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.data.SeasonDto
import de.valvitor.data.SpielDto
import de.valvitor.repositories.SpielplanRepository
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

data class SpielplanUiState(
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val season: String? = null,
    val seasons: List<SeasonDto> = emptyList(),
    val spiele: List<SpielDto> = emptyList(),
)

@HiltViewModel
class SpielplanViewModel @Inject constructor(
    private val repository: SpielplanRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(SpielplanUiState())
    val state: StateFlow<SpielplanUiState> = _state

    init {
        load(null)
    }

    /** A null season lets the server pick its current one. */
    fun load(season: String?) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorMessage = null)
            // On failure the previous season, season list and matches stay in state, so the
            // selector and the old schedule remain usable.
            repository.spielplan(season)
                .onSuccess {
                    // Success replaces the whole state and so clears any earlier error. If the
                    // response names no season, the requested one is kept, which is null on the
                    // first load.
                    _state.value = SpielplanUiState(
                        isLoading = false,
                        season = it.season ?: season,
                        seasons = it.seasons.orEmpty(),
                        spiele = it.data.orEmpty(),
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        errorMessage = ErrorMapper.mapError(e) ?: "Spielplan konnte nicht geladen werden.",
                    )
                }
        }
    }
}
