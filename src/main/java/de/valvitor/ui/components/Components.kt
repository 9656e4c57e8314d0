package de.valvitor.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding

@Composable
fun LoadingState(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier = modifier.padding(16.dp), style = MaterialTheme.typography.bodyMedium)
}

private val emailRegex = Regex("^[^\\s@]+@[^\\s@]+\\.[^\\s@]+$")

/** Pure JVM check (no android.util.Patterns), so it also runs in plain unit tests. */
fun String.isValidEmail(): Boolean = emailRegex.matches(trim())
