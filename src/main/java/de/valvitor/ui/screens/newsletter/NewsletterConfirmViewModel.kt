/*
 * Holds the confirmation code that the user types or the screen passes in, and confirms it through
 * the newsletter repository. The caller's onDone runs only after a successful confirmation, once
 * isSubmitting is cleared.
 */
package de.valvitor.ui.screens.newsletter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.repositories.NewsletterRepository
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

data class NewsletterConfirmUiState(
    val token: String = "",
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
)

@HiltViewModel
class NewsletterConfirmViewModel @Inject constructor(
    private val repository: NewsletterRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(NewsletterConfirmUiState())
    val state: StateFlow<NewsletterConfirmUiState> = _state

    fun setToken(value: String) {
        // Editing the code clears an earlier error.
        _state.value = _state.value.copy(token = value, errorMessage = null)
    }

    fun confirm(onDone: () -> Unit) {
        // The code is trimmed before the check and before sending, so a pasted code with
        // surrounding spaces still works. A blank code sets an error and nothing is sent.
        val token = _state.value.token.trim()
        if (token.isBlank()) {
            _state.value = _state.value.copy(errorMessage = "Bitte geben Sie den Code aus der Bestätigungs-E-Mail ein.")
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(isSubmitting = true, errorMessage = null)
            repository.confirm(token)
                .onSuccess {
                    _state.value = _state.value.copy(isSubmitting = false)
                    onDone()
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isSubmitting = false,
                        errorMessage = ErrorMapper.mapError(e) ?: "Bestätigung fehlgeschlagen.",
                    )
                }
        }
    }
}
