package de.valvitor.ui.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import de.valvitor.ui.navigation.Destinations
import de.valvitor.ui.navigation.NavigationUiState
import de.valvitor.ui.theme.primary100
import de.valvitor.ui.theme.primary900

/** The persistent top-level menu on wide screens: public pages, teams, account and CMS entries. */
@Composable
fun AppNavigationHeader(
    currentRoute: String?,
    onNavigate: (String) -> Unit,
    onLogout: () -> Unit,
    darkTheme: Boolean,
    uiState: NavigationUiState,
) {
    val main = buildList {
        add("Start" to Destinations.Home.route)
        add("Verein" to Destinations.VereinAbout.route)
        add("Mannschaften" to Destinations.Mannschaften.route)
        uiState.teams.forEach { add(it.name to Destinations.MannschaftDetail.create(it.slug)) }
        add("Spielplan" to Destinations.Spielplan.route)
        add("Termine" to Destinations.Termine.route)
        add("Training" to Destinations.Training.route)
        if (uiState.hasPublicImages) add("Galerie" to Destinations.Gallery.route)
        add("Kontakt" to Destinations.Contact.route)
        add("Mitglied werden" to Destinations.Membership.route)
        add("Newsletter" to Destinations.NewsletterSubscribe.route)
    }
    val account = buildList {
        if (uiState.isAuthenticated) add("Intern" to Destinations.MemberArea.route)
        else add("Login" to Destinations.Login.route)
        if (uiState.canAccessCms) add("CMS" to Destinations.Cms.route)
        if (uiState.canAccessFullCms) add("CMS-News" to Destinations.CmsNews.route)
        if (uiState.canAccessNewsletter) add("CMS-Newsletter" to Destinations.CmsNewsletter.route)
        if (uiState.canAccessContactRequests) add("Kontaktanfragen" to Destinations.CmsContactRequests.route)
    }
    val fg = if (darkTheme) Color.White else primary900
    Surface(modifier = Modifier.fillMaxWidth(), color = if (darkTheme) primary900 else primary100) {
        Column(Modifier.padding(horizontal = 8.dp)) {
            listOf(main, account).forEachIndexed { row, entries ->
                Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())) {
                    entries.forEach { (label, route) ->
                        TextButton(onClick = { onNavigate(route) }) {
                            Text(
                                label,
                                color = fg,
                                fontWeight = if (route == currentRoute) FontWeight.Bold else FontWeight.Normal,
                            )
                        }
                    }
                    if (row == 1 && uiState.isAuthenticated) {
                        TextButton(onClick = onLogout) { Text("Abmelden", color = fg) }
                    }
                }
            }
        }
    }
}
