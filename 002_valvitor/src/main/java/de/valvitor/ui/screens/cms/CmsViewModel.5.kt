package de.valvitor.ui.screens.cms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.valvitor.data.ConfigResponse
import de.valvitor.data.NewsDto
import de.valvitor.data.NewsSaveRequest
import de.valvitor.repositories.CmsRepository
import de.valvitor.ui.util.ErrorMapper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

data class CmsUiState(
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val error: String? = null,
    val successMessage: String? = null,
    val config: ConfigResponse? = null,
    val dbStatus: DbStatusResponse? = null,
    val pdfStatus: DbStatusResponse? = null,
    val debugText: String? = null,
    val stagingStatus: DbStatusResponse? = null,
    val newsList: List<NewsDto> = emptyList(),
    val showNewsDialog: Boolean = false,
    val editingNewsItem: NewsDto? = null,
    val imageSyncStatus: DbStatusResponse? = null,
    val uploadSuccess: Boolean = false,
    val isUploading: Boolean = false,
    val sportStatus: DbStatusResponse? = null,
    val sportMapping: SportMappingResponse? = null,
    val isSportSaving: Boolean = false,
    val mappingHeaders: List<String> = emptyList(),
    val mappingRows: List<List<String>> = emptyList()
)

class CmsViewModel(
    private val repository: CmsRepository
) : ViewModel() {

    private val _state = MutableStateFlow(CmsUiState())
    val state = _state.asStateFlow()

    fun loadSportbetrieb() {
        viewModelScope.launch {
            // Failures of either call are ignored, so the previous sportStatus and sportMapping
            // stay shown and no error is set.
            val statusResult = repository.status("sport-spielplan.pdf")
            if (statusResult.isSuccess) {
                // Each write copies from the current state, not from a snapshot taken before the
                // suspend, so fields changed in the meantime are kept.
                _state.value = _state.value.copy(sportStatus = statusResult.getOrNull())
            }
            val mappingResult = repository.sportMapping()
            if (mappingResult.isSuccess) {
                _state.value = _state.value.copy(sportMapping = mappingResult.getOrNull())
            }
        }
    }

    fun importSportSpielplan() {
        viewModelScope.launch {
            // Clearing both messages first means only this call's outcome is shown.
            _state.value = _state.value.copy(isSportSaving = true, error = null, successMessage = null)
            val result = repository.importSpielplan()
            result.onSuccess { response ->
                if (response.success) {
                    _state.value = _state.value.copy(successMessage = response.message ?: "Spielplan aktualisiert.", isSportSaving = false)
                    // Starts a separate refresh that is not awaited. isSportSaving is already
                    // false, so the success message can show before the status and mapping update.
                    loadSportbetrieb()
                } else {
                    _state.value = _state.value.copy(error = response.message ?: "Spielplan konnte nicht importiert werden.", isSportSaving = false)
                }
            }.onFailure { throwable ->
                _state.value = _state.value.copy(error = ErrorMapper.mapError(throwable) ?: "Spielplan konnte nicht importiert werden.", isSportSaving = false)
            }
        }
    }

    fun saveSportSpielplan(headers: List<String>, rows: List<List<String>>) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isSportSaving = true, error = null, successMessage = null)
            val result = repository.saveSpielplan(headers, rows)
            result.onSuccess { response ->
                _state.value = _state.value.copy(successMessage = response.message ?: "Spielplan gespeichert.", isSportSaving = false, mappingHeaders = headers, mappingRows = rows)
            }.onFailure { throwable ->
                _state.value = _state.value.copy(error = ErrorMapper.mapError(throwable) ?: "Spielplan konnte nicht gespeichert werden.", isSportSaving = false)
            }
        }
    }

    fun saveConfig(config: ConfigResponse) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isSaving = true, error = null, successMessage = null)
            val result = repository.saveConfig(config)
            result.onSuccess { savedConfig ->
                _state.value = _state.value.copy(
                    isSaving = false,
                    config = savedConfig,
                    successMessage = "Inhalt gespeichert."
                )
            }.onFailure { throwable ->
                _state.value = _state.value.copy(
                    isSaving = false,
                    error = ErrorMapper.mapError(throwable) ?: "Inhalt konnte nicht gespeichert werden."
                )
            }
        }
    }

    fun saveNews(request: NewsSaveRequest) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isSaving = true, error = null, successMessage = null)
            val result = repository.saveNews(request)
            result.onSuccess { response ->
                // Nach dem Speichern die Liste neu laden
                val listResult = repository.news()
                // If reloading the list fails, newsList becomes empty rather than keeping the
                // previous entries, while the save still reports success.
                val newsList = listResult.getOrNull()?.news ?: emptyList()
                _state.value = _state.value.copy(
                    isSaving = false,
                    newsList = newsList,
                    successMessage = response.message ?: "Nachricht gespeichert."
                )
            }.onFailure { throwable ->
                _state.value = _state.value.copy(
                    isSaving = false,
                    error = ErrorMapper.mapError(throwable) ?: "News konnten nicht gespeichert werden."
                )
            }
        }
    }

}
