/*
 * Success flag and optional message, with settings defaulting to an all-disabled
 * NotificationSettingsDto instead of null.
 */
package de.valvitor.data

data class NotificationSettingsResponse(
    val success: Boolean = false,
    val message: String? = null,
    val settings: NotificationSettingsDto = NotificationSettingsDto(),
)
