/*
 * Keeps the e-mail address, the public newsletter groups and the user's chosen group ids, and
 * sends subscribe or unsubscribe requests. Both requests go through submit, which validates the
 * address, tracks isSubmitting and calls onDone only on success.
 */
package de.valvitor.ui.screens.newsletter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.data.NewsletterGroupDto
import de.valvitor.repositories.NewsletterRepository
import de.valvitor.ui.components.isValidEmail
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

data class NewsletterUiState(
    val email: String = "",
    val groups: List<NewsletterGroupDto> = emptyList(),
    val selectedGroups: Set<String> = emptySet(),
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
)

/**
 * Serves both the subscribe and the unsubscribe screen; only subscribing needs the groups.
 */
@HiltViewModel
class NewsletterViewModel @Inject constructor(
    private val repository: NewsletterRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(NewsletterUiState())
    val state: StateFlow<NewsletterUiState> = _state

    fun loadGroups() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorMessage = null)
            repository.publicGroups()
                .onSuccess { _state.value = _state.value.copy(isLoading = false, groups = it) }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        errorMessage = ErrorMapper.mapError(e) ?: "Newsletter-Gruppen konnten nicht geladen werden.",
                    )
                }
        }
    }

    fun setEmail(value: String) {
        _state.value = _state.value.copy(email = value, errorMessage = null)
    }

    fun toggleGroup(id: String, selected: Boolean) {
        val current = _state.value
        // Set arithmetic makes repeated adds or removes of the same id harmless.
        _state.value = current.copy(selectedGroups = if (selected) current.selectedGroups + id else current.selectedGroups - id)
    }

    /**
     * selectedGroups is read when the call runs inside the coroutine and is sent as a list; an
     * empty selection is sent as an empty list.
     */
    fun subscribe(onDone: () -> Unit) = submit(onDone) { repository.subscribe(it, _state.value.selectedGroups.toList()) }

    fun unsubscribe(onDone: () -> Unit) = submit(onDone) { repository.unsubscribe(it) }

    /**
     * The value inside call's result is ignored and only success or failure matters, so any Result
     * type fits.
     */
    private fun submit(onDone: () -> Unit, call: suspend (String) -> Result<*>) {
        val current = _state.value
        // An invalid address sets the error and returns before any request is launched.
        if (!current.email.isValidEmail()) {
            _state.value = current.copy(errorMessage = "Bitte geben Sie eine gültige E-Mail-Adresse ein.")
            return
        }
        viewModelScope.launch {
            _state.value = current.copy(isSubmitting = true, errorMessage = null)
            // The address is trimmed only for sending; the check above sees it as typed.
            call(current.email.trim())
                .onSuccess {
                    _state.value = _state.value.copy(isSubmitting = false)
                    onDone()
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isSubmitting = false,
                        errorMessage = ErrorMapper.mapError(e) ?: "Die Anfrage ist fehlgeschlagen.",
                    )
                }
        }
    }
}
