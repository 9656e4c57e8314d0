/*
 * Supplies fixed composable pieces for a screen: a back label, a lazy-list item that delegates to
 * ServerInfoCard, a server connection text block, a single-letter badge and a reload label. Each
 * is a top-level val built once. Its receiver type (LazyItemScope, RowScope or none) decides which
 * slot it can be passed to.
 */
package de.valvitor.ui.screens.memberarea

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import de.valvitor.ui.theme.accent900
import de.valvitor.ui.theme.primary600

internal val backToHomeLabel: @Composable RowScope.() -> Unit =
    {
        Text(
            text = "<  Startseite",
            color = primary600,
            fontWeight = FontWeight.SemiBold,
        )
    }

internal val serverInfoItem: @Composable LazyItemScope.() -> Unit =
    {
        ServerInfoCard()
    }

internal val serverInfoContent =
    @Composable {
        Column(
            modifier = Modifier.fillMaxWidth().padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(
                text = "Serververbindung",
                color = accent900,
                style = MaterialTheme.typography.titleLarge,
            )
            // trimEnd removes every trailing slash on each composition, not just one. A base
            // written with one or more final '/' characters is therefore shown without them.
            Text(
                text = "https://tischtennis-verein.example/".trimEnd('/'),
                color = primary600,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }

internal val birthdayBadgeContent =
    @Composable {
        // fillMaxSize combined with centering on both axes keeps the single letter in the middle
        // of whatever box the caller sizes the badge to.
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                text = "G",
                color = Color(0xFFDB2777),
                fontWeight = FontWeight.Bold,
            )
        }
    }

internal val reloadLabel: @Composable RowScope.() -> Unit =
    {
        Text(text = "Erneut laden")
    }
