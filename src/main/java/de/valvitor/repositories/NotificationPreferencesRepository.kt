/*
 * Keeps the user's notification settings in a private SharedPreferences file and syncs them with
 * the server through ApiService. loadLocal and saveLocal read and write each field under the
 * companion object's keys. loadRemote and saveRemote call the API inside runCatching and
 * retryOnNetworkFailure. On success, each passes the server's returned settings through saveLocal,
 * so local storage ends up holding the server's version. The two private extension functions
 * convert between the stored model and the DTO sent over the wire.
 */
package de.valvitor.repositories

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import de.valvitor.data.ApiService
import de.valvitor.data.NotificationSettingsDto
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Fallback time for loadLocal when no time has been stored yet, or when the stored value reads
 * back as null.
 */
private const val DEFAULT_NOTIFICATION_TIME = "09:00"

@Singleton
class NotificationPreferencesRepository @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val api: ApiService,
) {
    /**
     * Lazy, so the file is opened on the first read or write rather than when the singleton is
     * built.
     */
    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("valvitor_notification_preferences", Context.MODE_PRIVATE)
    }

    /**
     * Reads only from disk; every key never written falls back to a default, so a fresh install
     * yields all flags false, no teams, no season and "09:00". A blank stored season becomes null,
     * so "" and a missing season read the same.
     */
    fun loadLocal(): NotificationPreferences {
        return NotificationPreferences(
            newNews = preferences.getBoolean(KEY_NEW_NEWS, false),
            newEvents = preferences.getBoolean(KEY_NEW_EVENTS, false),
            eventsToday = preferences.getBoolean(KEY_EVENTS_TODAY, false),
            eventsTomorrow = preferences.getBoolean(KEY_EVENTS_TOMORROW, false),
            ownTeamMatches = preferences.getBoolean(KEY_OWN_TEAM_MATCHES, false),
            allTeamMatches = preferences.getBoolean(KEY_ALL_TEAM_MATCHES, false),
            birthdays = preferences.getBoolean(KEY_BIRTHDAYS, false),
            newContactRequest = preferences.getBoolean(KEY_NEW_CONTACT_REQUEST, false),
            newUserRegistration = preferences.getBoolean(KEY_NEW_USER_REGISTRATION, false),
            ownTtrChanges = preferences.getBoolean(KEY_OWN_TTR_CHANGES, false),
            selectedTeamSlugs = preferences.getStringSet(KEY_SELECTED_TEAM_SLUGS, emptySet()).orEmpty(),
            selectedTeamSeason = preferences.getString(KEY_SELECTED_TEAM_SEASON, null)?.takeIf { it.isNotBlank() },
            notificationTime = preferences.getString(KEY_NOTIFICATION_TIME, DEFAULT_NOTIFICATION_TIME) ?: DEFAULT_NOTIFICATION_TIME,
        )
    }

    /**
     * A non-success HTTP status, a missing body or a missing settings object ends in
     * Result.failure. Only a successful result is written locally before being returned, so a
     * failed load leaves local storage untouched.
     */
    suspend fun loadRemote(): Result<NotificationPreferences> = runCatching {
        retryOnNetworkFailure {
            val response = api.notificationSettings()
            if (!response.isSuccessful) {
                error("Benachrichtigungseinstellungen konnten nicht geladen werden.")
            }
            response.body()?.settings?.toPreferences()?.also(::saveLocal) ?: error("Leere Antwort")
        }
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a
     * loadLocal right afterwards already sees the new values. A null season passed to putString
     * removes that key, and loadLocal reads it back as null.
     */
    fun saveLocal(settings: NotificationPreferences) {
        preferences.edit()
            .putBoolean(KEY_NEW_NEWS, settings.newNews)
            .putBoolean(KEY_NEW_EVENTS, settings.newEvents)
            .putBoolean(KEY_EVENTS_TODAY, settings.eventsToday)
            .putBoolean(KEY_EVENTS_TOMORROW, settings.eventsTomorrow)
            .putBoolean(KEY_OWN_TEAM_MATCHES, settings.ownTeamMatches)
            .putBoolean(KEY_ALL_TEAM_MATCHES, settings.allTeamMatches)
            .putBoolean(KEY_BIRTHDAYS, settings.birthdays)
            .putBoolean(KEY_NEW_CONTACT_REQUEST, settings.newContactRequest)
            .putBoolean(KEY_NEW_USER_REGISTRATION, settings.newUserRegistration)
            .putBoolean(KEY_OWN_TTR_CHANGES, settings.ownTtrChanges)
            .putStringSet(KEY_SELECTED_TEAM_SLUGS, settings.selectedTeamSlugs)
            .putString(KEY_SELECTED_TEAM_SEASON, settings.selectedTeamSeason)
            .putString(KEY_NOTIFICATION_TIME, settings.notificationTime)
            .apply()
    }

    /**
     * A failed update returns Result.failure while local storage already holds the unsent
     * settings. On success the settings the server echoes back replace them, so any value the
     * server altered wins over what was sent.
     */
    suspend fun saveRemote(settings: NotificationPreferences): Result<NotificationPreferences> {
        // The local copy is updated before the server request is made.
        saveLocal(settings)
        return runCatching {
            retryOnNetworkFailure {
                val response = api.updateNotificationSettings(settings.toDto())
                if (!response.isSuccessful) {
                    error("Benachrichtigungseinstellungen konnten nicht gespeichert werden.")
                }
                response.body()?.settings?.toPreferences()?.also(::saveLocal) ?: error("Leere Antwort")
            }
        }
    }

    /**
     * These strings are the keys on disk; renaming one leaves earlier stored values unread, and
     * loadLocal then uses its default for that key.
     */
    private companion object {
        const val KEY_NEW_NEWS = "new_news"
        const val KEY_NEW_EVENTS = "new_events"
        const val KEY_EVENTS_TODAY = "events_today"
        const val KEY_EVENTS_TOMORROW = "events_tomorrow"
        const val KEY_OWN_TEAM_MATCHES = "own_team_matches"
        const val KEY_ALL_TEAM_MATCHES = "all_team_matches"
        const val KEY_BIRTHDAYS = "birthdays"
        const val KEY_NEW_CONTACT_REQUEST = "new_contact_request"
        const val KEY_NEW_USER_REGISTRATION = "new_user_registration"
        const val KEY_OWN_TTR_CHANGES = "own_ttr_changes"
        const val KEY_SELECTED_TEAM_SLUGS = "selected_team_slugs"
        const val KEY_SELECTED_TEAM_SEASON = "selected_team_season"
        const val KEY_NOTIFICATION_TIME = "notification_time"
    }
}

