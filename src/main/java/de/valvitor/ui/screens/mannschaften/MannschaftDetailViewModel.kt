package de.valvitor.ui.screens.mannschaften

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.data.SpielDto
import de.valvitor.data.TableRowDto
import de.valvitor.repositories.Mannschaft
import de.valvitor.repositories.MannschaftenRepository
import de.valvitor.repositories.SpielplanRepository
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

data class MannschaftDetailUiState(
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val team: Mannschaft? = null,
    val table: List<TableRowDto> = emptyList(),
    val matches: List<SpielDto> = emptyList(),
)

@HiltViewModel
class MannschaftDetailViewModel @Inject constructor(
    private val mannschaftenRepository: MannschaftenRepository,
    private val spielplanRepository: SpielplanRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(MannschaftDetailUiState())
    val state: StateFlow<MannschaftDetailUiState> = _state

    /** Loads the team with this slug from the season's list, then its table and matches. */
    fun load(slug: String, season: String?) {
        viewModelScope.launch {
            _state.value = MannschaftDetailUiState()
            val team = mannschaftenRepository.fetchMannschaften(season).getOrElse { e ->
                _state.value = MannschaftDetailUiState(
                    isLoading = false,
                    errorMessage = ErrorMapper.mapError(e) ?: "Mannschaft konnte nicht geladen werden.",
                )
                return@launch
            }.firstOrNull { it.slug == slug }
            if (team == null) {
                _state.value = MannschaftDetailUiState(isLoading = false, errorMessage = "Mannschaft nicht gefunden.")
                return@launch
            }
            spielplanRepository.table(team.name, season)
                .onSuccess {
                    _state.value = MannschaftDetailUiState(isLoading = false, team = team, table = it.table, matches = it.matches)
                }
                .onFailure { e ->
                    _state.value = MannschaftDetailUiState(
                        isLoading = false,
                        team = team,
                        errorMessage = ErrorMapper.mapError(e) ?: "Tabelle konnte nicht geladen werden.",
                    )
                }
        }
    }
}
