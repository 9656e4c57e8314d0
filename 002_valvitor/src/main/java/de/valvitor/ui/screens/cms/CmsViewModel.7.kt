package de.valvitor.ui.screens.cms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.valvitor.data.NewsletterCreateRequest
import de.valvitor.repositories.CmsRepository
import de.valvitor.ui.util.ErrorMapper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// Newsletter actions (save, update, send, delete): each one runs in the view model scope,
// reloads the newsletter list on success and publishes the resulting state.
class CmsViewModel(
    private val repository: CmsRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(CmsUiState())

    fun saveNewsletter(request: NewsletterCreateRequest) {
        viewModelScope.launch {
            // Clears the previous error and status first, so feedback from an earlier action never
            // shows next to this one.
            _state.value = _state.value.copy(isSaving = true, actionError = null, statusMessage = null)
            repository.createNewsletter(request)
                .onSuccess {
                    // A failed reload is not reported: getOrNull turns it into an empty list,
                    // which replaces the shown newsletters while the success message still
                    // appears.
                    val reloaded = repository.newsletters().getOrNull()?.newsletters.orEmpty()
                    _state.value = _state.value.copy(
                        isSaving = false,
                        statusMessage = it.message ?: "Newsletter gespeichert",
                        newsletters = reloaded,
                    )
                }
                .onFailure {
                    // ErrorMapper may return null, so a fixed German fallback text ensures an
                    // error is always shown.
                    _state.value = _state.value.copy(isSaving = false, actionError = ErrorMapper.mapError(it) ?: "Newsletter konnte nicht gespeichert werden.")
                }
        }
    }

    /**
     * The patch map goes to the repository unchanged; only the listed fields are meant to change.
     */
    fun updateNewsletter(id: String, patch: Map<String, Any>) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isSaving = true, actionError = null, statusMessage = null)
            repository.updateNewsletter(id, patch)
                .onSuccess {
                    val reloaded = repository.newsletters().getOrNull()?.newsletters.orEmpty()
                    _state.value = _state.value.copy(
                        isSaving = false,
                        statusMessage = it.message ?: "Newsletter aktualisiert",
                        newsletters = reloaded,
                    )
                }
                .onFailure {
                    _state.value = _state.value.copy(isSaving = false, actionError = ErrorMapper.mapError(it) ?: "Newsletter konnte nicht aktualisiert werden.")
                }
        }
    }

    fun sendNewsletter(id: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isSaving = true, actionError = null, statusMessage = null)
            repository.sendNewsletter(id)
                .onSuccess {
                    // The list is reloaded after sending too, so the updated newsletters replace
                    // the old ones.
                    val reloaded = repository.newsletters().getOrNull()?.newsletters.orEmpty()
                    _state.value = _state.value.copy(
                        isSaving = false,
                        statusMessage = it.message ?: "Newsletter versendet",
                        newsletters = reloaded,
                    )
                }
                .onFailure {
                    _state.value = _state.value.copy(isSaving = false, actionError = ErrorMapper.mapError(it) ?: "Newsletter konnte nicht versendet werden.")
                }
        }
    }

    fun deleteNewsletter(id: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isSaving = true, actionError = null, statusMessage = null)
            repository.deleteNewsletter(id)
                .onSuccess {
                    // Reloading after delete removes the deleted newsletter from the list.
                    val reloaded = repository.newsletters().getOrNull()?.newsletters.orEmpty()
                    _state.value = _state.value.copy(
                        isSaving = false,
                        statusMessage = it.message ?: "Newsletter gelöscht",
                        newsletters = reloaded,
                    )
                }
                .onFailure {
                    _state.value = _state.value.copy(isSaving = false, actionError = ErrorMapper.mapError(it) ?: "Newsletter konnte nicht gelöscht werden.")
                }
        }
    }

}
