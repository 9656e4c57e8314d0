/*
 * Holds the login screen's state in a single StateFlow and updates it in response to UI calls. On
 * creation it asks the login repository for the current session. login validates email and
 * password before calling the repository, while passkeyLogin goes straight to the passkey
 * repository with whatever email is entered. Each successful login also starts push token
 * registration and fills in the user name and roles. logout replaces the state with a fresh
 * LoginUiState once the repository call returns.
 */
package de.valvitor.ui.screens.login

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.repositories.LoginRepository
import de.valvitor.repositories.PasskeyRepository
import de.valvitor.repositories.PushTokenRepository
import de.valvitor.ui.components.isValidEmail
import de.valvitor.ui.navigation.navigationRoles
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val repository: LoginRepository,
    private val passkeyRepository: PasskeyRepository,
    private val pushTokenRepository: PushTokenRepository
) : ViewModel() {

    /**
     * Only this class writes the state; callers read it through the read-only state property
     * below.
     */
    private val _state = MutableStateFlow(LoginUiState())
    val state: StateFlow<LoginUiState> = _state

    init {
        viewModelScope.launch {
            // On success the name is preferred over the email for display, and roles are derived
            // through navigationRoles rather than read directly from the user.
            repository.status()
                .onSuccess { status ->
                    _state.value = _state.value.copy(
                        isCheckingSession = false,
                        isLoggedIn = status.isLoggedIn,
                        userName = status.user?.name ?: status.user?.email,
                        roles = status.navigationRoles().toList()
                    )
                }
                .onFailure {
                    // A failed status check only clears the checking flag, so isLoggedIn, userName
                    // and roles keep their defaults.
                    _state.value = _state.value.copy(isCheckingSession = false)
                }
        }
    }

    fun setEmail(value: String) {
        // Editing a field removes that field's validation error and the general error message, but
        // keeps any error on the other field.
        _state.value = _state.value.copy(email = value, fieldErrors = _state.value.fieldErrors - "email", errorMessage = null)
    }

    fun setPassword(value: String) {
        _state.value = _state.value.copy(password = value, fieldErrors = _state.value.fieldErrors - "password", errorMessage = null)
    }

    fun login() {
        val current = _state.value
        // Both checks always run so every invalid field is marked at once; for example, a
        // malformed email plus a blank password yields two entries and no network call.
        val fieldErrors = buildMap {
            if (!current.email.isValidEmail()) put("email", "Bitte geben Sie eine gültige E-Mail-Adresse ein.")
            if (current.password.isBlank()) put("password", "Bitte geben Sie Ihr Passwort ein.")
        }
        if (fieldErrors.isNotEmpty()) {
            _state.value = current.copy(fieldErrors = fieldErrors, errorMessage = "Bitte prüfen Sie die markierten Felder.")
            return
        }

        viewModelScope.launch {
            // Every copy in this coroutine is built from current, the snapshot taken before
            // launching, rather than from the latest state.
            _state.value = current.copy(isLoading = true, errorMessage = null, successMessage = null)
            // On success, push registration runs in its own child coroutine, so the state update
            // that follows is not held up by it.
            repository.login(current.email, current.password)
                .onSuccess { response ->
                    launch { pushTokenRepository.registerCurrentDevice() }
                    // Here roles come straight from the response user, falling back to an empty
                    // list when there is no user; the password is cleared from state.
                    _state.value = current.copy(
                        isLoading = false,
                        isCheckingSession = false,
                        isLoggedIn = true,
                        userName = response.user?.name ?: response.user?.email,
                        roles = response.user?.roles ?: emptyList(),
                        password = "",
                        successMessage = "Anmeldung erfolgreich."
                    )
                }
                .onFailure { error ->
                    _state.value = current.copy(
                        isLoading = false,
                        errorMessage = error.message ?: "Anmeldung fehlgeschlagen."
                    )
                }
        }
    }

    fun passkeyLogin(context: Context) {
        val current = _state.value
        viewModelScope.launch {
            _state.value = current.copy(isLoading = true, errorMessage = null, successMessage = null)
            // No validation runs on this path, so a blank email is passed to the passkey
            // repository unchanged.
            passkeyRepository.login(context, current.email)
                .onSuccess { response ->
                    launch { pushTokenRepository.registerCurrentDevice() }
                    _state.value = current.copy(
                        isLoading = false,
                        isCheckingSession = false,
                        isLoggedIn = true,
                        userName = response.user?.name ?: response.user?.email,
                        roles = response.user?.roles ?: emptyList(),
                        password = "",
                        successMessage = "Passkey-Anmeldung erfolgreich."
                    )
                }
                .onFailure { error ->
                    _state.value = current.copy(
                        isLoading = false,
                        isCheckingSession = false,
                        errorMessage = error.message ?: "Passkey-Anmeldung fehlgeschlagen."
                    )
                }
        }
    }

    fun logout() {
        viewModelScope.launch {
            // The result of logout() is not inspected; the state is reset either way, dropping the
            // email, roles and any errors.
            repository.logout()
            _state.value = LoginUiState(
                successMessage = "Sie wurden abgemeldet.",
                isCheckingSession = false
            )
        }
    }
}
