/*
 * Builds the public club screens on top of PublicPage. Six text pages go through ConfigPage, and
 * each picks one HTML field from the loaded config's seiten. The Links, Vereinsmeisterschaften and
 * Spielsysteme screens build lists from their own view model's data. Every screen collects a
 * PublicPageUiState, passes its loading flag and error into the frame, and takes its back action
 * from homeBack.
 */
package de.valvitor.ui.screens.publicpages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.valvitor.data.ConfigResponse
import de.valvitor.data.SeitenDto
import de.valvitor.repositories.linkSections
import de.valvitor.ui.components.RichText
import de.valvitor.ui.theme.primary600

/** A club page whose text is one HTML field of the server's config. */
@Composable
private fun ConfigPage(
    title: String,
    navController: NavController,
    showNavigation: Boolean,
    viewModel: PublicConfigViewModel = hiltViewModel(),
    text: (SeitenDto) -> String,
) {
    val state by viewModel.state.collectAsState()
    PublicPage(title, homeBack(navController, showNavigation), state.isLoading, state.errorMessage) {
        // The body stays empty until the config has loaded once; after a failed first load, data
        // is still null.
        state.data?.let { config ->
            item {
                val html = text(config.seiten)
                // Blank or whitespace-only HTML shows a placeholder instead of an empty rich-text
                // block.
                if (html.isBlank()) Text("Für diese Seite ist noch kein Inhalt hinterlegt.") else RichText(html)
            }
        }
    }
}

@Composable
fun AboutScreen(navController: NavController, showNavigation: Boolean) =
    ConfigPage("Über uns", navController, showNavigation) { it.ueberUns }

@Composable
fun VorstandScreen(navController: NavController, showNavigation: Boolean) =
    ConfigPage("Vorstand", navController, showNavigation) { it.vorstand }

@Composable
fun GeschichteScreen(navController: NavController, showNavigation: Boolean) =
    ConfigPage("Geschichte", navController, showNavigation) { it.geschichte }

@Composable
fun SatzungScreen(navController: NavController, showNavigation: Boolean) =
    ConfigPage("Satzung", navController, showNavigation) { it.satzung }

@Composable
fun ImpressumScreen(navController: NavController, showNavigation: Boolean) =
    ConfigPage("Impressum", navController, showNavigation) { it.impressum }

@Composable
fun RegelnScreen(navController: NavController, showNavigation: Boolean) =
    ConfigPage("Tischtennis-Regeln", navController, showNavigation) { it.regeln }

@Composable
fun LinksScreen(navController: NavController, showNavigation: Boolean, viewModel: PublicConfigViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsState()
    val uriHandler = LocalUriHandler.current
    // The isLoading check keeps the fallback sections from showing before the real config arrives.
    PublicPage("Links", homeBack(navController, showNavigation), state.isLoading, state.errorMessage) {
        // Without a loaded config the built-in sections are shown.
        if (!state.isLoading) (state.data ?: ConfigResponse()).linkSections().forEach { section ->
            item { Heading(section.title) }
            // openUri is wrapped in runCatching, so a link that cannot be opened is ignored rather
            // than throwing from the click.
            items(section.items) { link ->
                Column(Modifier.clickable { runCatching { uriHandler.openUri(link.url) } }) {
                    Text(link.label, color = primary600)
                    // Blank notes are skipped, so a link without a note takes a single line.
                    if (link.note.isNotBlank()) Text(link.note)
                }
            }
        }
    }
}

@Composable
fun VereinsmeisterschaftenScreen(
    navController: NavController,
    showNavigation: Boolean,
    viewModel: VereinsmeisterschaftenViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    PublicPage("Vereinsmeisterschaften", homeBack(navController, showNavigation), state.isLoading, state.errorMessage) {
        // Results are grouped by year, and the years are sorted by descending string comparison.
        // groupBy keeps each year's results in the order the server sent them.
        state.data?.groupBy { it.year }?.toSortedMap(compareByDescending { it })?.forEach { (year, results) ->
            item { Heading(year) }
            items(results) {
                // Blank player names are dropped, so one player shows a single name and two
                // players show "A / B".
                val players = listOf(it.playerOne, it.playerTwo).filter(String::isNotBlank).joinToString(" / ")
                // For example, category "Herren", rank "1", players "A / B" and note "x" give
                // "Herren: 1. A / B (x)"; a blank note adds nothing.
                Text("${it.category}: ${it.rank}. $players" + if (it.note.isBlank()) "" else " (${it.note})")
            }
        }
    }
}

@Composable
fun SpielsystemeScreen(
    navController: NavController,
    showNavigation: Boolean,
    viewModel: SpielsystemeViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    PublicPage("Spielsysteme", homeBack(navController, showNavigation), state.isLoading, state.errorMessage) {
        // Before a load, or after a failed first load, data is null and the list is empty, so
        // nothing is shown.
        val rows = state.data.orEmpty()
        // The first row is the header; with no rows the header is an empty list.
        val header = rows.firstOrNull().orEmpty()
        // Each row: its first cell as the title, the other cells under their column names.
        items(rows.drop(1)) { row ->
            Column {
                Heading(row.firstOrNull().orEmpty())
                // Cell i of the shortened row is column i + 1 of the full row. For example, header
                // [System, Spieler, Dauer] and row [A, 4, 60] give "Spieler: 4" and "Dauer: 60". A
                // missing header name gives an empty label.
                row.drop(1).forEachIndexed { i, cell ->
                    if (cell.isNotBlank()) Text("${header.getOrElse(i + 1) { "" }}: $cell")
                }
            }
        }
    }
}
