/*
 * Supplies the frame and back behaviour that the public club pages share. homeBack gives a back
 * action only when navigation is shown. PublicPage lays out the back button, title and status
 * rows, then the caller's lazy-list content, all in one LazyColumn. Heading styles section and
 * item lines inside that content.
 */
package de.valvitor.ui.screens.publicpages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import de.valvitor.ui.components.LoadingState
import de.valvitor.ui.navigation.Destinations
import de.valvitor.ui.theme.accent900
import de.valvitor.ui.theme.primary600

/** The back action of a narrow screen (no header shown): back to the home page. */
internal fun homeBack(navController: NavController, showNavigation: Boolean): (() -> Unit)? =
    if (!showNavigation) null else {
        {
            // popBackStack returns false when Home is not on the back stack, and Home is then
            // pushed instead. The false argument keeps Home itself on the stack.
            if (!navController.popBackStack(Destinations.Home.route, false)) navController.navigate(Destinations.Home.route)
        }
    }

/** Shared frame of the public screens: back button, title, loading and error text, then [content]. */
@Composable
internal fun PublicPage(
    title: String,
    onBack: (() -> Unit)?,
    isLoading: Boolean = false,
    errorMessage: String? = null,
    backLabel: String = "<  Startseite",
    content: LazyListScope.() -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A null onBack, as homeBack gives when navigation is hidden, leaves out the back row
        // entirely.
        if (onBack != null) item {
            TextButton(onClick = onBack) {
                Text(backLabel, color = primary600, fontWeight = FontWeight.SemiBold)
            }
        }
        item { Text(title, color = accent900, style = MaterialTheme.typography.headlineSmall) }
        // The loading and error rows can appear together, and content is still added after them.
        // Callers therefore decide what to show while data is missing.
        if (isLoading) item { LoadingState(text = "Wird geladen …") }
        if (errorMessage != null) item { Text(errorMessage, color = Color(0xFF7F1D1D)) }
        content()
    }
}

/** A bold line, for section and item titles. */
@Composable
internal fun Heading(text: String) {
    Text(text, color = accent900, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
}
