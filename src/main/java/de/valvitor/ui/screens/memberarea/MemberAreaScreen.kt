package de.valvitor.ui.screens.memberarea

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.valvitor.ui.components.LoadingState
import de.valvitor.ui.navigation.Destinations
import de.valvitor.ui.navigation.NavigationUiState
import de.valvitor.ui.theme.accent900
import de.valvitor.ui.theme.primary600
import de.valvitor.ui.theme.primary900

/** Back to [route] if it is on the back stack, else open it. */
internal fun NavController.backTo(route: String) {
    // popBackStack returns false when the route is not on the stack, and only then is it opened
    // fresh. With inclusive false the route stays on top with its state kept.
    if (!popBackStack(route, inclusive = false)) navigate(route)
}

/** The plain frame of a page: a back button where the header is hidden, the title, the rows. */
@Composable
internal fun PageColumn(
    title: String,
    backLabel: (@Composable RowScope.() -> Unit)?,
    onBack: () -> Unit,
    content: LazyListScope.() -> Unit,
) {
    // This gives 16dp padding around the list and 8dp between rows, including the back and title
    // rows.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A null backLabel leaves out the back row. Callers pass null through takeIf when
        // showNavigation is false.
        if (backLabel != null) item { TextButton(onClick = onBack, content = backLabel) }
        item { Text(title, style = MaterialTheme.typography.headlineSmall, color = primary900) }
        // The caller's rows come after the title, so the title is always the first or second row.
        content()
    }
}

/**
 * The error row comes before the message row, and a null value adds no row.
 */
internal fun LazyListScope.statusItems(error: String?, message: String? = null) {
    error?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
    message?.let { item { Text(it, color = primary600) } }
}

internal fun LazyListScope.sectionTitle(title: String) {
    item { Text(title, style = MaterialTheme.typography.titleMedium, color = accent900) }
}

@Composable
fun ServerInfoCard() {
    Card(modifier = Modifier.fillMaxWidth()) { serverInfoContent() }
}

@Composable
fun MemberAreaScreen(
    navController: NavController,
    showNavigation: Boolean,
    navigationUiState: NavigationUiState,
    viewModel: MemberAreaViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    PageColumn(
        title = "Interner Bereich",
        backLabel = backToHomeLabel.takeIf { showNavigation },
        onBack = { navController.backTo(Destinations.Home.route) },
    ) {
        // When signed out, the return stops the lambda, so no entries, loading row, birthdays or
        // news are added, though the view model is still created and loads.
        if (!navigationUiState.isAuthenticated) {
            item { Text("Bitte melde dich an, um den internen Bereich zu nutzen.") }
            item { Button(onClick = { navController.navigate(Destinations.Login.route) }) { Text("Zum Login") } }
            return@PageColumn
        }
        // The CMS entries come last, each only when the navigation state grants that right. Full
        // CMS access alone adds only the second one.
        val entries = listOf(
            "Mitglieder" to Destinations.Members.route,
            "Mitglieder-News" to Destinations.MemberNews.route,
            "TTR- und QTTR-Werte" to Destinations.Qttr.route,
            "Mein Profil" to Destinations.Profile.route,
            "Benachrichtigungen" to Destinations.NotificationSettings.route,
            "API und Server" to Destinations.MemberApi.route,
        ) + listOfNotNull(
            ("CMS" to Destinations.Cms.route).takeIf { navigationUiState.canAccessCms },
            ("Mitgliederverwaltung" to Destinations.CmsMitgliederverwaltung.route)
                .takeIf { navigationUiState.canAccessFullCms },
        )
        items(entries) { (label, route) ->
            OutlinedButton(onClick = { navController.navigate(route) }, modifier = Modifier.fillMaxWidth()) {
                Text(label)
            }
        }
        // The loading row sits below the entries, so the buttons stay usable during a load.
        if (state.loading) item { LoadingState(text = "Mitgliederbereich wird geladen...") }
        statusItems(state.error)
        if (state.birthdays.isNotEmpty()) {
            sectionTitle("Nächste Geburtstage")
            // Only the first five birthdays and three news are shown, in the order the state holds
            // them.
            items(state.birthdays.take(5)) { BirthdayRow(it) }
        }
        if (state.news.isNotEmpty()) {
            sectionTitle("Neueste News")
            items(state.news.take(3)) { Text(it.title) }
        }
    }
}
