package de.valvitor.ui.screens.cms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.valvitor.repositories.CmsRepository
import de.valvitor.ui.util.ErrorMapper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Holds the CMS screen state. Every action clears both messages, sets isLoading, then ends with
 * exactly one of success or error.
 */
class CmsViewModel(
    private val repository: CmsRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(CmsUiState())

    // Schnellaktionen: Nutzer aktiv/inaktiv schalten, Einladung erneut senden,
    // Anfrage beantworten und Anfrage abschließen.
    fun setUserActive(
        id: String,
        active: Boolean,
    ) {
        viewModelScope.launch {
            // Both messages are cleared first so an earlier banner never shows next to the new
            // result.
            _state.value = _state.value.copy(isLoading = true, errorMessage = null, successMessage = null)
            repository.updateUserActive(id, active)
                .onSuccess { response ->
                    val users = repository.users().getOrNull()?.users.orEmpty()
                    // The state is read again after the suspending calls, so changes made in the
                    // meantime are kept. The success text stands even if the reload fails; the
                    // user list then becomes empty.
                    _state.value =
                        _state.value.copy(
                            isLoading = false,
                            successMessage = response.message ?: if (active) "Benutzer aktiviert." else "Benutzer deaktiviert.",
                            users = users,
                        )
                }
                .onFailure {
                    _state.value =
                        _state.value.copy(
                            isLoading = false,
                            errorMessage = ErrorMapper.mapError(it) ?: "Benutzerstatus konnte nicht geändert werden.",
                        )
                }
        }
    }

    fun resendInvite(id: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorMessage = null, successMessage = null)
            // No list depends on the invite, so nothing is reloaded here.
            repository.resendInvite(id)
                .onSuccess { response ->
                    _state.value =
                        _state.value.copy(
                            isLoading = false,
                            successMessage = response.message ?: "Einladung erneut gesendet.",
                        )
                }
                .onFailure {
                    _state.value =
                        _state.value.copy(
                            isLoading = false,
                            errorMessage = ErrorMapper.mapError(it) ?: "Einladung konnte nicht gesendet werden.",
                        )
                }
        }
    }

    fun replyToContactRequest(
        id: String,
        message: String,
    ) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorMessage = null, successMessage = null)
            repository.replyToContactRequest(id, message)
                .onSuccess { response ->
                    val requests = repository.contactRequests().getOrNull().orEmpty()
                    // The whole request list is fetched again rather than patched locally. A
                    // failed fetch leaves the list empty while the reply still counts as sent.
                    _state.value =
                        _state.value.copy(
                            isLoading = false,
                            successMessage = response.message ?: "Antwort gesendet.",
                            contactRequests = requests,
                        )
                }
                .onFailure {
                    _state.value =
                        _state.value.copy(
                            isLoading = false,
                            errorMessage = ErrorMapper.mapError(it) ?: "Antwort konnte nicht gesendet werden.",
                        )
                }
        }
    }

    fun toggleContactRequestStatus(id: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorMessage = null, successMessage = null)
            // Which status follows is decided by the repository call; the screen only shows the
            // reloaded list.
            repository.toggleContactRequestStatus(id)
                .onSuccess { response ->
                    val requests = repository.contactRequests().getOrNull().orEmpty()
                    _state.value =
                        _state.value.copy(
                            isLoading = false,
                            successMessage = response.message ?: "Status aktualisiert.",
                            contactRequests = requests,
                        )
                }
                .onFailure {
                    _state.value =
                        _state.value.copy(
                            isLoading = false,
                            errorMessage = ErrorMapper.mapError(it) ?: "Status konnte nicht geändert werden.",
                        )
                }
        }
    }
}
