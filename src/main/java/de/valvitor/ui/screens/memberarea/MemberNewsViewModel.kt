package de.valvitor.ui.screens.memberarea

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.data.ConnectivityMonitor
import de.valvitor.data.NewsDto
import de.valvitor.data.NewsSaveRequest
import de.valvitor.repositories.MemberAreaRepository
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

data class MemberNewsUiState(
    val loading: Boolean = false,
    val saving: Boolean = false,
    val error: String? = null,
    val message: String? = null,
    val news: List<NewsDto> = emptyList(),
)

@HiltViewModel
class MemberNewsViewModel @Inject constructor(
    private val repository: MemberAreaRepository,
    connectivityMonitor: ConnectivityMonitor,
) : ViewModel() {
    private val _state = MutableStateFlow(MemberNewsUiState())
    val state: StateFlow<MemberNewsUiState> = _state

    init {
        loadAndReloadOnReconnect(connectivityMonitor, ::load)
    }

    fun load() {
        viewModelScope.launch {
            // Only the error is cleared here. The message is kept so that "News gespeichert."
            // survives the reload that write() starts.
            _state.value = _state.value.copy(loading = true, error = null)
            // On failure the previous list is kept.
            repository.news()
                .onSuccess { _state.value = _state.value.copy(loading = false, news = it.news) }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        loading = false,
                        error = ErrorMapper.mapError(e) ?: "News konnten nicht geladen werden.",
                    )
                }
        }
    }

    /** Saves a new entry (id null) or an edited one; the other fields are kept as they were. */
    fun save(news: NewsDto) = write("News gespeichert.", "News konnten nicht gespeichert werden.") {
        // isHidden and expiresAt are not in the editor, so they go back exactly as loaded. A new
        // entry sends NewsDto's defaults.
        repository.saveNews(
            NewsSaveRequest(
                id = news.id,
                title = news.title,
                content = news.content,
                isPublic = news.isPublic,
                isHidden = news.isHidden,
                expiresAt = news.expiresAt,
            )
        )
    }

    fun delete(id: String) = write("News gelöscht.", "News konnten nicht gelöscht werden.") {
        repository.deleteNews(id)
    }

    /**
     * The screen disables its write buttons while saving is true. Success reports done and
     * reloads, and failure uses the mapped error or the fallback.
     */
    private fun write(done: String, fallback: String, action: suspend () -> Result<Unit>) {
        viewModelScope.launch {
            // Both the error and the message are cleared so an old status does not stay next to
            // the new action.
            _state.value = _state.value.copy(saving = true, error = null, message = null)
            action()
                .onSuccess {
                    _state.value = _state.value.copy(saving = false, message = done)
                    // Reloading after success makes the list match the server, and load keeps the
                    // message.
                    load()
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(saving = false, error = ErrorMapper.mapError(e) ?: fallback)
                }
        }
    }
}
