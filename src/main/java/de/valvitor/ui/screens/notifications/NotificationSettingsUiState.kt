/*
 * State of the notification settings screen. isLoading starts true so the loading text shows until
 * the first load ends, and load and save errors stay separate.
 */
package de.valvitor.ui.screens.notifications

import de.valvitor.repositories.Mannschaft
import de.valvitor.repositories.NotificationPreferences

data class NotificationSettingsUiState(
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val saveError: String? = null,
    val settings: NotificationPreferences = NotificationPreferences(),
    val availableTeams: List<Mannschaft> = emptyList(),
    val ownTeams: List<Mannschaft> = emptyList(),
    val currentUserName: String = "",
    val seasons: List<String> = emptyList(),
)
