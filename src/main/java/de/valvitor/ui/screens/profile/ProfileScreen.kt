/*
 * Renders the signed-in member's profile form inside the shared account frame, with every field
 * bound to ProfileViewModel state. Each edit copies the whole current form with one field changed
 * and hands it to update, so the view model's form is what every field shows. Saving and the
 * passkey actions run in the view model and share its isSaving flag. That flag disables the save,
 * remove and add buttons while any of these actions runs.
 */
package de.valvitor.ui.screens.profile

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.valvitor.ui.components.LoadingState
import de.valvitor.ui.screens.login.AccountForm
import de.valvitor.ui.screens.login.CheckRow
import de.valvitor.ui.screens.login.FormField
import de.valvitor.ui.screens.login.FormMessages
import de.valvitor.ui.theme.accent900

@Composable
fun ProfileScreen(
    navController: NavController,
    showNavigation: Boolean,
    viewModel: ProfileViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    // The lambdas copy from this snapshot. Every update emits new state and recomposes, so the
    // snapshot is the latest form when a field changes.
    val f = state.form
    AccountForm(navController, showNavigation, "Mein Profil", intern = true) {
        // The loading row is added above the fields rather than replacing them, so the form with
        // its defaults stays visible while loading.
        if (state.isLoading) LoadingState(text = "Profil wird geladen...")
        FormField("Name", f.name, { viewModel.update(f.copy(name = it)) })
        FormField("E-Mail", f.email, { viewModel.update(f.copy(email = it)) })
        FormField("Telefon", f.phone, { viewModel.update(f.copy(phone = it)) })
        FormField("Geburtsdatum", f.birthDate, { viewModel.update(f.copy(birthDate = it)) })
        Text("Datenschutz: für andere Mitglieder sichtbar", color = accent900, style = MaterialTheme.typography.titleMedium)
        CheckRow("E-Mail-Adresse", f.showEmail) { viewModel.update(f.copy(showEmail = it)) }
        CheckRow("Telefonnummer", f.showPhone) { viewModel.update(f.copy(showPhone = it)) }
        CheckRow("Adresse", f.showAddress) { viewModel.update(f.copy(showAddress = it)) }
        CheckRow("Geburtstag", f.showBirthday) { viewModel.update(f.copy(showBirthday = it)) }
        Text("Passwort ändern", color = accent900, style = MaterialTheme.typography.titleMedium)
        FormField("Aktuelles Passwort", f.currentPassword, { viewModel.update(f.copy(currentPassword = it)) }, password = true)
        FormField("Neues Passwort", f.newPassword, { viewModel.update(f.copy(newPassword = it)) }, password = true)
        FormField("Neues Passwort wiederholen", f.confirmPassword, { viewModel.update(f.copy(confirmPassword = it)) }, password = true)
        FormMessages(state.errorMessage, state.message)
        // save checks the password fields before any request, so a mismatch only shows an error
        // and leaves isSaving false.
        Button(onClick = viewModel::save, enabled = !state.isSaving) { Text(if (state.isSaving) "Wird gespeichert..." else "Speichern") }
        Text("Passkeys", color = accent900, style = MaterialTheme.typography.titleMedium)
        if (state.passkeys.isEmpty()) Text("Noch keine Passkeys eingerichtet.")
        state.passkeys.forEach { key ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A passkey without a name is labelled "Passkey", and a null creation date is
                // dropped. The line is therefore either name and date joined by " · " or the name
                // alone.
                Text(listOfNotNull(key.name ?: "Passkey", key.createdAt).joinToString(" · "), Modifier.weight(1f))
                TextButton(onClick = { viewModel.removePasskey(key.id) }, enabled = !state.isSaving) { Text("Entfernen") }
            }
        }
        // The composition's Context is passed through because the repository's passkey
        // registration takes one.
        OutlinedButton(onClick = { viewModel.addPasskey(context) }, enabled = !state.isSaving) { Text("Passkey hinzufügen") }
    }
}
