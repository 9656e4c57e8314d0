/*
 * Checks the four contact fields locally, then sends a trimmed ContactRequest through
 * ContactRepository on viewModelScope. Every step replaces the whole ContactUiState instead of
 * copying it, so field errors, the sending flag and messages from an earlier attempt never carry
 * over.
 */
package de.valvitor.ui.screens.contact

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.data.ContactRequest
import de.valvitor.repositories.ContactRepository
import de.valvitor.ui.components.isValidEmail
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

data class ContactUiState(
    val fieldErrors: Map<String, String> = emptyMap(),
    val isSending: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
)

@HiltViewModel
class ContactViewModel @Inject constructor(
    private val repository: ContactRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(ContactUiState())
    val state: StateFlow<ContactUiState> = _state

    fun send(name: String, email: String, subject: String, message: String) {
        // All four checks run, so several fields can fail together; each failing field adds one
        // German message, keyed by the field name the screen looks up.
        val errors = buildMap {
            if (name.isBlank()) put("name", "Bitte geben Sie Ihren Namen ein.")
            // The email is trimmed before it is checked, which matches the trimmed value that is
            // later sent.
            if (!email.trim().isValidEmail()) put("email", "Bitte geben Sie eine gültige E-Mail-Adresse ein.")
            if (subject.isBlank()) put("subject", "Bitte geben Sie einen Betreff ein.")
            if (message.isBlank()) put("message", "Bitte geben Sie eine Nachricht ein.")
        }
        if (errors.isNotEmpty()) {
            _state.value = ContactUiState(fieldErrors = errors, errorMessage = "Bitte prüfen Sie die markierten Felder.")
            return
        }
        // Clears earlier errors and messages while the request runs; the coroutine then overwrites
        // this state with the outcome.
        _state.value = ContactUiState(isSending = true)
        viewModelScope.launch {
            repository.send(ContactRequest(name.trim(), email.trim(), subject.trim(), message.trim()))
                .onSuccess {
                    // The server's message is shown when it has one; the default thanks text is
                    // used when it is null.
                    _state.value = ContactUiState(successMessage = it.message ?: "Vielen Dank, Ihre Nachricht wurde gesendet.")
                }
                .onFailure { e ->
                    _state.value = ContactUiState(errorMessage = ErrorMapper.mapError(e) ?: "Nachricht konnte nicht gesendet werden.")
                }
        }
    }
}
