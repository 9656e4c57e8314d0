/*
 * A password reset form with one email field bound to setEmail. Its submit button is disabled and
 * relabelled while isSubmitting is true, and a link leads back to login.
 */
package de.valvitor.ui.screens.login

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.valvitor.ui.navigation.Destinations

@Composable
fun PasswordResetScreen(
    navController: NavController,
    showNavigation: Boolean,
    viewModel: PasswordResetViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    AccountForm(navController, showNavigation, "Passwort zurücksetzen") {
        Text("Geben Sie die E-Mail-Adresse Ihres Kontos ein. Sie erhalten dann eine E-Mail.")
        // No field error is passed; a validation error comes through errorMessage and shows in
        // FormMessages.
        FormField("E-Mail", state.email, viewModel::setEmail)
        FormMessages(state.errorMessage, state.message)
        Button(onClick = viewModel::submit, enabled = !state.isSubmitting) {
            Text(if (state.isSubmitting) "Wird gesendet..." else "Passwort zurücksetzen")
        }
        TextButton(onClick = { navController.navigate(Destinations.Login.route) }) { Text("Zurück zur Anmeldung") }
    }
}
