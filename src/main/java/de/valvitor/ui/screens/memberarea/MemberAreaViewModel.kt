package de.valvitor.ui.screens.memberarea

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.data.BirthdayDto
import de.valvitor.data.ConnectivityMonitor
import de.valvitor.data.NewsDto
import de.valvitor.repositories.MemberAreaRepository
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Loads now and again once the connection comes back after being offline, like CmsViewModel. */
internal fun ViewModel.loadAndReloadOnReconnect(monitor: ConnectivityMonitor, load: () -> Unit) {
    // The first load runs at once, before the connectivity flow is collected.
    load()
    // The collection runs in viewModelScope and ends when the view model is cleared.
    viewModelScope.launch {
        // Starting at null means the first emission never reloads, even when it is true. Only a
        // change from false to true calls load, and repeated equal values do nothing.
        var lastOnline: Boolean? = null
        monitor.online.collect { online ->
            if (lastOnline == false && online) load()
            lastOnline = online
        }
    }
}

data class MemberAreaUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val birthdays: List<BirthdayDto> = emptyList(),
    val news: List<NewsDto> = emptyList(),
)

@HiltViewModel
class MemberAreaViewModel @Inject constructor(
    private val repository: MemberAreaRepository,
    connectivityMonitor: ConnectivityMonitor,
) : ViewModel() {
    private val _state = MutableStateFlow(MemberAreaUiState())
    val state: StateFlow<MemberAreaUiState> = _state

    init {
        loadAndReloadOnReconnect(connectivityMonitor, ::load)
    }

    fun load() {
        viewModelScope.launch {
            // The old birthdays and news stay visible while loading.
            _state.value = _state.value.copy(loading = true, error = null)
            // The two requests run one after the other. If both fail, the birthdays error is the
            // one shown.
            val birthdays = repository.birthdays()
            val news = repository.news()
            val failure = birthdays.exceptionOrNull() ?: news.exceptionOrNull()
            // A fresh state is built here, so loading returns to false, and a part that failed
            // becomes an empty list rather than keeping old data.
            _state.value = MemberAreaUiState(
                error = failure?.let { ErrorMapper.mapError(it) ?: "Mitgliederbereich konnte nicht geladen werden." },
                birthdays = birthdays.getOrNull()?.birthdays.orEmpty(),
                news = news.getOrNull()?.news.orEmpty(),
            )
        }
    }
}
