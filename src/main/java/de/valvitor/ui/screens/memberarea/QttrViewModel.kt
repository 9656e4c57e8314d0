/*
 * Loads the QTTR list and the signed-in user's name, and puts the user's own entry at the top. The
 * login status is read first and only its name is used; a failed status just leaves ownName null.
 */
package de.valvitor.ui.screens.memberarea

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.data.ConnectivityMonitor
import de.valvitor.data.QttrValueDto
import de.valvitor.repositories.LoginRepository
import de.valvitor.repositories.MemberAreaRepository
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

data class QttrUiState(
    val loading: Boolean = false,
    val error: String? = null,
    /** The signed-in user's own entry comes first. */
    val values: List<QttrValueDto> = emptyList(),
    val ownName: String? = null,
    val updatedAt: String? = null,
)

@HiltViewModel
class QttrViewModel @Inject constructor(
    private val repository: MemberAreaRepository,
    private val loginRepository: LoginRepository,
    connectivityMonitor: ConnectivityMonitor,
) : ViewModel() {
    private val _state = MutableStateFlow(QttrUiState())
    val state: StateFlow<QttrUiState> = _state

    init {
        loadAndReloadOnReconnect(connectivityMonitor, ::load)
    }

    fun load() {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            val ownName = loginRepository.status().getOrNull()?.user?.name
            repository.qttrValues()
                .onSuccess { response ->
                    _state.value = QttrUiState(
                        values = response.values.sortedByDescending { it.name.equals(ownName, ignoreCase = true) },
                        ownName = ownName,
                        updatedAt = response.updatedAt,
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        loading = false,
                        error = ErrorMapper.mapError(e) ?: "QTTR-Werte konnten nicht geladen werden.",
                    )
                }
        }
    }
}
