package de.valvitor.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared button and list item contents of the home screen
internal object `ComposableSingletons$HomeScreenKt` {
    /**
     * Labels are held as fixed lambdas, so each button receives the same content instance on every
     * recomposition.
     */
    val `lambda$2080354341`: @Composable RowScope.() -> Unit = {
        Text("Schließen")
    }

    val `lambda$715422898`: @Composable RowScope.() -> Unit = {
        Text("Erneut versuchen")
    }

    /**
     * Footer placed as a lazy list item, so it needs LazyItemScope rather than RowScope.
     */
    val `lambda$_1873200265`: @Composable LazyItemScope.() -> Unit = {
        HomeFooter()
    }

    val `lambda$1392383895`: @Composable RowScope.() -> Unit = {
        Text("Hoch")
    }

    val `lambda$1066263758`: @Composable RowScope.() -> Unit = {
        Text("Runter")
    }

    val `lambda$_165405517`: @Composable RowScope.() -> Unit = {
        Text("Widget hinzufügen")
    }

    val `lambda$55023979`: @Composable RowScope.() -> Unit = {
        Text("Auf Server-Standard zurücksetzen")
    }
}
