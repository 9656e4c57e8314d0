package de.valvitor.ui.screens.memberarea

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavController
import de.valvitor.data.NewsDto
import de.valvitor.ui.components.RichText
import de.valvitor.ui.navigation.Destinations
import de.valvitor.ui.navigation.NavigationViewModel

@Composable
fun MemberNewsScreen(
    navController: NavController,
    showNavigation: Boolean,
    viewModel: MemberNewsViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    // The activity keeps the app's NavigationViewModel (App() in MainActivity); writing news is
    // for the roles that may use the CMS news page.
    val navigation = hiltViewModel<NavigationViewModel>(LocalContext.current as ViewModelStoreOwner)
    // This is read again on each recomposition, so write access follows changes in the navigation
    // state.
    val canWrite = navigation.state.collectAsState().value.canAccessFullCms
    // Null means no editor is open, and NewsDto() is a new entry with a null id. plain remember
    // does not keep the draft across configuration changes.
    var editing by remember { mutableStateOf<NewsDto?>(null) }
    PageColumn(
        title = "Mitglieder-News",
        backLabel = backToInternLabel.takeIf { showNavigation },
        onBack = { navController.backTo(Destinations.MemberArea.route) },
    ) {
        statusItems(state.error, state.message)
        if (state.error != null) item { Button(onClick = viewModel::load, content = detailReloadLabel) }
        // A local val is needed because the delegated editing var cannot be smart-cast to non-null
        // inside the item lambdas.
        val draft = editing
        // The "Neue News" button is hidden while a draft is open, so only one entry is edited at a
        // time.
        if (canWrite && draft == null) {
            item { Button(onClick = { editing = NewsDto() }, enabled = !state.saving) { Text("Neue News") } }
        }
        if (draft != null) item {
            Column {
                OutlinedTextField(draft.title, { editing = draft.copy(title = it) }, Modifier.fillMaxWidth(), label = { Text("Titel") })
                OutlinedTextField(draft.content, { editing = draft.copy(content = it) }, Modifier.fillMaxWidth(), label = { Text("Inhalt (HTML)") }, minLines = 4)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(draft.isPublic, { editing = draft.copy(isPublic = it) })
                    Text("Öffentlich")
                }
                Row {
                    // The editor closes as soon as save is pressed, before the result arrives, so
                    // a failure shows only as an error row. A blank title keeps the button
                    // disabled.
                    Button(onClick = { viewModel.save(draft); editing = null }, enabled = draft.title.isNotBlank() && !state.saving) {
                        Text("Speichern")
                    }
                    TextButton(onClick = { editing = null }) { Text("Abbrechen") }
                }
            }
        }
        when {
            // The placeholder shows only when no news is held, so a reload after a write keeps the
            // list visible.
            state.loading && state.news.isEmpty() -> item(content = newsLoadingItem)
            state.news.isEmpty() -> item(content = noNewsItem)
            else -> items(state.news) { news ->
                Column {
                    Text(news.title, style = MaterialTheme.typography.titleMedium)
                    // A null createdAt or author is dropped, and with both null the line is left
                    // out.
                    listOfNotNull(news.createdAt, news.author).takeIf { it.isNotEmpty() }?.let {
                        Text(it.joinToString(" · "), style = MaterialTheme.typography.labelMedium)
                    }
                    RichText(news.content)
                    if (canWrite) Row {
                        // Editing opens the loaded entry with its id, so saving updates it. Delete
                        // is offered only when an id exists.
                        TextButton(onClick = { editing = news }, content = editLabel)
                        news.id?.let { id ->
                            TextButton(onClick = { viewModel.delete(id) }, enabled = !state.saving, content = deleteLabel)
                        }
                    }
                }
            }
        }
    }
}
