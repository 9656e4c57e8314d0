/*
 * Holds the profile screen's state in one StateFlow and works with the profile and passkey
 * repositories. Loading starts at construction: it fetches the profile, then the passkey list, and
 * keeps the current form if the profile call fails. Saving checks the password fields locally,
 * sends the whole form as one update request and replaces the form with what the server returns.
 * Adding and removing passkeys share one helper, which sets isSaving, runs the call and then
 * reloads the passkey list whatever the outcome.
 */
package de.valvitor.ui.screens.profile

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.data.PasskeyDto
import de.valvitor.data.ProfileResponse
import de.valvitor.data.ProfileUpdateRequest
import de.valvitor.data.ProfileVisibilityDto
import de.valvitor.repositories.PasskeyRepository
import de.valvitor.repositories.ProfileRepository
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * isLoading starts true, so the first frame shows the loading row before load has run.
 */
data class ProfileUiState(
    val form: ProfileFormState = ProfileFormState(),
    val passkeys: List<PasskeyDto> = emptyList(),
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val message: String? = null,
    val errorMessage: String? = null,
)

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val repository: ProfileRepository,
    private val passkeyRepository: PasskeyRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(ProfileUiState())
    val state: StateFlow<ProfileUiState> = _state

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorMessage = null)
            val profile = repository.profile()
            // A failed passkey listing is not reported; it yields an empty list. Only a profile
            // failure sets errorMessage.
            val passkeys = passkeyRepository.list().getOrNull()?.passkeys.orEmpty()
            // On a profile failure the form keeps whatever state holds, including edits made while
            // the request ran.
            _state.value = _state.value.copy(
                isLoading = false,
                form = profile.getOrNull()?.toForm() ?: _state.value.form,
                passkeys = passkeys,
                errorMessage = profile.exceptionOrNull()?.let { ErrorMapper.mapError(it) ?: "Profil konnte nicht geladen werden." },
            )
        }
    }

    fun update(form: ProfileFormState) {
        // Any edit clears both messages, so an old success or error text disappears as soon as the
        // user changes a field.
        _state.value = _state.value.copy(form = form, message = null, errorMessage = null)
    }

    fun save() {
        // The form is captured before the coroutine starts, so edits made while the request runs
        // are not sent.
        val form = _state.value.form
        // With both new-password fields empty they match, so a save that changes only profile data
        // passes this check.
        if (form.newPassword != form.confirmPassword) {
            _state.value = _state.value.copy(errorMessage = "Die neuen Passwörter stimmen nicht überein.")
            return
        }
        // A new password made only of spaces counts as set because of isNotEmpty, while a current
        // password made only of spaces counts as missing because of isBlank.
        if (form.newPassword.isNotEmpty() && form.currentPassword.isBlank()) {
            _state.value = _state.value.copy(errorMessage = "Bitte geben Sie Ihr aktuelles Passwort ein.")
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(isSaving = true, message = null, errorMessage = null)
            // Empty password fields become null, so a request without a password change carries no
            // password values.
            val request = ProfileUpdateRequest(
                name = form.name,
                email = form.email,
                phone = form.phone,
                birthDate = form.birthDate,
                visibility = ProfileVisibilityDto(form.showEmail, form.showPhone, form.showAddress, form.showBirthday),
                currentPassword = form.currentPassword.ifEmpty { null },
                newPassword = form.newPassword.ifEmpty { null },
            )
            repository.update(request)
                .onSuccess {
                    // The form is rebuilt from the response through toForm, which does not pass
                    // the password fields, so they return to ProfileFormState's defaults.
                    _state.value = _state.value.copy(isSaving = false, form = it.toForm(), message = it.message ?: "Profil gespeichert.")
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isSaving = false,
                        errorMessage = ErrorMapper.mapError(e) ?: "Profil konnte nicht gespeichert werden.",
                    )
                }
        }
    }

    fun addPasskey(context: Context) = passkeyAction("Passkey hinzugefügt.") { passkeyRepository.register(context) }

    fun removePasskey(id: String) = passkeyAction("Passkey entfernt.") { passkeyRepository.remove(id) }

    /**
     * Result<*> lets register and remove return different payloads; only success or failure is
     * read.
     */
    private fun passkeyAction(successMessage: String, call: suspend () -> Result<*>) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isSaving = true, message = null, errorMessage = null)
            val result = call()
            // The list is reloaded after both success and failure. If that reload fails, the
            // previous list is kept.
            _state.value = _state.value.copy(
                isSaving = false,
                passkeys = passkeyRepository.list().getOrNull()?.passkeys ?: _state.value.passkeys,
                message = if (result.isSuccess) successMessage else null,
                errorMessage = result.exceptionOrNull()?.let { ErrorMapper.mapError(it) ?: "Passkey-Aktion fehlgeschlagen." },
            )
        }
    }
}

/**
 * Maps only the profile fields and visibility flags; the password fields keep their defaults.
 */
private fun ProfileResponse.toForm() = ProfileFormState(
    name = name,
    email = email,
    phone = phone,
    birthDate = birthDate,
    showEmail = visibility.showEmail,
    showPhone = visibility.showPhone,
    showAddress = visibility.showAddress,
    showBirthday = visibility.showBirthday,
)
