/*
 * Holds fixed UI pieces as composable lambdas in top-level vals: button labels, loading and
 * empty-state rows, and an info card about API authentication. Each val is evaluated once, so
 * callers pass the same lambda instance on every recomposition instead of building a new one. The
 * receiver type decides where a piece fits. LazyItemScope pieces go straight into a lazy list
 * item, and RowScope pieces go into a Button-style content slot. The receiverless ones go into
 * plain slots, such as a text field label or a Surface's content.
 */
package de.valvitor.ui.screens.memberarea

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import de.valvitor.ui.components.LoadingState
import de.valvitor.ui.theme.accent700
import de.valvitor.ui.theme.primary100
import de.valvitor.ui.theme.primary600
import de.valvitor.ui.theme.primary900

internal val searchLabel =
    @Composable {
        Text(text = "Suchen")
    }

internal val membersLoadingItem: @Composable LazyItemScope.() -> Unit =
    {
        LoadingState(text = "Mitglieder werden geladen...")
    }

internal val noMembersItem: @Composable LazyItemScope.() -> Unit =
    {
        Text(
            text = "Keine Mitglieder gefunden.",
            color = accent700,
        )
    }

internal val newsLoadingItem: @Composable LazyItemScope.() -> Unit =
    {
        LoadingState(text = "News werden geladen...")
    }

internal val noNewsItem: @Composable LazyItemScope.() -> Unit =
    {
        Text(
            text = "Noch keine News vorhanden.",
            color = accent700,
        )
    }

/**
 * Like searchLabel, this has no receiver, which lets apiAuthInfoItem hand it directly to Surface
 * as content. fillMaxWidth with 16dp padding spaces the text evenly inside the 12dp-rounded
 * surface.
 */
internal val apiAuthInfoText =
    @Composable {
        Text(
            text = "Android nutzt Authorization: Bearer <Access-Token>. Abgelaufene Tokens werden über /api/auth/refresh automatisch erneuert.",
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            color = primary900,
        )
    }

/**
 * Top-level vals in one file initialize in text order, so apiAuthInfoText must stay above
 * this one. Moved below it, it would still be null when this Surface content is built.
 */
internal val apiAuthInfoItem: @Composable LazyItemScope.() -> Unit =
    {
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = primary100,
            content = apiAuthInfoText,
        )
    }

internal val qttrLoadingItem: @Composable LazyItemScope.() -> Unit =
    {
        LoadingState(text = "TTR- und QTTR-Werte werden geladen...")
    }

internal val noQttrValuesItem: @Composable LazyItemScope.() -> Unit =
    {
        Text(
            text = "Keine TTR- oder QTTR-Werte gefunden.",
            color = accent700,
        )
    }

/**
 * The leading '<' followed by two spaces forms the back arrow in plain text, drawn semibold in
 * primary600 to set it apart from ordinary labels.
 */
internal val backToInternLabel: @Composable RowScope.() -> Unit =
    {
        Text(
            text = "<  Intern",
            color = primary600,
            fontWeight = FontWeight.SemiBold,
        )
    }

internal val editLabel: @Composable RowScope.() -> Unit =
    {
        Text(text = "Bearbeiten")
    }

internal val deleteLabel: @Composable RowScope.() -> Unit =
    {
        Text(text = "Löschen")
    }

/**
 * This has the same text as reloadLabel in the other screen file, but it is kept as its own val
 * with a RowScope receiver for button content.
 */
internal val detailReloadLabel: @Composable RowScope.() -> Unit =
    {
        Text(text = "Erneut laden")
    }
