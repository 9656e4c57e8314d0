/*
 * Loads the training page's HTML text and the group list from TrainingRepository when created and
 * on each load() call, and publishes them as one TrainingUiState through the read-only state flow.
 * If one request fails, the other result still shows next to an error message.
 */
package de.valvitor.ui.screens.training

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.repositories.CmsMannschaftRow
import de.valvitor.repositories.TrainingRepository
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

data class TrainingUiState(
    val loading: Boolean = true,
    val error: String? = null,
    /** HTML text of the training page (config `seiten.training`). */
    val text: String = "",
    val groups: List<CmsMannschaftRow> = emptyList(),
)

/** Serves the training, trainer and beginner pages. */
@HiltViewModel
class TrainingViewModel @Inject constructor(
    private val repository: TrainingRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(TrainingUiState())
    val state: StateFlow<TrainingUiState> = _state

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Only the flags reset, so the previous text and groups stay visible while the reload
            // runs.
            _state.value = _state.value.copy(loading = true, error = null)
            val text = repository.trainingText()
            val groups = repository.groups()
            // If both fail, the text's failure is the one reported; ErrorMapper gives a network or
            // HTTP message or the exception's own message, and a null from it falls back to the
            // fixed text.
            val failure = text.exceptionOrNull() ?: groups.exceptionOrNull()
            _state.value = TrainingUiState(
                loading = false,
                error = failure?.let { ErrorMapper.mapError(it) ?: "Trainingsinfos konnten nicht geladen werden." },
                text = text.getOrDefault(""),
                groups = groups.getOrDefault(emptyList()),
            )
        }
    }
}
