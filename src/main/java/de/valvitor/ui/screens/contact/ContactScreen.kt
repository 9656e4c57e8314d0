package de.valvitor.ui.screens.contact

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import de.valvitor.ui.screens.publicpages.PublicPage

@Composable
fun ContactScreen(viewModel: ContactViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsState()
    // Name and email stay after a successful send, and only subject and message are cleared. All
    // four survive configuration changes.
    var name by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var subject by rememberSaveable { mutableStateOf("") }
    var message by rememberSaveable { mutableStateOf("") }
    // Keyed on the success text, so clearing runs once per new text and not on every
    // recomposition. The same text arriving twice in a row does not clear again.
    LaunchedEffect(state.successMessage) {
        if (state.successMessage != null) {
            subject = ""
            message = ""
        }
    }

    @Composable
    fun Field(key: String, label: String, value: String, minLines: Int = 1, onChange: (String) -> Unit) {
        // Keys passed here must match the keys ContactViewModel puts into fieldErrors.
        val fieldError = state.fieldErrors[key]
        OutlinedTextField(
            value = value,
            onValueChange = onChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(label) },
            isError = fieldError != null,
            supportingText = fieldError?.let { { Text(it) } },
            minLines = minLines,
        )
    }

    PublicPage("Kontakt", null, errorMessage = state.errorMessage) {
        item { Text("Schreiben Sie uns – wir melden uns so schnell wie möglich.") }
        item { Field("name", "Name", name) { name = it } }
        item { Field("email", "E-Mail", email) { email = it } }
        item { Field("subject", "Betreff", subject) { subject = it } }
        item { Field("message", "Nachricht", message, minLines = 5) { message = it } }
        state.successMessage?.let { item { Text(it) } }
        item {
            // Sends the raw values. The view model validates and trims them.
            Button(onClick = { viewModel.send(name, email, subject, message) }, enabled = !state.isSending) {
                Text(if (state.isSending) "Wird gesendet …" else "Nachricht senden")
            }
        }
    }
}
