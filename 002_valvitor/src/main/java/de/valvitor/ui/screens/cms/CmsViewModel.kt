package de.valvitor.ui.screens.cms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.valvitor.data.ConnectivityMonitor
import de.valvitor.repositories.CmsRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CmsViewModel @Inject constructor(
    private val repository: CmsRepository,
    private val connectivityMonitor: ConnectivityMonitor,
) : ViewModel() {
    private val _state = MutableStateFlow(CmsUiState())
    /**
     * Exposed as read-only so only this view model updates the state.
     */
    val state: StateFlow<CmsUiState> = _state

    init {
        load()
        viewModelScope.launch {
            // Null at first, so the first emitted value never triggers a reload; init has already
            // called load(), and only a false-to-true change reloads.
            var lastOnline: Boolean? = null
            connectivityMonitor.online.collect { online ->
                // Reload once the connection comes back after being offline
                if (lastOnline == false && online) load()
                lastOnline = online
            }
        }
    }
}
