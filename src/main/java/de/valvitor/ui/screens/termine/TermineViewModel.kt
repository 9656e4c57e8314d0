/*
 * Loads the list of dates on creation and again on each load call, exposing the loading flag,
 * error and list as one state.
 */
package de.valvitor.ui.screens.termine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.data.TerminDto
import de.valvitor.repositories.TermineRepository
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

data class TermineUiState(
    val loading: Boolean = true,
    val error: String? = null,
    val termine: List<TerminDto> = emptyList(),
)

@HiltViewModel
class TermineViewModel @Inject constructor(
    private val repository: TermineRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(TermineUiState())
    val state: StateFlow<TermineUiState> = _state

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            // fold builds a fresh state in both branches, so a failure also empties any list shown
            // before.
            _state.value = repository.termine().fold(
                { TermineUiState(loading = false, termine = it) },
                { TermineUiState(loading = false, error = ErrorMapper.mapError(it) ?: "Termine konnten nicht geladen werden.") },
            )
        }
    }
}
