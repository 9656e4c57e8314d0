/*
 * Compose screens for the newsletter: subscribing with a choice of groups, unsubscribing,
 * confirming with a code, and the two result pages. Subscribe and unsubscribe each call
 * NewsletterViewModel and navigate on success, subscribe to the confirm screen and unsubscribe to
 * the unsubscribed page. The confirm screen uses NewsletterConfirmViewModel and moves to the
 * confirmed page once a code is accepted.
 */
package de.valvitor.ui.screens.newsletter

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.valvitor.ui.components.LoadingState
import de.valvitor.ui.navigation.Destinations
import de.valvitor.ui.screens.login.AccountForm
import de.valvitor.ui.screens.login.CheckRow
import de.valvitor.ui.screens.login.FormField
import de.valvitor.ui.screens.login.FormMessages

@Composable
fun NewsletterSubscribeScreen(
    navController: NavController,
    showNavigation: Boolean,
    viewModel: NewsletterViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    // Keyed on Unit, so groups load once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.loadGroups() }
    AccountForm(navController, showNavigation, "Newsletter abonnieren") {
        Text("Wählen Sie die Themen, die Sie interessieren. Sie erhalten danach eine E-Mail mit einem Bestätigungscode.")
        // The loading text shows above any groups already held; groups render whatever isLoading
        // says.
        if (state.isLoading) LoadingState(text = "Newsletter-Gruppen werden geladen...")
        state.groups.forEach { group ->
            CheckRow(group.name, group.id in state.selectedGroups) { viewModel.toggleGroup(group.id, it) }
            // Descriptions that are null or blank are left out.
            group.description?.takeIf { it.isNotBlank() }?.let { Text(it) }
        }
        // setEmail also clears the error, so the message disappears as soon as the user edits the
        // address.
        FormField("E-Mail", state.email, viewModel::setEmail)
        FormMessages(state.errorMessage, null)
        Button(
            onClick = { viewModel.subscribe { navController.navigate(Destinations.NewsletterConfirm.route) } },
            enabled = !state.isSubmitting,
        ) { Text("Abonnieren") }
        TextButton(onClick = { navController.navigate(Destinations.NewsletterUnsubscribe.route) }) {
            Text("Vom Newsletter abmelden")
        }
    }
}

@Composable
fun NewsletterUnsubscribeScreen(
    navController: NavController,
    showNavigation: Boolean,
    viewModel: NewsletterViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    AccountForm(navController, showNavigation, "Newsletter abbestellen") {
        Text("Geben Sie die E-Mail-Adresse ein, die keine Newsletter mehr erhalten soll.")
        FormField("E-Mail", state.email, viewModel::setEmail)
        FormMessages(state.errorMessage, null)
        Button(
            onClick = { viewModel.unsubscribe { navController.navigate(Destinations.NewsletterUnsubscribed.route) } },
            enabled = !state.isSubmitting,
        ) { Text("Abmelden") }
    }
}

/**
 * The route carries no token, so the user enters the code from the confirmation e-mail; a given
 * token is confirmed at once.
 */
@Composable
fun NewsletterConfirmScreen(
    navController: NavController,
    showNavigation: Boolean,
    token: String?,
    viewModel: NewsletterConfirmViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    // One lambda serves both the automatic and the button-triggered confirmation.
    val onDone = { navController.navigate(Destinations.NewsletterConfirmed.route) }
    // Runs again whenever token changes. A non-blank token is copied into the field and confirmed
    // without user input; a null or blank one leaves the manual form.
    LaunchedEffect(token) {
        if (!token.isNullOrBlank()) {
            viewModel.setToken(token)
            viewModel.confirm(onDone)
        }
    }
    AccountForm(navController, showNavigation, "Newsletter bestätigen") {
        Text("Bitte geben Sie den Bestätigungscode aus der E-Mail ein.")
        FormField("Bestätigungscode", state.token, viewModel::setToken)
        FormMessages(state.errorMessage, null)
        Button(onClick = { viewModel.confirm(onDone) }, enabled = !state.isSubmitting) { Text("Bestätigen") }
    }
}

@Composable
fun NewsletterConfirmedScreen(navController: NavController, showNavigation: Boolean) {
    AccountForm(navController, showNavigation, "Newsletter bestätigt") {
        Text("Vielen Dank! Ihr Newsletter-Abonnement ist jetzt aktiv.")
        // navigate pushes Home onto the back stack, with no popUpTo given.
        Button(onClick = { navController.navigate(Destinations.Home.route) }) { Text("Zur Startseite") }
    }
}

@Composable
fun NewsletterUnsubscribedScreen(navController: NavController, showNavigation: Boolean) {
    AccountForm(navController, showNavigation, "Newsletter abbestellt") {
        Text("Sie wurden vom Newsletter abgemeldet und erhalten keine weiteren E-Mails.")
        Button(onClick = { navController.navigate(Destinations.NewsletterSubscribe.route) }) { Text("Erneut abonnieren") }
    }
}
