/*
 * Keeps the email for a password reset. It checks the address locally, calls
 * LoginRepository.resetPassword on viewModelScope, and turns the Result into either message or
 * errorMessage.
 */
package de.valvitor.ui.screens.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.repositories.LoginRepository
import de.valvitor.ui.components.isValidEmail
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

data class PasswordResetUiState(
    val email: String = "",
    val isSubmitting: Boolean = false,
    val message: String? = null,
    val errorMessage: String? = null,
)

@HiltViewModel
class PasswordResetViewModel @Inject constructor(
    private val repository: LoginRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(PasswordResetUiState())
    val state: StateFlow<PasswordResetUiState> = _state

    fun setEmail(value: String) {
        // Typing clears the last error, so a stale message does not stay under a corrected
        // address.
        _state.value = _state.value.copy(email = value, errorMessage = null)
    }

    fun submit() {
        val current = _state.value
        if (!current.email.isValidEmail()) {
            // A failed check only sets errorMessage and never starts a request.
            _state.value = current.copy(errorMessage = "Bitte geben Sie eine gültige E-Mail-Adresse ein.")
            return
        }
        viewModelScope.launch {
            // Starts from the snapshot taken before launch, clearing any earlier outcome before
            // the request runs.
            _state.value = current.copy(isSubmitting = true, message = null, errorMessage = null)
            repository.resetPassword(current.email.trim())
                .onSuccess {
                    // Copies the latest state, so the email stays in the field after success or
                    // failure.
                    _state.value = _state.value.copy(
                        isSubmitting = false,
                        message = it.message ?: "Falls ein Konto existiert, wurde eine E-Mail zum Zurücksetzen versendet.",
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isSubmitting = false,
                        errorMessage = ErrorMapper.mapError(e) ?: "Passwort konnte nicht zurückgesetzt werden.",
                    )
                }
        }
    }
}
