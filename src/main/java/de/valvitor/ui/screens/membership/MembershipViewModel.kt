/*
 * Holds the membership request being edited and submits it, recording the reply's message and PDF
 * Uri or an error. update replaces the request as the form changes, and submit checks the required
 * fields before anything is sent.
 */
package de.valvitor.ui.screens.membership

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.data.MembershipRequest
import de.valvitor.repositories.MembershipRepository
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

data class MembershipUiState(
    val request: MembershipRequest = MembershipRequest(),
    val isSubmitting: Boolean = false,
    val message: String? = null,
    val errorMessage: String? = null,
    /** content:// Uri of the saved PDF, null until one was saved. */
    val pdfUri: String? = null,
)

@HiltViewModel
class MembershipViewModel @Inject constructor(
    private val repository: MembershipRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(MembershipUiState())
    val state: StateFlow<MembershipUiState> = _state

    fun update(request: MembershipRequest) {
        _state.value = _state.value.copy(request = request, errorMessage = null)
    }

    fun submit() {
        val current = _state.value
        // Only first name, last name and e-mail are required. Blank means empty or whitespace, and
        // failing here launches nothing.
        if (current.request.firstName.isBlank() || current.request.lastName.isBlank() || current.request.email.isBlank()) {
            _state.value = current.copy(errorMessage = "Bitte füllen Sie mindestens Vorname, Nachname und E-Mail aus.")
            return
        }
        viewModelScope.launch {
            // Built from the snapshot taken before launch. The old message and PDF Uri are
            // cleared, so a new submission never shows the previous document.
            _state.value = current.copy(isSubmitting = true, message = null, errorMessage = null, pdfUri = null)
            repository.submit(current.request)
                .onSuccess { doc ->
                    _state.value = _state.value.copy(isSubmitting = false, message = doc.message, pdfUri = doc.downloadedUrl)
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isSubmitting = false,
                        errorMessage = ErrorMapper.mapError(e) ?: "Der Antrag konnte nicht übermittelt werden.",
                    )
                }
        }
    }
}
