/*
 * Composable lambdas stored as top-level values so graph entries and a button row can reuse them;
 * both gallery entries render the same GalleryScreen and ignore their back stack entry's
 * arguments.
 */
package de.valvitor.ui.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import de.valvitor.ui.screens.contact.ContactScreen
import de.valvitor.ui.screens.gallery.GalleryScreen

internal val galleryAliasEntryContent: @Composable (NavBackStackEntry) -> Unit = {
    GalleryScreen()
}
internal val galleryEntryContent: @Composable (NavBackStackEntry) -> Unit = {
    GalleryScreen()
}
internal val contactEntryContent: @Composable (NavBackStackEntry) -> Unit = {
    ContactScreen()
}
/**
 * The button label is fixed German text and is not taken from string resources.
 */
internal val loginButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Zum Login")
}
