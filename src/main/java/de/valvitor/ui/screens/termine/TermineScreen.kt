/*
 * Lists the club's dates from TermineViewModel in the member-area page frame, with a back label
 * only when navigation is shown. A reload button appears below the error row whenever loading
 * failed. The body then shows a loading row, an empty note or one block per date.
 */
package de.valvitor.ui.screens.termine

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.text.font.FontWeight
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.valvitor.ui.components.LoadingState
import de.valvitor.ui.navigation.Destinations
import de.valvitor.ui.screens.memberarea.PageColumn
import de.valvitor.ui.screens.memberarea.backToHomeLabel
import de.valvitor.ui.screens.memberarea.reloadLabel
import de.valvitor.ui.screens.memberarea.backTo
import de.valvitor.ui.screens.memberarea.statusItems

@Composable
fun TermineScreen(
    navController: NavController,
    showNavigation: Boolean,
    viewModel: TermineViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    PageColumn(
        title = "Termine",
        backLabel = backToHomeLabel.takeIf { showNavigation },
        onBack = { navController.backTo(Destinations.Home.route) },
    ) {
        statusItems(state.error)
        // The button reuses load, which clears the error first, so the button disappears while the
        // retry runs.
        if (state.error != null) item { Button(onClick = viewModel::load, content = reloadLabel) }
        when {
            state.loading -> item { LoadingState(text = "Termine werden geladen...") }
            // After a failed load the list is empty as well, so this note also shows under the
            // error.
            state.termine.isEmpty() -> item { Text("Keine Termine vorhanden.") }
            else -> items(state.termine) { termin ->
                Column {
                    // Date and time share one line joined by ", ". The time is left out when it is
                    // null or blank.
                    Text(listOfNotNull(termin.datum, termin.uhrzeit?.takeIf { it.isNotBlank() }).joinToString(", "))
                    Text(termin.titel, fontWeight = FontWeight.SemiBold)
                    termin.kategorie?.takeIf { it.isNotBlank() }?.let { Text(it) }
                    termin.beschreibung?.takeIf { it.isNotBlank() }?.let { Text(it) }
                }
            }
        }
    }
}
