/*
 * Shared parts for the login, registration and password reset screens. AccountForm is a scrolling
 * frame: each screen passes its fields and buttons as content, and the frame places them under a
 * title and an optional back button. FormField is a single-line input that shows an error below
 * itself. FormMessages shows an error text and a success text. CheckRow pairs a checkbox with a
 * label.
 */
package de.valvitor.ui.screens.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import de.valvitor.ui.navigation.Destinations
import de.valvitor.ui.screens.memberarea.backToHomeLabel
import de.valvitor.ui.screens.memberarea.backToInternLabel
import de.valvitor.ui.theme.accent900
import de.valvitor.ui.theme.primary600

/**
 * The frame of the account and form screens: a scrolling column with the way back when the
 * header is hidden ("<  Startseite", or "<  Intern" for the member pages) and the title.
 */
@Composable
internal fun AccountForm(
    navController: NavController,
    showNavigation: Boolean,
    title: String,
    intern: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Padding is applied inside the scroll container, so it scrolls with the content and is not a
    // fixed border.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        if (showNavigation) {
            // The intern flag picks both the target and the label together: MemberArea with
            // backToInternLabel, otherwise Home with backToHomeLabel.
            TextButton(
                onClick = { navController.navigate(if (intern) Destinations.MemberArea.route else Destinations.Home.route) },
                content = if (intern) backToInternLabel else backToHomeLabel,
            )
        }
        Text(title, color = accent900, style = MaterialTheme.typography.headlineSmall)
        // The content runs in this ColumnScope, so every field a screen adds gets the 12 dp
        // spacing.
        content()
    }
}

/**
 * Shows the error in dark red and the other message in primary600. Each appears only when it is
 * non-null, and when both are set they are stacked with the error first.
 */
@Composable
internal fun FormMessages(errorMessage: String?, message: String?) {
    errorMessage?.let { Text(it, color = Color(0xFF7F1D1D)) }
    message?.let { Text(it, color = primary600) }
}

/**
 * A full-width, single-line field. A non-null error marks it as invalid and shows the text below
 * it. password masks the typed characters.
 */
@Composable
internal fun FormField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    error: String? = null,
    password: Boolean = false,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        isError = error != null,
        supportingText = error?.let { { Text(it) } },
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * Only the checkbox handles clicks; the label next to it has no click handler.
 */
@Composable
internal fun CheckRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        Text(label)
    }
}
