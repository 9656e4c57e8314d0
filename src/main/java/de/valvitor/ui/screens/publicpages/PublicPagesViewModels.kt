package de.valvitor.ui.screens.publicpages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.data.ConfigResponse
import de.valvitor.repositories.MeisterschaftResult
import de.valvitor.repositories.PublicPagesRepository
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** State of a club page: [data] stays null until the first successful load. */
data class PublicPageUiState<T>(
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val data: T? = null,
)

/** Loads one thing from the repository into a [PublicPageUiState] on start and on [load]. */
abstract class PublicPageViewModel<T>(
    private val fallbackError: String,
    private val fetch: suspend () -> Result<T>,
) : ViewModel() {
    private val _state = MutableStateFlow(PublicPageUiState<T>())
    val state: StateFlow<PublicPageUiState<T>> = _state

    /**
     * load runs from the base init, before subclass properties exist. fetch comes in as a
     * constructor argument, so it is ready.
     */
    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Old data stays visible while reloading. Success replaces the whole state, and
            // failure keeps the old data beside the error.
            _state.value = _state.value.copy(isLoading = true, errorMessage = null)
            fetch()
                .onSuccess { _state.value = PublicPageUiState(isLoading = false, data = it) }
                .onFailure { e ->
                    _state.value = _state.value.copy(isLoading = false, errorMessage = ErrorMapper.mapError(e) ?: fallbackError)
                }
        }
    }
}

/** Config texts for About, Vorstand, Geschichte, Satzung, Impressum, Regeln and Links. */
@HiltViewModel
class PublicConfigViewModel @Inject constructor(
    repository: PublicPagesRepository,
) : PublicPageViewModel<ConfigResponse>("Inhalte konnten nicht geladen werden.", repository::config)

/** The rows of the playing-systems CSV, header row first. */
@HiltViewModel
class SpielsystemeViewModel @Inject constructor(
    repository: PublicPagesRepository,
) : PublicPageViewModel<List<List<String>>>("Spielsysteme konnten nicht geladen werden.", repository::spielsysteme)

/**
 * Results arrive as a flat list; VereinsmeisterschaftenScreen groups them by year.
 */
@HiltViewModel
class VereinsmeisterschaftenViewModel @Inject constructor(
    repository: PublicPagesRepository,
) : PublicPageViewModel<List<MeisterschaftResult>>("Vereinsmeisterschaften konnten nicht geladen werden.", repository::vereinsmeisterschaften)
