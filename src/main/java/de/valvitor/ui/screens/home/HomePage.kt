/*
 * Builds the start page from the state of HomeViewModel and NavigationViewModel. An optional
 * navigation header sits above a LazyColumn. The column holds the title, a loading row, an error
 * row with retry and dismiss, one row per widget in the order of state.widgets, the add and reset
 * buttons, and the footer. Each widget row has up and down buttons that call moveWidget with the
 * row's index. Which of them are enabled depends on where the row sits in the list.
 */
package de.valvitor.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import de.valvitor.ui.components.AppNavigationHeader
import de.valvitor.ui.components.LoadingState
import de.valvitor.ui.components.RichText
import de.valvitor.ui.navigation.Destinations
import de.valvitor.ui.navigation.NavigationViewModel
import de.valvitor.ui.screens.publicpages.Heading
import de.valvitor.ui.theme.accent900
import de.valvitor.ui.theme.primary600

/**
 * Supplies the composable content blocks for the buttons and for the footer item.
 */
private val labels = HomeScreenContents
/**
 * Gives the heading for each widget id. getValue fails for an id that is not in this map, so every
 * id that can reach state.widgets needs an entry here; HomeViewModel filters its widget lists down
 * to these three ids.
 */
private val widgetTitles = mapOf("hero" to "Bilder", "intro" to "Willkommen", "news" to "Aktuelles")

/**
 * The start page: on narrow screens it carries the navigation menu itself, then the widgets in
 * the user's order, each with "Hoch"/"Runter", and the footer.
 */
@Composable
fun HomeScreen(
    navController: NavHostController,
    showNavigation: Boolean,
    navigationViewModel: NavigationViewModel,
    homeViewModel: HomeViewModel,
) {
    val state by homeViewModel.state.collectAsState()
    val navState by navigationViewModel.state.collectAsState()
    Column(Modifier.fillMaxSize()) {
        if (showNavigation) {
            // launchSingleTop stops navigation to the route already on top from stacking a second
            // copy of it.
            AppNavigationHeader(
                currentRoute = Destinations.Home.route,
                onNavigate = { navController.navigate(it) { launchSingleTop = true } },
                onLogout = { navigationViewModel.logout() },
                darkTheme = true,
                uiState = navState,
            )
        }
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item { Text("Willkommen beim Tischtennis-Verein", color = accent900, style = MaterialTheme.typography.headlineSmall) }
            // isLoading starts out true, so this row shows from the first frame until load
            // finishes.
            if (state.isLoading) item { LoadingState(text = "Startseite wird geladen …") }
            // The error row offers a retry, which runs the whole load again, and a dismiss, which
            // only clears the message.
            state.errorMessage?.let { error ->
                item {
                    Column {
                        Text(error, color = Color(0xFF7F1D1D))
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Button(onClick = homeViewModel::load, content = labels.retryLabel)
                            OutlinedButton(onClick = homeViewModel::dismissError, content = labels.closeLabel)
                        }
                    }
                }
            }
            // The widget id is the item key, so a row keeps its identity when it is reordered. Ids
            // must be unique because LazyColumn rejects duplicate keys.
            state.widgets.forEachIndexed { index, widget ->
                item(key = widget) {
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Throws for any id missing from widgetTitles.
                        Heading(widgetTitles.getValue(widget))
                        when (widget) {
                            "hero" -> LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                items(state.heroImages) {
                                    AsyncImage(
                                        model = it.url,
                                        contentDescription = it.title,
                                        modifier = Modifier.size(280.dp, 160.dp),
                                        contentScale = ContentScale.Crop,
                                    )
                                }
                            }
                            "intro" -> RichText(state.intro)
                            "news" -> {
                                // The empty text and the loop are exclusive in practice: an empty
                                // list shows only the hint.
                                if (state.news.isEmpty()) Text("Keine Neuigkeiten.")
                                state.news.forEach {
                                    Text(it.title, color = primary600, style = MaterialTheme.typography.titleSmall)
                                    RichText(it.content)
                                }
                            }
                        }
                        Row {
                            // The index comes from forEachIndexed. For [hero, intro, news], "up"
                            // is disabled on hero (index 0) and "down" is disabled on news (index
                            // 2, the lastIndex).
                            TextButton(onClick = { homeViewModel.moveWidget(index, -1) }, enabled = index > 0, content = labels.upLabel)
                            TextButton(
                                onClick = { homeViewModel.moveWidget(index, 1) },
                                enabled = index < state.widgets.lastIndex,
                                content = labels.downLabel,
                            )
                        }
                    }
                }
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Shown only while some known widget is missing from the layout, which matches
                    // addWidget appending the first missing one.
                    if (HOME_WIDGETS.any { it !in state.widgets }) {
                        Button(onClick = homeViewModel::addWidget, content = labels.addWidgetLabel)
                    }
                    // Drops the user's saved order and returns to the order the server sent.
                    OutlinedButton(onClick = homeViewModel::resetWidgets, content = labels.resetToServerDefaultLabel)
                }
            }
            // The footer is the last item, so it scrolls in after all widgets and buttons.
            item(content = labels.footerItem)
        }
    }
}

/**
 * A two-line footer with a heading-coloured club line and small text below it, padded 16 dp from
 * the top.
 */
@Composable
fun HomeFooter() {
    Column(Modifier.padding(top = 16.dp)) {
        Text("Tischtennis-Verein – Training, Mannschaften und Termine", color = accent900)
        Text("Impressum, Satzung und Kontakt finden Sie im Menü.", style = MaterialTheme.typography.bodySmall)
    }
}
