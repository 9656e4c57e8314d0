package de.valvitor.ui.screens.cms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.valvitor.data.TerminDto
import de.valvitor.repositories.CmsMannschaftRow
import de.valvitor.repositories.CmsRepository
import de.valvitor.ui.util.ErrorMapper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Each action first clears sportError and sportMessage, so only the latest outcome is shown.
 */
class CmsViewModel : ViewModel() {
    private val repository = CmsRepository()
    private val _state = MutableStateFlow(CmsUiState())

    fun loadSportMannschaftenSeason(season: String) {
        viewModelScope.launch {
            // The season is recorded before loading, so it holds the requested value even if the
            // load fails.
            _state.value = _state.value.copy(sportLoading = true, sportError = null, sportMessage = null, sportSeason = season)
            repository.mannschaften(season)
                .onSuccess { rows -> _state.value = _state.value.copy(sportMannschaften = rows, sportLoading = false) }
                .onFailure { error ->
                    _state.value = _state.value.copy(
                        sportLoading = false,
                        sportError = ErrorMapper.mapError(error) ?: "Mannschaften konnten nicht geladen werden."
                    )
                }
        }
    }

    fun saveSportTermin(original: TerminDto?, termin: TerminDto) {
        viewModelScope.launch {
            _state.value = _state.value.copy(sportSaving = true, sportError = null, sportMessage = null)
            // An edited entry is replaced: the original is deleted before the new one is saved.
            if (original != null) {
                val deleted = repository.deleteTermin(original)
                val deleteError = deleted.exceptionOrNull()
                // If removing the original fails, the new entry is not saved, which avoids keeping
                // both the old and new versions.
                if (deleteError != null) {
                    _state.value = _state.value.copy(
                        sportSaving = false,
                        sportError = ErrorMapper.mapError(
                            deleteError
                        ) ?: "Alter Termin konnte nicht ersetzt werden."
                    )
                    return@launch
                }
            }
            // After saving, the list is reloaded; if that reload fails, the previous list stays
            // and the save is still reported as done.
            repository.saveTermin(termin)
                .onSuccess { saved ->
                    val termine = repository.managedTermine().getOrElse { _state.value.sportTermine }
                    _state.value = _state.value.copy(sportTermine = termine, sportSaving = false, sportMessage = saved.message ?: "Termin gespeichert.")
                }
                .onFailure { error -> _state.value = _state.value.copy(sportSaving = false, sportError = ErrorMapper.mapError(error) ?: "Termin konnte nicht gespeichert werden.") }
        }
    }

    fun deleteSportTermin(termin: TerminDto) {
        viewModelScope.launch {
            _state.value = _state.value.copy(sportSaving = true, sportError = null, sportMessage = null)
            // On success the entry is dropped locally by equality instead of reloading, so every
            // equal entry in the list goes.
            repository.deleteTermin(termin)
                .onSuccess { response ->
                    _state.value = _state.value.copy(
                        sportTermine = _state.value.sportTermine.filterNot { it == termin },
                        sportSaving = false,
                        sportMessage = response.message ?: "Termin gelöscht."
                    )
                }
                .onFailure { error -> _state.value = _state.value.copy(sportSaving = false, sportError = ErrorMapper.mapError(error) ?: "Termin konnte nicht gelöscht werden.") }
        }
    }

    fun saveSportMannschaften(season: String, rows: List<CmsMannschaftRow>) {
        viewModelScope.launch {
            _state.value = _state.value.copy(sportSaving = true, sportError = null, sportMessage = null)
            // A blank season, such as "  ", is sent as null. On success the local list becomes the
            // submitted rows.
            repository.saveMannschaften(season.ifBlank { null }, rows)
                .onSuccess { response -> _state.value = _state.value.copy(sportMannschaften = rows, sportSaving = false, sportMessage = response.message ?: "Mannschaften gespeichert.") }
                .onFailure { error -> _state.value = _state.value.copy(sportSaving = false, sportError = ErrorMapper.mapError(error) ?: "Mannschaften konnten nicht gespeichert werden.") }
        }
    }

}
