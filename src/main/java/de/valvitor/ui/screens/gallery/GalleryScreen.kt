/*
 * Renders the gallery page. It asks the view model to load images once, shows an upload form only
 * while canUpload is true, and lists every image as a cropped preview with an optional title and
 * description. The six view model flows are collected as Compose state. The picked Uri and the
 * form inputs are kept locally in the composable. When the view model publishes a non-null
 * message, the picked image, title and description are cleared, which resets the form after an
 * upload; isPublic keeps its value.
 */
package de.valvitor.ui.screens.gallery

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import de.valvitor.ui.screens.publicpages.Heading
import de.valvitor.ui.screens.publicpages.PublicPage

@Composable
fun GalleryScreen(viewModel: GalleryViewModel = hiltViewModel()) {
    // Keyed on Unit, so load runs once when the screen enters composition and not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.load() }
    val images by viewModel.images.collectAsState()
    val loading by viewModel.loading.collectAsState()
    val error by viewModel.error.collectAsState()
    val uploading by viewModel.uploading.collectAsState()
    val message by viewModel.message.collectAsState()
    val canUpload by viewModel.canUpload.collectAsState()
    // Uses remember rather than rememberSaveable, so the picked Uri is lost on a configuration
    // change, while the title, description and visibility survive it.
    var picked by remember { mutableStateOf<Uri?>(null) }
    var title by rememberSaveable { mutableStateOf("") }
    var description by rememberSaveable { mutableStateOf("") }
    var isPublic by rememberSaveable { mutableStateOf(true) }
    // A cancelled picker returns null, and the elvis keeps the earlier choice instead of clearing
    // it.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { picked = it ?: picked }
    // Runs whenever message changes to a new value. A null message leaves the form untouched.
    LaunchedEffect(message) {
        if (message != null) {
            picked = null
            title = ""
            description = ""
        }
    }

    // The content block adds lazy list items. The view model message is added first, so it appears
    // above the upload form.
    PublicPage("Galerie", null, loading, error) {
        message?.let { item { Text(it) } }
        if (canUpload) item {
            Column {
                Heading("Bild hochladen")
                OutlinedButton(onClick = { picker.launch("image/*") }) {
                    Text(if (picked == null) "Bild auswählen" else "Ausgewählt: ${picked?.lastPathSegment}")
                }
                OutlinedTextField(title, { title = it }, Modifier.fillMaxWidth(), label = { Text("Titel") })
                OutlinedTextField(description, { description = it }, Modifier.fillMaxWidth(), label = { Text("Beschreibung") })
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(isPublic, { isPublic = it })
                    Text("Öffentlich sichtbar")
                }
                Button(
                    onClick = { picked?.let { viewModel.upload(it, title.trim(), description.trim(), isPublic) } },
                    enabled = picked != null && !uploading,
                ) { Text(if (uploading) "Wird hochgeladen …" else "Hochladen") }
            }
        }
        // Checking loading first keeps the empty hint from showing while the first load is still
        // running.
        if (!loading && images.isEmpty()) item { Text("Noch keine Bilder vorhanden.") }
        items(images) { image ->
            Column {
                // Every preview is full width with a fixed 220 dp height and is cropped to fill
                // that box.
                AsyncImage(
                    model = image.url,
                    contentDescription = image.title,
                    modifier = Modifier.fillMaxWidth().height(220.dp),
                    contentScale = ContentScale.Crop,
                )
                // A blank title or description is left out, so no empty heading or text is shown.
                if (image.title.isNotBlank()) Heading(image.title)
                if (image.description.isNotBlank()) Text(image.description)
            }
        }
    }
}
