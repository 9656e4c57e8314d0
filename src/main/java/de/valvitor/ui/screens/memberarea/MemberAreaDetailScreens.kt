package de.valvitor.ui.screens.memberarea

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.valvitor.ui.navigation.Destinations
import de.valvitor.ui.theme.primary100

@Composable
fun QttrScreen(
    navController: NavController,
    showNavigation: Boolean,
    viewModel: QttrViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    PageColumn(
        title = "TTR- und QTTR-Werte",
        backLabel = backToInternLabel.takeIf { showNavigation },
        onBack = { navController.backTo(Destinations.MemberArea.route) },
    ) {
        statusItems(state.error)
        // The reload button appears only while an error is set, so a successful load removes it
        // again.
        if (state.error != null) item { Button(onClick = viewModel::load, content = detailReloadLabel) }
        state.updatedAt?.let { item { Text("Stand: $it") } }
        when {
            // The placeholder shows only when no values are held yet, so a reload keeps the old
            // rows on screen.
            state.loading && state.values.isEmpty() -> item(content = qttrLoadingItem)
            state.values.isEmpty() -> item(content = noQttrValuesItem)
            else -> items(state.values) { value ->
                val own = value.name.equals(state.ownName, ignoreCase = true)
                // The own row is matched by name, ignoring case, so members with the same name are
                // all marked. A null TTR or QTTR shows as "–".
                Text(
                    "${value.name}${if (own) " (du)" else ""}: TTR ${value.ttr ?: "–"} · QTTR ${value.qttr ?: "–"}",
                    modifier = (if (own) Modifier.background(primary100) else Modifier).fillMaxWidth().padding(8.dp),
                    fontWeight = if (own) FontWeight.SemiBold else FontWeight.Normal,
                )
            }
        }
    }
}

@Composable
fun MemberApiScreen(navController: NavController, showNavigation: Boolean) {
    PageColumn(
        title = "API und Server",
        backLabel = backToInternLabel.takeIf { showNavigation },
        onBack = { navController.backTo(Destinations.MemberArea.route) },
    ) {
        item(content = serverInfoItem)
        item(content = apiAuthInfoItem)
    }
}
