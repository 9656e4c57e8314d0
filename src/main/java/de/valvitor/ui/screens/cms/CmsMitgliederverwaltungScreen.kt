package de.valvitor.ui.screens.cms

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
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
import androidx.compose.ui.text.font.FontWeight
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.valvitor.data.ApiService.MemberSaveRequest
import de.valvitor.data.MemberDto
import de.valvitor.ui.components.LoadingState
import de.valvitor.ui.navigation.Destinations
import de.valvitor.ui.screens.memberarea.MemberDetails
import de.valvitor.ui.screens.memberarea.MembersViewModel
import de.valvitor.ui.screens.memberarea.PageColumn
import de.valvitor.ui.screens.memberarea.deleteLabel
import de.valvitor.ui.screens.memberarea.editLabel
import de.valvitor.ui.screens.memberarea.backTo
import de.valvitor.ui.screens.memberarea.sectionTitle
import de.valvitor.ui.screens.memberarea.statusItems
import de.valvitor.ui.theme.primary600

/**
 * Passed as the back label only when the screen draws its own navigation; otherwise no back label
 * is given.
 */
private val backToCms: @Composable RowScope.() -> Unit = {
    Text("<  CMS", color = primary600, fontWeight = FontWeight.SemiBold)
}

/**
 * Arguments are positional, so their order must match MemberSaveRequest's constructor. Several are
 * strings, and a mismatch would swap fields without a compile error.
 */
private fun MemberDto.toRequest() = MemberSaveRequest(
    id, firstName, lastName, geburtsdatum, email, phone, address, notes, isMannschaftsspieler, hasHallKey, showBirthday,
)

@Composable
private fun Field(label: String, value: String?, onChange: (String) -> Unit) {
    // A null value is shown as an empty field; typing always stores a non-null string.
    OutlinedTextField(value.orEmpty(), onChange, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = true)
}

@Composable
private fun Flag(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked, onChange)
        Text(label)
    }
}

/** Member administration: add, edit, delete, bulk import of pasted CSV lines, team-player flag. */
@Composable
fun CmsMitgliederverwaltungScreen(
    navController: NavController,
    showNavigation: Boolean,
    viewModel: MembersViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    // Null means no editor is open. This uses remember, not rememberSaveable, so a draft is lost
    // on a configuration change.
    var form by remember { mutableStateOf<MemberSaveRequest?>(null) }
    var csv by remember { mutableStateOf("") }
    PageColumn(
        title = "Mitgliederverwaltung",
        backLabel = backToCms.takeIf { showNavigation },
        onBack = { navController.backTo(Destinations.Cms.route) },
    ) {
        statusItems(state.error, state.message)
        // Local copy for the smart cast. The field lambdas copy from this snapshot, and each edit
        // recomposes with the new form.
        val f = form
        if (f == null) {
            item {
                // A new member starts with empty names, so Speichern stays disabled until both
                // names are filled.
                Button(onClick = { form = MemberSaveRequest(firstName = "", lastName = "", geburtsdatum = "") }, enabled = !state.saving) {
                    Text("Neues Mitglied")
                }
            }
        } else item {
            Column {
                Field("Vorname", f.firstName) { form = f.copy(firstName = it) }
                Field("Nachname", f.lastName) { form = f.copy(lastName = it) }
                Field("Geburtsdatum (JJJJ-MM-TT)", f.geburtsdatum) { form = f.copy(geburtsdatum = it) }
                Field("E-Mail", f.email) { form = f.copy(email = it) }
                Field("Telefon", f.phone) { form = f.copy(phone = it) }
                Field("Adresse", f.address) { form = f.copy(address = it) }
                Field("Notizen", f.notes) { form = f.copy(notes = it) }
                Flag("Mannschaftsspieler", f.isMannschaftsspieler) { form = f.copy(isMannschaftsspieler = it) }
                Flag("Hallenschlüssel", f.hasHallKey) { form = f.copy(hasHallKey = it) }
                Flag("Geburtstag anzeigen", f.showBirthday) { form = f.copy(showBirthday = it) }
                Row {
                    // The editor closes right after save is called, before the result is known.
                    Button(
                        onClick = { viewModel.save(f); form = null },
                        enabled = !state.saving && f.firstName.isNotBlank() && f.lastName.isNotBlank(),
                    ) { Text("Speichern") }
                    TextButton(onClick = { form = null }) { Text("Abbrechen") }
                }
            }
        }
        sectionTitle("Bulk-Import")
        item {
            Column {
                OutlinedTextField(
                    csv,
                    { csv = it },
                    Modifier.fillMaxWidth(),
                    label = { Text("Eine Zeile je Mitglied: Vorname,Nachname,Geburtsdatum,E-Mail,Telefon,Adresse") },
                    minLines = 3,
                )
                // The text is cleared as soon as it is handed to bulkImport, whatever the import
                // result.
                Button(onClick = { viewModel.bulkImport(csv); csv = "" }, enabled = !state.saving && csv.isNotBlank()) {
                    Text("Importieren")
                }
            }
        }
        sectionTitle("Mitglieder (${state.members.size})")
        // The loader shows only while nothing is listed yet, so a reload keeps the current list
        // visible.
        if (state.loading && state.members.isEmpty()) item { LoadingState(text = "Mitglieder werden geladen...") }
        items(state.members) { member ->
            Column {
                MemberDetails(member)
                Row {
                    // Edit replaces any open draft without asking and stays enabled while saving.
                    TextButton(onClick = { form = member.toRequest() }, content = editLabel)
                    TextButton(onClick = { viewModel.toggleTeamPlayer(member.id) }, enabled = !state.saving) {
                        Text("Mannschaftsspieler umschalten")
                    }
                    TextButton(onClick = { viewModel.delete(member.id) }, enabled = !state.saving, content = deleteLabel)
                }
            }
        }
    }
}
