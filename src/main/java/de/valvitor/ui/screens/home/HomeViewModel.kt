/*
 * Loads the data for the home page and keeps the user's order of widgets. load fetches hero
 * images, public news and the config, with the first two running in parallel. It then builds a
 * fresh HomeUiState from them, the saved layout and the server's widget list. A failed part keeps
 * the value it had before. moveWidget and addWidget save the new order through
 * HomeLayoutPreferences before publishing it. resetWidgets clears the saved order and falls back
 * to serverWidgets.
 */
package de.valvitor.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.data.HeroImageDto
import de.valvitor.data.NewsDto
import de.valvitor.repositories.HomeLayoutPreferences
import de.valvitor.repositories.HomeRepository
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The widgets the home page knows, in their fallback order; the server's config may list them otherwise. */
internal val HOME_WIDGETS = listOf("hero", "intro", "news")

/**
 * widgets is the order shown on screen. serverWidgets is the order taken from the server config,
 * which resetWidgets returns to.
 */
data class HomeUiState(
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val heroImages: List<HeroImageDto> = emptyList(),
    val intro: String = "",
    val news: List<NewsDto> = emptyList(),
    val widgets: List<String> = HOME_WIDGETS,
    val serverWidgets: List<String> = HOME_WIDGETS,
)

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val repository: HomeRepository,
    private val layoutPreferences: HomeLayoutPreferences,
) : ViewModel() {
    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state

    // Data starts loading as soon as the view model is created, so the first screen shows the
    // loading row.
    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Clears the old error, but keeps the old data visible while the new requests run.
            _state.value = _state.value.copy(isLoading = true, errorMessage = null)
            // Images and news run as child coroutines, while config runs directly in this
            // coroutine, so all three requests overlap.
            val images = async { repository.heroImages() }
            val news = async { repository.publicNews() }
            val config = repository.config()
            // The list order decides which error is reported: firstNotNullOfOrNull takes the first
            // failure. For example, if both news and config fail, the news error is shown.
            val results = listOf(images.await(), news.await(), config)
            // Read after all awaits, so the fallbacks use the state as it is now, not as it was
            // before the fetch.
            val old = _state.value
            // Unknown ids are dropped, and an empty result falls back to the previous list.
            // ["news", "gallery"] becomes ["news"]; ["gallery"] filters to empty and keeps
            // old.serverWidgets.
            val serverWidgets = config.getOrNull()?.homeWidgets?.filter { it in HOME_WIDGETS }
                ?.ifEmpty { null } ?: old.serverWidgets
            _state.value = HomeUiState(
                isLoading = false,
                errorMessage = results.firstNotNullOfOrNull { it.exceptionOrNull() }?.let {
                    ErrorMapper.mapError(it) ?: "Die Startseite konnte nicht vollständig geladen werden."
                },
                heroImages = images.await().getOrDefault(old.heroImages),
                intro = config.getOrNull()?.seiten?.startseite ?: old.intro,
                news = news.await().getOrDefault(old.news),
                widgets = layoutPreferences.load()?.filter { it in HOME_WIDGETS } ?: serverWidgets,
                serverWidgets = serverWidgets,
            )
        }
    }

    /** Moves the widget at [index] one place up (-1) or down (+1). */
    fun moveWidget(index: Int, by: Int) {
        // The state holds a read-only list, so a mutable copy is edited and then published as a
        // new list.
        val widgets = _state.value.widgets.toMutableList()
        // A move past either end is ignored. For example, index 0 with by -1 gives -1, which is
        // outside the indices.
        if (index + by !in widgets.indices) return
        // For [hero, intro, news], moveWidget(1, 1) removes intro, which leaves [hero, news], and
        // then inserts it at 2, which gives [hero, news, intro].
        widgets.add(index + by, widgets.removeAt(index))
        saveWidgets(widgets)
    }

    fun addWidget() {
        // Appends the first missing id in HOME_WIDGETS order. When all three are present, nothing
        // happens.
        HOME_WIDGETS.firstOrNull { it !in _state.value.widgets }?.let { saveWidgets(_state.value.widgets + it) }
    }

    fun resetWidgets() {
        // Clearing the saved layout means later loads also use the server order, because load then
        // falls back to serverWidgets.
        layoutPreferences.reset()
        _state.value = _state.value.copy(widgets = _state.value.serverWidgets)
    }

    fun dismissError() {
        _state.value = _state.value.copy(errorMessage = null)
    }

    // Every user change to the order, from a move or an add, goes through here, so the saved
    // layout and the visible one stay the same.
    private fun saveWidgets(widgets: List<String>) {
        layoutPreferences.save(widgets)
        _state.value = _state.value.copy(widgets = widgets)
    }
}
