/*
 * Keeps composable lambdas as object properties, so each button label and list item is one shared
 * instance that screens pass into button content slots (RowScope) or lazy list items
 * (LazyItemScope).
 */
package de.valvitor.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared button and list item contents of the home screen
internal object HomeScreenContents {
    val closeLabel: @Composable RowScope.() -> Unit = {
        Text("Schließen")
    }

    val retryLabel: @Composable RowScope.() -> Unit = {
        Text("Erneut versuchen")
    }

    /**
     * Lazy list item content that shows the home footer, used where a list needs it as its last
     * entry.
     */
    val footerItem: @Composable LazyItemScope.() -> Unit = {
        HomeFooter()
    }

    val upLabel: @Composable RowScope.() -> Unit = {
        Text("Hoch")
    }

    val downLabel: @Composable RowScope.() -> Unit = {
        Text("Runter")
    }

    val addWidgetLabel: @Composable RowScope.() -> Unit = {
        Text("Widget hinzufügen")
    }

    val resetToServerDefaultLabel: @Composable RowScope.() -> Unit = {
        Text("Auf Server-Standard zurücksetzen")
    }
}
