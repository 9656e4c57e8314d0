/*
 * Holds on/off switches for each notification topic, all off by default, plus a list of selected
 * team slugs with an optional season and a notification time kept as an HH:MM string.
 */
package de.valvitor.data

/**
 * Every parameter has a default, so a no-argument instance means all topics disabled, no teams
 * selected, no season and time 09:00.
 */
data class NotificationSettingsDto(
    val newNews: Boolean = false,
    val newEvents: Boolean = false,
    val eventsToday: Boolean = false,
    val eventsTomorrow: Boolean = false,
    val ownTeamMatches: Boolean = false,
    val allTeamMatches: Boolean = false,
    val birthdays: Boolean = false,
    val newContactRequest: Boolean = false,
    val newUserRegistration: Boolean = false,

    // ----- TTR -----
    val ownTtrChanges: Boolean = false,

    // ----- Team-Benachrichtigungen -----
    val selectedTeamSlugs: List<String> = emptyList(),
    val selectedTeamSeason: String? = null,
    /** Uhrzeit der Benachrichtigungen (HH:MM), Standard 09:00 */
    val notificationTime: String = "09:00",
)
