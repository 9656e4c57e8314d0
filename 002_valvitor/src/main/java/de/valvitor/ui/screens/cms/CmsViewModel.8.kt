package de.valvitor.ui.screens.cms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.valvitor.repositories.CmsRepository
import de.valvitor.ui.util.ErrorMapper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CmsViewModel(private val repository: CmsRepository) : ViewModel() {
    private val _state = MutableStateFlow(CmsUiState())

    fun updateUserRoles(id: String, roles: List<String>) {
        viewModelScope.launch {
            // Clearing error and message first keeps an earlier outcome from showing beside the
            // new request.
            _state.value = _state.value.copy(saving = true, error = null, message = null)
            repository.updateUserRoles(id, roles)
                .onSuccess {
                    // Reload the user list so the changed roles are shown
                    val users = repository.users().getOrNull()?.users.orEmpty()
                    // saving is cleared only here, after the reload, so the busy state covers both
                    // the update and the refetch. The server's message wins over the fixed text.
                    _state.value = _state.value.copy(saving = false, users = users, message = it.message ?: "Rollen aktualisiert.")
                }
                .onFailure {
                    // mapError may yield null, so a fixed text still gives the user an error.
                    _state.value = _state.value.copy(saving = false, error = ErrorMapper.mapError(it) ?: "Rollen konnten nicht aktualisiert werden.")
                }
        }
    }

    fun createNewsletterGroup(payload: Map<String, Any?>) {
        viewModelScope.launch {
            _state.value = _state.value.copy(saving = true, error = null, message = null)
            repository.createNewsletterGroup(payload)
                .onSuccess {
                    // As with users, a failed reload leaves an empty group list.
                    val groups = repository.newsletterGroups().getOrNull()?.groups.orEmpty()
                    _state.value = _state.value.copy(saving = false, groups = groups, message = it.message ?: "Gruppe erstellt")
                }
                .onFailure {
                    _state.value = _state.value.copy(saving = false, error = ErrorMapper.mapError(it) ?: "Gruppe konnte nicht erstellt werden.")
                }
        }
    }

    fun updateNewsletterGroup(id: String, patch: Map<String, Any?>) {
        viewModelScope.launch {
            _state.value = _state.value.copy(saving = true, error = null, message = null)
            repository.updateNewsletterGroup(id, patch)
                .onSuccess {
                    val groups = repository.newsletterGroups().getOrNull()?.groups.orEmpty()
                    _state.value = _state.value.copy(saving = false, groups = groups, message = it.message ?: "Gruppe aktualisiert")
                }
                .onFailure {
                    _state.value = _state.value.copy(saving = false, error = ErrorMapper.mapError(it) ?: "Gruppe konnte nicht aktualisiert werden.")
                }
        }
    }

    fun deleteNewsletterGroup(id: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(saving = true, error = null, message = null)
            repository.deleteNewsletterGroup(id)
                .onSuccess {
                    val groups = repository.newsletterGroups().getOrNull()?.groups.orEmpty()
                    _state.value = _state.value.copy(saving = false, groups = groups, message = it.message ?: "Gruppe gelöscht")
                }
                .onFailure {
                    _state.value = _state.value.copy(saving = false, error = ErrorMapper.mapError(it) ?: "Gruppe konnte nicht gelöscht werden.")
                }
        }
    }

}
