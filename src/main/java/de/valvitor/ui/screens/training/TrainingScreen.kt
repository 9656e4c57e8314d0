/*
 * Builds the training overview, trainer and beginner pages from one TrainingViewModel state
 * through a shared TrainingPage frame. The overview page goes back to Home, while the two
 * sub-pages go back to the training page with their own label. Each page fills its list only after
 * loading ends. The overview and beginner pages reuse the training-times section, and the overview
 * adds buttons that open the trainer, beginner and rules pages.
 */
package de.valvitor.ui.screens.training

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.valvitor.repositories.CmsMannschaftRow
import de.valvitor.ui.components.LoadingState
import de.valvitor.ui.components.RichText
import de.valvitor.ui.navigation.Destinations
import de.valvitor.ui.screens.memberarea.PageColumn
import de.valvitor.ui.screens.memberarea.backToHomeLabel
import de.valvitor.ui.screens.memberarea.reloadLabel
import de.valvitor.ui.screens.memberarea.backTo
import de.valvitor.ui.screens.memberarea.sectionTitle
import de.valvitor.ui.screens.memberarea.statusItems
import de.valvitor.ui.theme.primary600

/**
 * Back label for the sub-pages, with the same type as backToHomeLabel so either one fits
 * PageColumn's backLabel.
 */
private val backToTraining: @Composable RowScope.() -> Unit = {
    Text("<  Training", color = primary600, fontWeight = FontWeight.SemiBold)
}

/** The frame the three training pages share: title, back button, loading and error rows. */
@Composable
private fun TrainingPage(
    title: String,
    navController: NavController,
    showNavigation: Boolean,
    viewModel: TrainingViewModel,
    isTraining: Boolean = false,
    content: LazyListScope.(TrainingUiState) -> Unit,
) {
    val state by viewModel.state.collectAsState()
    // isTraining picks both the label and the target: the overview returns to Home, and the other
    // pages return to the training route.
    PageColumn(
        title = title,
        backLabel = (if (isTraining) backToHomeLabel else backToTraining).takeIf { showNavigation },
        onBack = { navController.backTo(if (isTraining) Destinations.Home.route else Destinations.Training.route) },
    ) {
        statusItems(state.error)
        if (state.error != null) item { Button(onClick = viewModel::load, content = reloadLabel) }
        // content runs only when loading has ended, so page code sees finished state. After an
        // error it still runs with whatever state holds.
        if (state.loading) item { LoadingState(text = "Trainingsinfos werden geladen...") } else content(state)
    }
}

private fun LazyListScope.trainingTimes(groups: List<CmsMannschaftRow>) {
    sectionTitle("Trainingszeiten")
    items(groups) { group ->
        Column {
            Text(group.team, fontWeight = FontWeight.SemiBold)
            // Blank day, time or location values are dropped, so a group with only a day shows
            // just that day.
            Text(listOf(group.day, group.time, group.location).filter { it.isNotBlank() }.joinToString(", "))
        }
    }
}

@Composable
fun TrainingScreen(navController: NavController, showNavigation: Boolean, viewModel: TrainingViewModel = hiltViewModel()) {
    TrainingPage("Training", navController, showNavigation, viewModel, isTraining = true) { state ->
        if (state.text.isNotBlank()) item { RichText(state.text) }
        trainingTimes(state.groups)
        val pages = listOf(
            "Unsere Trainer" to Destinations.Trainer.route,
            "Für Anfänger" to Destinations.Anfaenger.route,
            "Tischtennis-Regeln" to Destinations.Regeln.route,
        )
        items(pages) { (label, route) ->
            OutlinedButton(onClick = { navController.navigate(route) }, modifier = Modifier.fillMaxWidth()) { Text(label) }
        }
    }
}

@Composable
fun TrainerScreen(navController: NavController, showNavigation: Boolean, viewModel: TrainingViewModel = hiltViewModel()) {
    // Groups with a blank trainer are dropped, and the rest are grouped by trainer name, keeping
    // the order in which each trainer first appears.
    TrainingPage("Trainer", navController, showNavigation, viewModel) { state ->
        val trainers = state.groups.filter { it.trainer.isNotBlank() }.groupBy { it.trainer }
        if (trainers.isEmpty()) item { Text("Keine Trainer eingetragen.") }
        items(trainers.entries.toList()) { (trainer, groups) ->
            Column {
                Text(trainer, fontWeight = FontWeight.SemiBold)
                // joinToString's default separator lists the teams comma-separated, for example
                // "Herren I, Jugend".
                Text(groups.joinToString { it.team })
                // Contact details come from the trainer's first group. groupBy never yields an
                // empty group, so first() always has an element. Blank email or phone values are
                // skipped.
                listOf(groups.first().trainerEmail, groups.first().trainerPhone).filter { it.isNotBlank() }.forEach { Text(it) }
            }
        }
    }
}

@Composable
fun AnfaengerScreen(navController: NavController, showNavigation: Boolean, viewModel: TrainingViewModel = hiltViewModel()) {
    TrainingPage("Anfänger", navController, showNavigation, viewModel) { state ->
        item {
            Text("Einsteiger jeden Alters sind willkommen: Komm einfach zu einer der Trainingszeiten vorbei und probiere Tischtennis aus.")
        }
        trainingTimes(state.groups)
        item { Button(onClick = { navController.navigate(Destinations.Membership.route) }) { Text("Mitglied werden") } }
    }
}
