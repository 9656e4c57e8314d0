/*
 * A registration form. Each edit sends a copy of the whole collected state, with one field
 * changed, to RegisterViewModel.update, and register validates and submits it.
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
fun RegisterScreen(
    navController: NavController,
    showNavigation: Boolean,
    viewModel: RegisterViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    AccountForm(navController, showNavigation, "Registrieren") {
        // The copy is made from the collected snapshot, and update then clears errorMessage, so
        // typing removes a shown error.
        FormField("Name", state.name, { viewModel.update(state.copy(name = it)) })
        FormField("E-Mail", state.email, { viewModel.update(state.copy(email = it)) })
        FormField("Passwort", state.password, { viewModel.update(state.copy(password = it)) }, password = true)
        FormMessages(state.errorMessage, state.message)
        // Disabled while a registration runs, which prevents a second submission.
        Button(onClick = viewModel::register, enabled = !state.isSubmitting) {
            Text(if (state.isSubmitting) "Wird gesendet..." else "Registrieren")
        }
        TextButton(onClick = { navController.navigate(Destinations.Login.route) }) { Text("Schon registriert? Anmelden") }
    }
}