/**
 * The slug list becomes a set, so duplicates collapse: ["a", "a", "b"] turns into {"a", "b"}.
 */
private fun NotificationSettingsDto.toPreferences(): NotificationPreferences {
    return NotificationPreferences(
        newNews = newNews,
        newEvents = newEvents,
        eventsToday = eventsToday,
        eventsTomorrow = eventsTomorrow,
        ownTeamMatches = ownTeamMatches,
        allTeamMatches = allTeamMatches,
        birthdays = birthdays,
        newContactRequest = newContactRequest,
        newUserRegistration = newUserRegistration,
        ownTtrChanges = ownTtrChanges,
        selectedTeamSlugs = selectedTeamSlugs.toSet(),
        selectedTeamSeason = selectedTeamSeason,
        notificationTime = notificationTime,
    )
}

/**
 * The slug set becomes a list in the set's iteration order; all other fields are copied one to
 * one.
 */
private fun NotificationPreferences.toDto(): NotificationSettingsDto {
    return NotificationSettingsDto(
        newNews = newNews,
        newEvents = newEvents,
        eventsToday = eventsToday,
        eventsTomorrow = eventsTomorrow,
        ownTeamMatches = ownTeamMatches,
        allTeamMatches = allTeamMatches,
        birthdays = birthdays,
        newContactRequest = newContactRequest,
        newUserRegistration = newUserRegistration,
        ownTtrChanges = ownTtrChanges,
        selectedTeamSlugs = selectedTeamSlugs.toList(),
        selectedTeamSeason = selectedTeamSeason,
        notificationTime = notificationTime,
    )
}
