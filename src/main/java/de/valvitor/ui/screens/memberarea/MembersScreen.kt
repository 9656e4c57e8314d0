package de.valvitor.ui.screens.memberarea

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.valvitor.data.BirthdayDto
import de.valvitor.data.MemberDto
import de.valvitor.ui.navigation.Destinations
import de.valvitor.ui.theme.primary100

@Composable
internal fun BirthdayRow(birthday: BirthdayDto) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Surface(shape = CircleShape, color = primary100, modifier = Modifier.size(32.dp), content = birthdayBadgeContent)
        // The age is added in parentheses only when it is not null, as in "name – date (40)".
        Text(birthday.name + " – " + birthday.date + (birthday.age?.let { " ($it)" } ?: ""))
    }
}

/** A member's name and the data the member shares (the server sends only shared fields). */
@Composable
internal fun MemberDetails(member: MemberDto) {
    Column {
        Text("${member.firstName} ${member.lastName}", fontWeight = FontWeight.SemiBold)
        listOfNotNull(
            member.geburtsdatum.takeIf { member.showBirthday && it.isNotBlank() }?.let { "Geburtstag: $it" },
            member.email?.takeIf { it.isNotBlank() },
            member.phone?.takeIf { it.isNotBlank() },
            member.address?.takeIf { it.isNotBlank() },
            "Mannschaftsspieler".takeIf { member.isMannschaftsspieler },
        ).forEach { Text(it) }
    }
}

@Composable
fun MembersScreen(
    navController: NavController,
    showNavigation: Boolean,
    viewModel: MembersViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    // rememberSaveable keeps the query across configuration changes.
    var query by rememberSaveable { mutableStateOf("") }
    // The trimmed query is a case-insensitive substring match on "first last email". Because the
    // names are joined by one space, a query spanning both names matches, and an empty query keeps
    // everyone.
    val members = state.members.filter {
        "${it.firstName} ${it.lastName} ${it.email.orEmpty()}".contains(query.trim(), ignoreCase = true)
    }
    PageColumn(
        title = "Mitglieder",
        backLabel = backToInternLabel.takeIf { showNavigation },
        onBack = { navController.backTo(Destinations.MemberArea.route) },
    ) {
        item {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                label = searchLabel,
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        statusItems(state.error)
        if (state.error != null) item { Button(onClick = viewModel::load, content = detailReloadLabel) }
        if (state.birthdays.isNotEmpty()) {
            sectionTitle("Geburtstage")
            // All birthdays are listed here, unlike the five on the area page.
            items(state.birthdays) { BirthdayRow(it) }
        }
        sectionTitle("Mitgliederliste")
        when {
            // The placeholder shows only before any members are held. A search with no hits shows
            // the empty item even when members exist.
            state.loading && state.members.isEmpty() -> item(content = membersLoadingItem)
            members.isEmpty() -> item(content = noMembersItem)
            else -> items(members) { MemberDetails(it) }
        }
    }
}
