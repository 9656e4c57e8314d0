/*
 * Shows the notification preferences as checkboxes, a reminder time field, season radio buttons
 * and team checkboxes. Each change goes to NotificationSettingsViewModel as an edited copy of the
 * current settings. Rows for contact requests and new registrations appear only when
 * navigationUiState grants those areas. Load errors and save errors have separate message slots.
 */
package de.valvitor.ui.screens.notifications

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.valvitor.ui.components.LoadingState
import de.valvitor.ui.navigation.NavigationUiState
import de.valvitor.ui.screens.login.AccountForm
import de.valvitor.ui.screens.login.CheckRow
import de.valvitor.ui.screens.login.FormField
import de.valvitor.ui.screens.login.FormMessages
import de.valvitor.ui.theme.accent900

@Composable
fun NotificationSettingsScreen(
    navController: NavController,
    showNavigation: Boolean,
    navigationUiState: NavigationUiState,
    viewModel: NotificationSettingsViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val s = state.settings
    // The typed time lives only in this screen. Keying remember on the stored time resets the
    // field whenever the stored time changes.
    var time by remember(s.notificationTime) { mutableStateOf(s.notificationTime) }
    AccountForm(navController, showNavigation, "Benachrichtigungen", intern = true) {
        if (state.isLoading) LoadingState(text = "Einstellungen werden geladen...")
        FormMessages(state.errorMessage, null)
        FormMessages(state.saveError, null)
        Section("Allgemein")
        // Each row sends a copy of s with one flag changed, so the other settings go back
        // unchanged.
        CheckRow("Neue News", s.newNews) { viewModel.update(s.copy(newNews = it)) }
        CheckRow("Neue Termine", s.newEvents) { viewModel.update(s.copy(newEvents = it)) }
        CheckRow("Termine heute", s.eventsToday) { viewModel.update(s.copy(eventsToday = it)) }
        CheckRow("Termine morgen", s.eventsTomorrow) { viewModel.update(s.copy(eventsTomorrow = it)) }
        CheckRow("Geburtstage", s.birthdays) { viewModel.update(s.copy(birthdays = it)) }
        CheckRow("Änderungen meiner TTR-Werte", s.ownTtrChanges) { viewModel.update(s.copy(ownTtrChanges = it)) }
        if (navigationUiState.canAccessContactRequests) {
            CheckRow("Neue Kontaktanfragen", s.newContactRequest) { viewModel.update(s.copy(newContactRequest = it)) }
        }
        if (navigationUiState.canAccessFullCms) {
            CheckRow("Neue Registrierungen", s.newUserRegistration) { viewModel.update(s.copy(newUserRegistration = it)) }
        }
        // Typing only changes the local field; nothing is sent until the button below is pressed.
        FormField("Uhrzeit der Erinnerungen (HH:mm)", time, { time = it })
        OutlinedButton(
            onClick = { viewModel.update(s.copy(notificationTime = time.trim())) },
            enabled = Regex("([01]\\d|2[0-3]):[0-5]\\d").matches(time.trim()) && time.trim() != s.notificationTime,
        ) { Text("Uhrzeit übernehmen") }
        Section("Mannschaften")
        CheckRow("Spiele meiner Mannschaften", s.ownTeamMatches) { viewModel.update(s.copy(ownTeamMatches = it)) }
        CheckRow("Spiele aller Mannschaften", s.allTeamMatches) { viewModel.update(s.copy(allTeamMatches = it)) }
        state.seasons.forEach { season ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The radio is selected when the season equals the stored selectedTeamSeason;
                // choosing one goes through selectSeason.
                RadioButton(selected = season == s.selectedTeamSeason, onClick = { viewModel.selectSeason(season) })
                Text("Saison $season")
            }
        }
        (state.ownTeams + (state.availableTeams - state.ownTeams.toSet())).forEach { team ->
            val own = if (team in state.ownTeams) " (meine Mannschaft)" else ""
            // Checked state and toggling use the team slug, not the display name.
            CheckRow(team.name + own, team.slug in s.selectedTeamSlugs) { viewModel.toggleTeam(team.slug, it) }
        }
    }
}

@Composable
private fun Section(title: String) {
    Text(title, color = accent900, style = MaterialTheme.typography.titleMedium)
}
