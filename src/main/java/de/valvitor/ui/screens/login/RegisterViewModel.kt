/*
 * Holds the name, email and password for a registration, checks them locally, and calls
 * LoginRepository.register on viewModelScope. Success resets the form to a fresh state that
 * carries the message; failure keeps the inputs and sets errorMessage.
 */
package de.valvitor.ui.screens.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.data.RegistrationRequest
import de.valvitor.repositories.LoginRepository
import de.valvitor.ui.components.isValidEmail
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

data class RegisterUiState(
    val name: String = "",
    val email: String = "",
    val password: String = "",
    val isSubmitting: Boolean = false,
    val message: String? = null,
    val errorMessage: String? = null,
)

@HiltViewModel
class RegisterViewModel @Inject constructor(
    private val repository: LoginRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(RegisterUiState())
    val state: StateFlow<RegisterUiState> = _state

    /**
     * Replaces the whole state with the caller's copy and clears any error it carries.
     */
    fun update(value: RegisterUiState) {
        _state.value = value.copy(errorMessage = null)
    }

    fun register() {
        val current = _state.value
        // The checks run in order (name, email, password), and only the first failure is reported.
        // With a blank name and a bad email, only the name message appears.
        val error = when {
            current.name.isBlank() -> "Bitte geben Sie Ihren Namen ein."
            !current.email.isValidEmail() -> "Bitte geben Sie eine gültige E-Mail-Adresse ein."
            current.password.isBlank() -> "Bitte geben Sie ein Passwort ein."
            else -> null
        }
        if (error != null) {
            _state.value = current.copy(errorMessage = error)
            return
        }
        viewModelScope.launch {
            _state.value = current.copy(isSubmitting = true, message = null, errorMessage = null)
            // Name and email are trimmed, and the password is sent exactly as typed.
            repository.register(RegistrationRequest(current.name.trim(), current.email.trim(), current.password))
                .onSuccess {
                    // A fresh state clears every input, the password included, and keeps only the
                    // success message.
                    _state.value = RegisterUiState(
                        message = it.message ?: "Registrierung erfolgreich. Ihr Konto wird nach Prüfung freigeschaltet.",
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isSubmitting = false,
                        errorMessage = ErrorMapper.mapError(e) ?: "Registrierung fehlgeschlagen.",
                    )
                }
        }
    }
}
