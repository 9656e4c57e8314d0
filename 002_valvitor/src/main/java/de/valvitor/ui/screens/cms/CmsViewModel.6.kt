package de.valvitor.ui.screens.cms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.valvitor.data.NewsSaveRequest
import de.valvitor.repositories.CmsRepository
import de.valvitor.ui.util.ErrorMapper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CmsViewModel(
    private val repository: CmsRepository = CmsRepository()
) : ViewModel() {

    private val _state = MutableStateFlow(CmsUiState())

    fun bulkSetPublic(ids: List<String>, makePublic: Boolean) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null, message = null)
            // Ids missing from the loaded list are skipped silently, so only items already shown
            // can be bulk-updated.
            ids.forEach { id ->
                val news = _state.value.news.find { it.id == id } ?: return@forEach
                // Every other field is copied from the loaded item, so only the visibility flag
                // changes in the saved request.
                val request = NewsSaveRequest(
                    id = news.id,
                    title = news.title,
                    content = news.content,
                    isPublic = makePublic,
                    isHidden = news.isHidden,
                    expiresAt = news.expiresAt
                )
                // The save result is not checked, so one failed id does not stop the remaining ids
                // or change the final message.
                repository.saveNews(request)
            }
            // The list is reloaded once after all saves rather than after each.
            val finalNews = repository.news().getOrNull()?.news
            // If the reload fails, the list is replaced by an empty one instead of keeping the
            // previous items.
            _state.value = _state.value.copy(isLoading = false, message = "Bulk-Update abgeschlossen.", news = finalNews ?: emptyList())
        }
    }

    fun bulkSetHidden(ids: List<String>, makeHidden: Boolean) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null, message = null)
            ids.forEach { id ->
                val news = _state.value.news.find { it.id == id } ?: return@forEach
                val request = NewsSaveRequest(
                    id = news.id,
                    title = news.title,
                    content = news.content,
                    isPublic = news.isPublic,
                    isHidden = makeHidden,
                    expiresAt = news.expiresAt
                )
                repository.saveNews(request)
            }
            val finalNews = repository.news().getOrNull()?.news
            _state.value = _state.value.copy(isLoading = false, message = "Bulk-Update abgeschlossen.", news = finalNews ?: emptyList())
        }
    }

    fun bulkDelete(ids: List<String>) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null, message = null)
            ids.forEach { id ->
                repository.deleteNews(id)
            }
            val finalNews = repository.news().getOrNull()?.news
            _state.value = _state.value.copy(isLoading = false, message = "Bulk-Löschung abgeschlossen.", news = finalNews ?: emptyList())
        }
    }

    fun deleteNews(id: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null, message = null)
            repository.deleteNews(id)
                .onSuccess {
                    // If this reload fails after a successful delete, the list is shown as empty.
                    val fresh = repository.news().getOrNull()?.news
                    _state.value = _state.value.copy(isLoading = false, message = it.message ?: "Nachricht gelöscht.", news = fresh ?: emptyList())
                }
                .onFailure {
                    // A mapped error text takes precedence over the generic fallback.
                    val msg = ErrorMapper.mapError(it) ?: "News konnten nicht gelöscht werden."
                    _state.value = _state.value.copy(isLoading = false, error = msg)
                }
        }
    }
}
