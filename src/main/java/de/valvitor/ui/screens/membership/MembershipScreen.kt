/*
 * Shows the membership application form, sends it through MembershipViewModel and, once a PDF Uri
 * is stored, offers a button that opens it in a PDF viewer. Each field edits a copy of the current
 * request and hands the whole request back, so state stays the single source of what the fields
 * show.
 */
package de.valvitor.ui.screens.membership

import android.content.Intent
import android.net.Uri
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.valvitor.ui.screens.login.AccountForm
import de.valvitor.ui.screens.login.FormField
import de.valvitor.ui.screens.login.FormMessages

@Composable
fun MembershipScreen(
    navController: NavController,
    showNavigation: Boolean,
    viewModel: MembershipViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    val r = state.request
    AccountForm(navController, showNavigation, "Mitglied werden") {
        Text("Füllen Sie den Aufnahmeantrag aus. Sie erhalten die Beitrittserklärung als PDF.")
        // Each callback copies r, the request of the current composition, with just one field
        // changed; update also clears the error message.
        FormField("Vorname", r.firstName, { viewModel.update(r.copy(firstName = it)) })
        FormField("Nachname", r.lastName, { viewModel.update(r.copy(lastName = it)) })
        FormField("Geburtsdatum (TT.MM.JJJJ)", r.birthDate, { viewModel.update(r.copy(birthDate = it)) })
        FormField("Anschrift", r.address, { viewModel.update(r.copy(address = it)) })
        FormField("E-Mail", r.email, { viewModel.update(r.copy(email = it)) })
        FormField("Telefon", r.phone, { viewModel.update(r.copy(phone = it)) })
        FormField("Mitgliedschaft (z. B. Erwachsene, Jugend)", r.membershipType, { viewModel.update(r.copy(membershipType = it)) })
        FormField("IBAN", r.iban, { viewModel.update(r.copy(iban = it)) })
        FormField("Kontoinhaber", r.accountHolder, { viewModel.update(r.copy(accountHolder = it)) })
        FormMessages(state.errorMessage, state.message)
        // Disabled while isSubmitting is set, which blocks repeated sends during a request.
        Button(onClick = viewModel::submit, enabled = !state.isSubmitting) {
            Text(if (state.isSubmitting) "Antrag wird gesendet..." else "Antrag absenden")
        }
        state.pdfUri?.let { uri ->
            OutlinedButton(onClick = {
                val intent = Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.parse(uri), "application/pdf")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Without a PDF viewer on the device there is nothing to open.
                runCatching { context.startActivity(intent) }
            }) { Text("PDF öffnen") }
        }
    }
}
