package de.valvitor.ui.screens.cms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.valvitor.repositories.CmsRepository
import de.valvitor.repositories.MeisterschaftResult
import de.valvitor.ui.util.ErrorMapper
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Keeps all CMS screen state in one CmsUiState that each step replaces through copy, so fields not
 * named in a step keep their values.
 */
class CmsViewModel(
    private val repository: CmsRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(CmsUiState())

    /** Password-Reset-Diagnose neu laden. */
    fun loadPasswordResetDiagnostics(email: String, failedOnly: Boolean) {
        viewModelScope.launch {
            // Clears a stale error before loading but leaves any message in place.
            _state.value = _state.value.copy(
                isLoadingDiagnostics = true,
                diagnosticsEmail = email.trim(),
                diagnosticsFailedOnly = failedOnly,
                error = null,
            )
            // A blank email is sent as null. The trimmed text shown while loading is then replaced
            // by the server's searchedEmail, or "" when it returns none.
            repository.passwordResetDiagnostics(email.trim().ifBlank { null }, failedOnly)
                .onSuccess { result ->
                    _state.value = _state.value.copy(
                        isLoadingDiagnostics = false,
                        diagnostics = result.attempts,
                        diagnosticsUsers = result.matchingUsers,
                        diagnosticsRetentionHours = result.retentionHours,
                        diagnosticsEmail = result.searchedEmail ?: "",
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isLoadingDiagnostics = false,
                        diagnostics = emptyList(),
                        diagnosticsUsers = emptyList(),
                        error = ErrorMapper.mapError(e) ?: "Passwort-Reset-Diagnose konnte nicht geladen werden."
                    )
                }
        }
    }

    /** Vereinsmeisterschaften speichern. */
    fun saveVereinsmeisterschaften(results: List<MeisterschaftResult>) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isSavingMeisterschaften = true, error = null, message = null)
            // On success the submitted list becomes the shown state, not data read back from the
            // server.
            repository.saveVereinsmeisterschaften(results)
                .onSuccess { response ->
                    _state.value = _state.value.copy(
                        isSavingMeisterschaften = false,
                        message = response.message ?: "Vereinsmeisterschaften gespeichert.",
                        meisterschaften = results,
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isSavingMeisterschaften = false,
                        error = ErrorMapper.mapError(e) ?: "Vereinsmeisterschaften konnten nicht gespeichert werden."
                    )
                }
        }
    }

    /** Sportbetrieb-Daten laden (Termine, Mannschaften, Spielplan). */
    fun loadSportbetrieb() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoadingSportbetrieb = true, error = null, message = null)
            // Termine, seasons and spielplan requests start together. Spielplan keeps running
            // while the mannschaften request below waits for the season.
            val termineDeferred = async { repository.termine() }
            val seasonsResponseDeferred = async { repository.mannschaftenSeasons() }
            val spielplanDeferred = async { repository.spielplan(season = null) }
            val termineResult = termineDeferred.await()
            val seasonsResponseResult = seasonsResponseDeferred.await()
            val seasonsResponse = seasonsResponseResult.getOrNull()
            // Selected season, else the server's default, else the current one, else the first listed
            val selectedSeason = _state.value.sportMannschaftenSeason.takeIf { it.isNotBlank() }
                ?: seasonsResponse?.defaultSeason?.ifBlank { null }
                ?: seasonsResponse?.currentSeason?.ifBlank { null }
                ?: seasonsResponse?.seasons?.firstOrNull()
                ?: ""
            // Must run after the seasons response, because the season it asks for depends on it. A
            // blank season is sent as null.
            val mannschaftenResult = repository.mannschaften(selectedSeason.ifBlank { null })
            val spielplanResult = spielplanDeferred.await()

            // Each request fails on its own. Whatever succeeded is still shown, and all messages
            // are joined with "; ".
            val sportErrors = listOfNotNull(
                ErrorMapper.mapError(termineResult.exceptionOrNull()),
                ErrorMapper.mapError(seasonsResponseResult.exceptionOrNull()),
                ErrorMapper.mapError(mannschaftenResult.exceptionOrNull()),
                ErrorMapper.mapError(spielplanResult.exceptionOrNull())
            )

            val spielplanResp = spielplanResult.getOrNull()
            val headers = spielplanResp?.headers ?: emptyList()
            // Each spielplan row is rebuilt in header order so its cells line up with
            // spielplanHeaders. With no response, headers and rows are both empty.
            _state.value = _state.value.copy(
                isLoadingSportbetrieb = false,
                termine = termineResult.getOrNull() ?: emptyList(),
                mannschaften = mannschaftenResult.getOrNull() ?: emptyList(),
                mannschaftenSeasons = seasonsResponse?.seasons ?: emptyList(),
                sportMannschaftenSeason = selectedSeason,
                spielplanHeaders = headers,
                spielplanRows = spielplanResp?.data?.map { row ->
                    headers.map { header -> row.valueForHeader(header) }
                } ?: emptyList(),
                spielplanSeason = spielplanResp?.season ?: "",
                spielplanSeasons = spielplanResp?.seasons ?: emptyList(),
                error = sportErrors.takeIf { it.isNotEmpty() }?.joinToString("; ")
            )
        }
    }

}
