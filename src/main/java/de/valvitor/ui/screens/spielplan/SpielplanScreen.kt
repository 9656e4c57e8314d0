/*
 * Shows one season's match schedule in the public page frame. A season selector appears when the
 * server lists seasons, and choosing one calls the view model's load with that season's value.
 */
package de.valvitor.ui.screens.spielplan

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.valvitor.ui.screens.mannschaften.SeasonChoice
import de.valvitor.ui.screens.mannschaften.matchItems
import de.valvitor.ui.screens.publicpages.PublicPage
import de.valvitor.ui.screens.publicpages.homeBack

@Composable
fun SpielplanScreen(
    navController: NavController,
    showNavigation: Boolean,
    viewModel: SpielplanViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    PublicPage("Spielplan", homeBack(navController, showNavigation), state.isLoading, state.errorMessage) {
        if (state.seasons.isNotEmpty()) item {
            // Each season is offered as a value-and-label pair; a blank label falls back to the
            // value.
            SeasonChoice(state.seasons.map { it.value to it.label.ifBlank { it.value } }, state.season, viewModel::load)
        }
        // The empty note waits until loading ends, so it does not flash before the first response.
        if (!state.isLoading && state.spiele.isEmpty()) item { Text("Keine Spiele gefunden.") }
        matchItems(state.spiele)
    }
}
