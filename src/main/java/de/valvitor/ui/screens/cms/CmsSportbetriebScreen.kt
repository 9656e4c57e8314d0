package de.valvitor.ui.screens.cms

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.valvitor.data.TerminDto
import de.valvitor.repositories.CmsMannschaftRow
import de.valvitor.ui.screens.memberarea.deleteLabel
import de.valvitor.ui.screens.memberarea.editLabel
import de.valvitor.ui.screens.memberarea.sectionTitle

private val teamHeaders = listOf(
    "Mannschaft", "Spiellokal", "Tag", "Uhrzeit", "Mannschaftsführer", "MF E-Mail", "MF Telefon",
    "Trainer", "Trainer E-Mail", "Trainer Telefon", "Link Spielplan", "Spieler (a;b)",
)

private fun CmsMannschaftRow.cells() =
    listOf(team, location, day, time, leader, leaderEmail, leaderPhone, trainer, trainerEmail, trainerPhone, linkSpielplan, spieler)

private fun List<String>.toTeam() =
    CmsMannschaftRow(this[0], this[1], this[2], this[3], this[4], this[5], this[6], this[7], this[8], this[9], this[10], this[11])

@Composable
fun CmsSportbetriebScreen(navController: NavController, showNavigation: Boolean, viewModel: CmsViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsState()
    LaunchedEffect(Unit) { viewModel.loadSportbetrieb() }
    var original by remember { mutableStateOf<TerminDto?>(null) }
    var termin by remember { mutableStateOf(TerminDto()) }
    var teams by remember(state.sportMannschaften) { mutableStateOf(state.sportMannschaften.map { it.cells() }) }
    var spielplan by remember(state.sportSpielplanRows) { mutableStateOf(state.sportSpielplanRows) }
    val busy = state.sportSaving
    CmsPage("Sportbetrieb", navController, showNavigation, state, loading = state.sportLoading) {
        sectionTitle("Termine")
        items(state.sportTermine) { t ->
            Text(listOfNotNull(t.datum, t.uhrzeit, t.titel, t.kategorie).joinToString(" · "))
            Row {
                TextButton(onClick = { original = t; termin = t }, content = editLabel)
                TextButton(onClick = { viewModel.deleteSportTermin(t) }, enabled = !busy, content = deleteLabel)
            }
        }
        sectionTitle(if (original == null) "Neuer Termin" else "Termin bearbeiten")
        item { OutlinedTextField(termin.datum, { termin = termin.copy(datum = it) }, Modifier.fillMaxWidth(), label = { Text("Datum (JJJJ-MM-TT)") }, singleLine = true) }
        item { OutlinedTextField(termin.uhrzeit.orEmpty(), { termin = termin.copy(uhrzeit = it) }, Modifier.fillMaxWidth(), label = { Text("Uhrzeit") }, singleLine = true) }
        item { OutlinedTextField(termin.titel, { termin = termin.copy(titel = it) }, Modifier.fillMaxWidth(), label = { Text("Titel") }, singleLine = true) }
        item { OutlinedTextField(termin.beschreibung.orEmpty(), { termin = termin.copy(beschreibung = it) }, Modifier.fillMaxWidth(), label = { Text("Beschreibung") }) }
        item { OutlinedTextField(termin.kategorie.orEmpty(), { termin = termin.copy(kategorie = it) }, Modifier.fillMaxWidth(), label = { Text("Kategorie") }, singleLine = true) }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = { viewModel.saveSportTermin(original, termin); original = null; termin = TerminDto() }, enabled = !busy && termin.datum.isNotBlank() && termin.titel.isNotBlank()) { Text("Termin speichern") }
                TextButton(onClick = { original = null; termin = TerminDto() }) { Text("Neu") }
            }
        }

        sectionTitle("Mannschaften ${state.sportMannschaftenSeason}")
        item {
            Row(Modifier.horizontalScroll(rememberScrollState())) {
                state.sportMannschaftenSeasons.forEach { season ->
                    TextButton(onClick = { viewModel.loadSportMannschaftenSeason(season) }) { Text(season) }
                }
            }
        }
        cellRows(teamHeaders, teams) { teams = it }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = { teams = teams + listOf(List(teamHeaders.size) { "" }) }) { Text("Mannschaft hinzufügen") }
                Button(onClick = { viewModel.saveSportMannschaften(state.sportMannschaftenSeason, teams.map { it.toTeam() }) }, enabled = !busy) { Text("Mannschaften speichern") }
            }
        }

        sectionTitle("Spielplan ${state.sportSpielplanSeason}")
        item { Button(onClick = { viewModel.importSportSpielplan() }, enabled = !busy) { Text("Spielplan importieren") } }
        cellRows(state.sportSpielplanHeaders, spielplan) { spielplan = it }
        item { Button(onClick = { viewModel.saveSportSpielplan(state.sportSpielplanHeaders, spielplan) }, enabled = !busy) { Text("Spielplan speichern") } }
    }
}
