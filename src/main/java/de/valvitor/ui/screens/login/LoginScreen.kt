/*
 * The login screen shows one of three states from LoginViewModel. While the session check runs, it
 * shows a spinner. Once logged in, it shows the user, the roles, a link to the member area and a
 * logout button. Otherwise it shows the email and password form, with passkey login and links to
 * registration and password reset. Field errors are looked up in fieldErrors under "email" and
 * "password".
 */
package de.valvitor.ui.screens.login

import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.valvitor.ui.components.LoadingState
import de.valvitor.ui.navigation.Destinations

@Composable
fun LoginScreen(
    navController: NavController,
    showNavigation: Boolean,
    viewModel: LoginViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    // The context is read during composition, because a composition local cannot be read inside
    // the onClick lambda; it is then passed to passkeyLogin.
    val context = LocalContext.current
    AccountForm(navController, showNavigation, "Anmelden") {
        // The session check comes first, so neither the form nor the logged-in view appears until
        // it has finished.
        if (state.isCheckingSession) {
            LoadingState(text = "Anmeldestatus wird geprüft...")
        } else if (state.isLoggedIn) {
            // Falls back to "Mitglied" when the user name is null.
            Text("Angemeldet als ${state.userName ?: "Mitglied"}")
            if (state.roles.isNotEmpty()) Text("Rollen: ${state.roles.joinToString()}")
            // Messages are shown in the logged-in state too, so an outcome such as a failed logout
            // stays visible.
            FormMessages(state.errorMessage, state.successMessage)
            Button(onClick = { navController.navigate(Destinations.MemberArea.route) }) { Text("Zum internen Bereich") }
            OutlinedButton(onClick = viewModel::logout) { Text("Abmelden") }
        } else {
            FormField("E-Mail", state.email, viewModel::setEmail, state.fieldErrors["email"])
            FormField("Passwort", state.password, viewModel::setPassword, state.fieldErrors["password"], password = true)
            FormMessages(state.errorMessage, state.successMessage)
            if (state.isLoading) LoadingState(text = "Anmeldung läuft...")
            // Both login buttons are disabled while a login runs, so only one attempt can run at a
            // time.
            Button(onClick = viewModel::login, enabled = !state.isLoading) { Text("Anmelden") }
            OutlinedButton(onClick = { viewModel.passkeyLogin(context) }, enabled = !state.isLoading) {
                Text("Mit Passkey anmelden")
            }
            TextButton(onClick = { navController.navigate(Destinations.Register.route) }) { Text("Noch kein Konto? Registrieren") }
            TextButton(onClick = { navController.navigate(Destinations.PasswordReset.route) }) { Text("Passwort vergessen?") }
        }
    }
}
