/*
 * Holds notification choices as one immutable value: on/off flags per topic, a set of chosen team
 * slugs with an optional season, and a time of day kept as text.
 */
package de.valvitor.repositories

/**
 * Every argument has a default, so a bare constructor call turns all flags off, selects no teams
 * or season, and sets the time to 09:00; copy() changes single fields.
 */
data class NotificationPreferences(
    // News
    val newNews: Boolean = false,
    // Events
    val newEvents: Boolean = false,
    val eventsToday: Boolean = false,
    val eventsTomorrow: Boolean = false,
    // Teams
    val ownTeamMatches: Boolean = false,
    val allTeamMatches: Boolean = false,
    // User
    val birthdays: Boolean = false,
    val newContactRequest: Boolean = false,
    val newUserRegistration: Boolean = false,
    val ownTtrChanges: Boolean = false,
    // Config
    val selectedTeamSlugs: Set<String> = emptySet(),
    val selectedTeamSeason: String? = null,
    val notificationTime: String = "09:00", // HH:mm format
)
