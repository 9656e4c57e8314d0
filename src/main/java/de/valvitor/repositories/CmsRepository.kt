/*
 * Wraps the admin and CMS endpoints of ApiService so that each call returns a Result instead of
 * throwing. Reads of config, users, contact requests, newsletters, newsletter groups,
 * password-reset diagnostics and news go through fetchEncryptedFallback: a successful load is
 * written to SecureOfflineCache, and a failed load falls back to the cached copy. Writes check the
 * HTTP status and then clear the matching cache, so the next read goes to the server. A missing
 * body becomes a placeholder response with success = false. The CSV helpers at the end write and
 * parse the teams and championships files, and both sides use the same column order.
 */
package de.valvitor.repositories

import de.valvitor.data.ApiService
import de.valvitor.data.AuthMessageResponse
import de.valvitor.data.CmsUsersResponse
import de.valvitor.data.ConfigResponse
import de.valvitor.data.ContactRequestDto
import de.valvitor.data.ContactResponse
import de.valvitor.data.MannschaftenSeasonsResponse
import de.valvitor.data.NewsResponse
import de.valvitor.data.NewsSaveRequest
import de.valvitor.data.NewsletterCreateRequest
import de.valvitor.data.NewsletterCreateResponse
import de.valvitor.data.NewsletterGroupsResponse
import de.valvitor.data.NewsletterListResponse
import de.valvitor.data.NewsletterSendResponse
import de.valvitor.data.PasswordResetDiagnosticsResponse
import de.valvitor.data.SaveCsvRequest
import de.valvitor.data.SaveCsvResponse
import de.valvitor.data.SecureOfflineCache
import de.valvitor.data.SpielplanResponse
import de.valvitor.data.TerminDto

import javax.inject.Inject

/**
 * Vereint die Admin-/CMS-Endpunkte. Lesende Abfragen fallen bei Fehlern auf den
 * verschlüsselten Offline-Cache zurück; schreibende Aufrufe leeren den passenden Cache.
 * Ohne Cache: Vereinsmeisterschaften, Termine, Mannschaften, Saisons, Spielplan; saveConfig schreibt ihn neu.
 */
class CmsRepository @Inject constructor(
    private val api: ApiService,
    private val cache: SecureOfflineCache
) {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms (one day) and 6 * 60 * 60 * 1000 = 21,600,000 ms (six
     * hours); each read from the cache passes one of them as its age argument.
     */
    private companion object {
        const val CMS_CACHE_MAX_AGE_MS = 24 * 60 * 60 * 1000L
        const val PASSWORD_RESET_DIAGNOSTICS_MAX_AGE_MS = 6 * 60 * 60 * 1000L
    }

    /**
     * A non-2xx status and an empty body both throw inside load, so both cases fall back to the
     * cached config in the same way.
     */
    suspend fun config(): Result<ConfigResponse> = fetchEncryptedFallback(
        load = {
            val response = api.config()
            check(response.isSuccessful) { "Konfiguration konnte nicht geladen werden." }
            response.body() ?: error("Leere Antwort vom Server.")
        },
        save = { cache.putConfig(it) },
        cached = { cache.getConfig(CMS_CACHE_MAX_AGE_MS) },
        fallbackMessage = "Konfiguration konnte nicht geladen werden."
    )

    /**
     * Does not use the fallback, so a failed save is reported and never hidden behind a cached
     * copy. Only the config that the server sends back is cached, and only after the status check
     * and the null check both pass.
     */
    suspend fun saveConfig(
        config: ConfigResponse
    ): Result<ConfigResponse> = runCatching {
        val response = api.updateConfig(config)
        check(response.isSuccessful) { "Konfiguration konnte nicht gespeichert werden." }
        (response.body() ?: error("Leere Antwort vom Server."))
            .also { cache.putConfig(it) }
    }

    /** CSV liegt direkt auf Server als text/csv – nicht JSON! */
    suspend fun vereinsmeisterschaften(): Result<List<MeisterschaftResult>> = runCatching {
        // The body is read as a raw string, not as JSON; a null body becomes "", which parses to
        // an empty list.
        val response = api.vereinsmeisterschaften()
        check(response.isSuccessful) { "Vereinsmeisterschaften konnten nicht geladen werden." }
        parseMeisterschaftenCsv(response.body()?.string().orEmpty())
    }

    /**
     * Builds an eight-column CSV with a header line whose column order matches the indices that
     * parseMeisterschaftenCsv reads.
     */
    suspend fun saveVereinsmeisterschaften(
        results: List<MeisterschaftResult>
    ): Result<SaveCsvResponse> = runCatching {
        // Every value is quoted and inner quotes are doubled, so a note such as Tie "A" is written
        // as "Tie ""A""" and commas inside a value are kept.
        val header = listOf("Jahr", "Kategorie", "Platz", "Spieler1", "Spieler2", "Bemerkung", "imageFilename1", "imageFilename2")
        val body = (listOf(header.joinToString(",")) + results.map { row ->
            listOf(row.year, row.category, row.rank, row.playerOne, row.playerTwo, row.note, row.imageOne, row.imageTwo)
                .joinToString(",") { value -> "\"" + value.replace("\"", "\"\"") + "\"" }
        }).joinToString("\n")

        val response = api.saveCsv(
            SaveCsvRequest("vereinsmeisterschaften.csv", body)
        )
        check(response.isSuccessful) { "Vereinsmeisterschaften konnten nicht gespeichert werden." }
        // An empty body still gives Result.success, but its flag is success = false, so callers
        // must check both the Result and the flag.
        response.body() ?: SaveCsvResponse(
            success = false,
            message = "Leere Antwort"
        )
    }

    /**
     * A null body or a null termine list both give an empty list, not a failure.
     */
    suspend fun managedTermine(): Result<List<TerminDto>> = runCatching {
        val response = api.termineManage()
        check(response.isSuccessful) { "Termine konnten nicht geladen werden." }
        response.body()?.termine.orEmpty()
    }

    suspend fun saveTermin(
        request: TerminDto
    ): Result<AuthMessageResponse> = runCatching {
        val response = api.saveTermin(request)
        check(response.isSuccessful) { "Termin konnte nicht gespeichert werden." }
        response.body() ?: AuthMessageResponse(
            success = false,
            message = "Leere Antwort"
        )
    }

    /**
     * The delete call identifies the appointment by its fields rather than by an id, so every
     * field is sent as a plain value.
     */
    suspend fun deleteTermin(
        request: TerminDto
    ): Result<AuthMessageResponse> = runCatching {
        // A null uhrzeit or beschreibung is sent as "", and a null kategorie is sent as
        // "Sonstiges".
        val response = api.deleteTermin(
            datum = request.datum,
            uhrzeit = request.uhrzeit.orEmpty(),
            titel = request.titel,
            beschreibung = request.beschreibung.orEmpty(),
            kategorie = request.kategorie ?: "Sonstiges"
        )
        check(response.isSuccessful) { "Termin konnte nicht gelöscht werden." }
        response.body() ?: AuthMessageResponse(
            success = false,
            message = "Leere Antwort"
        )
    }

    /**
     * A null season is passed to the API unchanged.
     */
    suspend fun mannschaften(
        season: String? = null
    ): Result<List<CmsMannschaftRow>> = runCatching {
        val response = api.mannschaften(season)
        check(response.isSuccessful) { "Mannschaften konnten nicht geladen werden." }
        parseMannschaftenCsv(response.body()?.string().orEmpty())
    }

    suspend fun mannschaftenSeasons(): Result<MannschaftenSeasonsResponse> = runCatching {
        val response = api.mannschaftenSeasons()
        check(response.isSuccessful) { "Saisons konnten nicht geladen werden." }
        // An empty body becomes a default MannschaftenSeasonsResponse instead of a failure.
        response.body() ?: MannschaftenSeasonsResponse()
    }

    suspend fun saveMannschaften(
        season: String?,
        rows: List<CmsMannschaftRow>
    ): Result<SaveCsvResponse> = runCatching {
        // A null or blank season writes "mannschaften.csv"; season "X" writes
        // "mannschaften_X.csv", so each season has its own file.
        val filename = if (season.isNullOrBlank()) {
            "mannschaften.csv"
        } else {
            "mannschaften_$season.csv"
        }
        // The rows are serialized by toMannschaftenCsv, which includes the Spieler column, so
        // saving keeps the players.
        val response = api.saveCsv(
            SaveCsvRequest(filename, rows.toMannschaftenCsv())
        )
        check(response.isSuccessful) { "Mannschaften konnten nicht gespeichert werden." }
        response.body() ?: SaveCsvResponse(
            success = false,
            message = "Leere Antwort"
        )
    }

    /**
     * Only starts the import on the server; no cache is read or cleared here.
     */
    suspend fun importSpielplan(): Result<AuthMessageResponse> = runCatching {
        val response = api.importSpielplan()
        check(response.isSuccessful) { "Spielplan konnte nicht importiert werden." }
        response.body() ?: AuthMessageResponse(
            success = false,
            message = "Leere Antwort"
        )
    }

    /**
     * Stricter than the other reads: an empty body is a failure, and so is a body whose own
     * success flag is false.
     */
    suspend fun spielplan(
        season: String? = null
    ): Result<SpielplanResponse> = runCatching {
        val response = api.spielplan(season)
        check(response.isSuccessful) { "Spielplan konnte nicht geladen werden." }
        val body = response.body() ?: throw IllegalStateException("Leere Antwort")
        if (!body.success) {
            // Uses the server's message when it has one, and otherwise the generic text.
            throw IllegalStateException(
                body.message ?: "Spielplan konnte nicht geladen werden."
            )
        }
        body
    }

    suspend fun saveSpielplan(
        headers: List<String>,
        rows: List<List<String>>
    ): Result<SaveCsvResponse> = runCatching {
        // The headers become the first row, followed by one line per row, with ";" as the
        // separator. The other CSVs here use ",".
        val csv = (listOf(headers) + rows).joinToString("\n") { it.toCsvRow(";") }
        val response = api.saveCsv(
            SaveCsvRequest("spielplan.csv", csv)
        )
        check(response.isSuccessful) { "Spielplan konnte nicht gespeichert werden." }
        response.body() ?: SaveCsvResponse(
            success = false,
            message = "Leere Antwort"
        )
    }

    /**
     * The user list is cached for up to a day and is served from the cache when the request fails.
     */
    suspend fun users(): Result<CmsUsersResponse> = fetchEncryptedFallback(
        load = {
            val response = api.cmsUsers()
            check(response.isSuccessful) { "Benutzer konnten nicht geladen werden." }
            response.body() ?: error("Leere Antwort vom Server.")
        },
        save = { cache.putCmsUsers(it) },
        cached = { cache.getCmsUsers(CMS_CACHE_MAX_AGE_MS) },
        fallbackMessage = "Benutzer konnten nicht geladen werden."
    )

    suspend fun updateUserRoles(
        id: String,
        roles: List<String>
    ): Result<AuthMessageResponse> = runCatching {
        val response = api.updateUserRoles(
            ApiService.UpdateUserRolesRequest(
                id = id,
                roles = roles
            )
        )
        // The cache is cleared only after the status check passes, so a rejected update keeps the
        // cached list. It is also cleared when the body is empty.
        check(response.isSuccessful) { "Benutzerrollen konnten nicht aktualisiert werden." }
        cache.clearCmsUsersCache()
        response.body()
            ?: AuthMessageResponse(
                success = false,
                message = "Leere Antwort"
            )
    }

    suspend fun updateUserActive(
        id: String,
        active: Boolean
    ): Result<AuthMessageResponse> = runCatching {
        val response = api.updateUserActive(
            ApiService.UpdateUserActiveRequest(
                id = id,
                active = active
            )
        )
        // Same order as the role update: check first, then clear the user cache, then fall back to
        // a placeholder body.
        check(response.isSuccessful) { "Benutzerstatus konnte nicht aktualisiert werden." }
        cache.clearCmsUsersCache()
        response.body()
            ?: AuthMessageResponse(
                success = false,
                message = "Leere Antwort"
            )
    }

    suspend fun resendInvite(
        id: String
    ): Result<AuthMessageResponse> = runCatching {
        val response = api.resendInvite(id)
        check(response.isSuccessful) { "Einladung konnte nicht erneut gesendet werden." }
        // Clears the user cache as well, so an invite change is reloaded on the next read.
        cache.clearCmsUsersCache()
        response.body()
            ?: AuthMessageResponse(
                success = false,
                message = "Leere Antwort"
            )
    }

    /**
     * An empty body becomes an empty list, which counts as a success and is written to the cache,
     * replacing older entries.
     */
    suspend fun contactRequests(): Result<List<ContactRequestDto>> = fetchEncryptedFallback(
        load = {
            val response = api.contactRequests()
            check(response.isSuccessful) { "Kontaktanfragen konnten nicht geladen werden." }
            response.body().orEmpty()
        },
        save = { cache.putContactRequests(it) },
        cached = { cache.getContactRequests(CMS_CACHE_MAX_AGE_MS) },
        fallbackMessage = "Kontaktanfragen konnten nicht geladen werden."
    )

    suspend fun replyToContactRequest(
        id: String,
        message: String
    ): Result<ContactResponse> = runCatching {
        val response = api.replyToContactRequest(
            id,
            ApiService.ContactReplyRequest(message)
        )
        check(response.isSuccessful) { "Antwort konnte nicht gesendet werden." }
        // Clears the contact cache only after a successful reply; a null body gives
        // ContactResponse(false).
        cache.clearContactRequestsCache()
        response.body()
            ?: ContactResponse(false)
    }

    suspend fun toggleContactRequestStatus(
        id: String
    ): Result<ContactResponse> = runCatching {
        val response = api.toggleContactRequestStatus(id)
        check(response.isSuccessful) { "Status konnte nicht geändert werden." }
        // The status is toggled on the server, so the cached list would show the old state; it is
        // cleared for that reason.
        cache.clearContactRequestsCache()
        response.body()
            ?: ContactResponse(false)
    }

    /**
     * A null body is an error here, so the previously cached newsletters are returned instead of
     * an empty result.
     */
    suspend fun newsletters(): Result<NewsletterListResponse> = fetchEncryptedFallback(
        load = {
            val response = api.newsletters()
            check(response.isSuccessful) { "Newsletter konnten nicht geladen werden." }
            response.body() ?: error("Leere Antwort vom Server.")
        },
        save = { cache.putNewsletters(it) },
        cached = { cache.getNewsletters(CMS_CACHE_MAX_AGE_MS) },
        fallbackMessage = "Newsletter konnten nicht geladen werden."
    )

    /**
     * Same pattern as newsletters(), but with its own cache entry.
     */
    suspend fun newsletterGroups(): Result<NewsletterGroupsResponse> = fetchEncryptedFallback(
        load = {
            val response = api.newsletterGroups()
            check(response.isSuccessful) { "Newsletter-Gruppen konnten nicht geladen werden." }
            response.body() ?: error("Leere Antwort vom Server.")
        },
        save = { cache.putNewsletterGroups(it) },
        cached = { cache.getNewsletterGroups(CMS_CACHE_MAX_AGE_MS) },
        fallbackMessage = "Newsletter-Gruppen konnten nicht geladen werden."
    )

    /**
     * Die Serverdiagnose wird nur ohne konkrete E-Mail-Suche und nur bei [failedOnly]
     * verschlüsselt zwischengespeichert und als Fallback genutzt.
     */
    suspend fun passwordResetDiagnostics(
        email: String? = null,
        failedOnly: Boolean = true
    ): Result<PasswordResetDiagnosticsResponse> {
        // Trims the email; null, "" and "  " all become "" and are sent to the API as null.
        val normalizedEmail = email?.trim().orEmpty()
        // Only the unfiltered list of failed resets is cached; for example, email = "a@b" or
        // failedOnly = false makes cacheable false.
        val cacheable = normalizedEmail.isBlank() && failedOnly

        return fetchEncryptedFallback(
            load = {
                val response = api.passwordResetDiagnostics(
                    email = normalizedEmail.takeIf { it.isNotBlank() },
                    failedOnly = failedOnly
                )
                check(response.isSuccessful) { "Passwort-Reset-Diagnose konnte nicht geladen werden." }
                response.body() ?: error("Leere Antwort vom Server.")
            },
            save = {
                if (cacheable) {
                    // For searches that cannot be cached, the result is not stored, so it never
                    // overwrites the shared cached list.
                    cache.putPasswordResetDiagnostics(it)
                }
            },
            cached = {
                if (cacheable) {
                    // Uses the six-hour limit instead of the one-day limit used by the other CMS
                    // reads.
                    cache.getPasswordResetDiagnostics(PASSWORD_RESET_DIAGNOSTICS_MAX_AGE_MS)
                } else {
                    // Returning null here means a failed search has no fallback and fails with
                    // fallbackMessage, with the original error as its cause.
                    null
                }
            },
            fallbackMessage = "Passwort-Reset-Diagnose konnte nicht geladen werden."
        )
    }

    /**
     * An empty body becomes an empty NewsResponse, which counts as a success and is cached.
     */
    suspend fun news(): Result<NewsResponse> = fetchEncryptedFallback(
        load = {
            val response = api.memberNews()
            check(response.isSuccessful) { "News konnten nicht geladen werden." }
            response.body() ?: NewsResponse()
        },
        save = { cache.putNews(it) },
        cached = { cache.getNews(CMS_CACHE_MAX_AGE_MS) },
        fallbackMessage = "News konnten nicht geladen werden."
    )

    suspend fun saveNews(
        request: NewsSaveRequest
    ): Result<AuthMessageResponse> = runCatching {
        val response = api.saveNews(request)
        check(response.isSuccessful) { "News konnten nicht gespeichert werden." }
        // Clears the news cache after a successful save; deleteNews does the same.
        cache.clearCmsNewsCache()
        response.body()
            ?: AuthMessageResponse(
                success = false,
                message = "Leere Antwort"
            )
    }

    suspend fun createNewsletter(
        request: NewsletterCreateRequest
    ): Result<NewsletterCreateResponse> = runCatching {
        val response = api.createNewsletter(request)
        check(response.isSuccessful) { "Newsletter konnte nicht erstellt werden." }
        // Newsletter writes clear only the newsletter cache; the group cache stays as it is.
        cache.clearNewslettersCache()
        response.body()
            ?: NewsletterCreateResponse(
                success = false,
                message = "Leere Antwort"
            )
    }

    suspend fun updateNewsletter(
        id: String,
        patch: Map<String, Any>
    ): Result<NewsletterCreateResponse> = runCatching {
        // The patch map is passed to the API as it is; it is not checked here.
        val response = api.updateNewsletter(id, patch)
        check(response.isSuccessful) { "Newsletter konnte nicht aktualisiert werden." }
        cache.clearNewslettersCache()
        response.body()
            ?: NewsletterCreateResponse(
                success = false,
                message = "Leere Antwort"
            )
    }

    suspend fun sendNewsletter(
        id: String
    ): Result<NewsletterSendResponse> = runCatching {
        val response = api.sendNewsletter(id)
        check(response.isSuccessful) { "Newsletter konnte nicht versendet werden." }
        // Clears the cache after sending, so the next read loads the newsletter's state from the
        // server.
        cache.clearNewslettersCache()
        response.body()
            ?: NewsletterSendResponse(
                success = false,
                message = "Leere Antwort"
            )
    }

    suspend fun deleteNewsletter(
        id: String
    ): Result<AuthMessageResponse> = runCatching {
        val response = api.deleteNewsletter(id)
        check(response.isSuccessful) { "Newsletter konnte nicht gelöscht werden." }
        // Clears the cache after a delete, so the next read does not show the deleted newsletter.
        cache.clearNewslettersCache()
        response.body()
            ?: AuthMessageResponse(
                success = false,
                message = "Leere Antwort"
            )
    }

    suspend fun createNewsletterGroup(
        payload: Map<String, Any>
    ): Result<AuthMessageResponse> = runCatching {
        val response = api.createNewsletterGroup(payload)
        check(response.isSuccessful) { "Gruppe konnte nicht erstellt werden." }
        // Group writes clear only the group cache, not the newsletter list.
        cache.clearNewsletterGroupsCache()
        response.body()
            ?: AuthMessageResponse(
                success = false,
                message = "Leere Antwort"
            )
    }

    suspend fun updateNewsletterGroup(
        id: String,
        patch: Map<String, Any>
    ): Result<AuthMessageResponse> = runCatching {
        val response = api.updateNewsletterGroup(id, patch)
        check(response.isSuccessful) { "Gruppe konnte nicht aktualisiert werden." }
        // Same check-then-clear order as the other group writes.
        cache.clearNewsletterGroupsCache()
        response.body()
            ?: AuthMessageResponse(
                success = false,
                message = "Leere Antwort"
            )
    }

    suspend fun deleteNewsletterGroup(
        id: String
    ): Result<AuthMessageResponse> = runCatching {
        val response = api.deleteNewsletterGroup(id)
        check(response.isSuccessful) { "Gruppe konnte nicht gelöscht werden." }
        // A failed status check leaves the group cache in place.
        cache.clearNewsletterGroupsCache()
        response.body()
            ?: AuthMessageResponse(
                success = false,
                message = "Leere Antwort"
            )
    }

    suspend fun deleteNews(
        id: String
    ): Result<AuthMessageResponse> = runCatching {
        val response = api.deleteNews(id)
        check(response.isSuccessful) { "News konnten nicht gelöscht werden." }
        // Clears the same news cache as saveNews.
        cache.clearCmsNewsCache()
        response.body()
            ?: AuthMessageResponse(
                success = false,
                message = "Leere Antwort"
            )
    }

    /**
     * Runs load; on success it stores the value with save and returns it, and on any failure it
     * asks cached for a copy. The inner runCatching catches load errors. The outer one turns into
     * a failed Result any exception thrown by save, as well as the IllegalStateException thrown
     * when cached returns null.
     */
    private suspend fun <T> fetchEncryptedFallback(
        load: suspend () -> T,
        save: (T) -> Unit,
        cached: () -> T?,
        fallbackMessage: String
    ): Result<T> = runCatching {
        // cached is called only on the failure path, so a successful load never reads the cache.
        val remote = runCatching { load() }
        remote.fold(
            onSuccess = { value ->
                save(value)
                value
            },
            onFailure = { error ->
                cached() ?: throw IllegalStateException(fallbackMessage, error)
            }
        )
    }
}

/**
 * Mirrors one championships CSV row; the fields follow the column order year, category, rank, the
 * two players, note and the two image filenames.
 */
data class MeisterschaftResult(
    val year: String,
    val category: String,
    val rank: String,
    val playerOne: String,
    val playerTwo: String,
    val note: String,
    val imageOne: String,
    val imageTwo: String
)

/**
 * Mirrors one teams CSV row; the field order matches the columns that toMannschaftenCsv writes and
 * parseMannschaftenCsv reads.
 */
data class CmsMannschaftRow(
    val team: String,
    val location: String,
    val day: String,
    val time: String,
    val leader: String,
    val leaderEmail: String,
    val leaderPhone: String,
    val trainer: String,
    val trainerEmail: String,
    val trainerPhone: String,
    val linkSpielplan: String,
    /** Column twelve, the players ("a;b") that MannschaftenRepository reads; kept so a CMS save does not drop them. */
    val spieler: String = ""
)

/** Quotes every cell and doubles inner quotes; line breaks become spaces, as parseCsv reads one row a line. */
fun List<String>.toCsvRow(separator: String): String =
    joinToString(separator) { "\"" + it.replace(Regex("\r?\n|\r"), " ").replace("\"", "\"\"") + "\"" }

/** Header line plus one line per team, in the column order mannschaften() reads. */
fun List<CmsMannschaftRow>.toMannschaftenCsv(): String =
    (listOf(listOf("Mannschaft", "Spiellokal", "Trainingstag", "Uhrzeit", "Mannschaftsfuehrer", "MF_Email", "MF_Telefon", "Trainer", "Trainer_Email", "Trainer_Telefon", "Link_Spielplan", "Spieler")) + map {
        // The column order must stay in step with the indices 0 to 11 that parseMannschaftenCsv
        // reads, or the columns would be swapped on the next load.
        listOf(it.team, it.location, it.day, it.time, it.leader, it.leaderEmail, it.leaderPhone, it.trainer, it.trainerEmail, it.trainerPhone, it.linkSpielplan, it.spieler)
    }).joinToString("\n") { it.toCsvRow(",") }

/** The teams CSV as rows; the CMS and the public teams list read it alike. */
internal fun parseMannschaftenCsv(csv: String): List<CmsMannschaftRow> =
        parseCsv(csv).drop(1).mapNotNull {
            // drop(1) skips the header line. A row needs at least ten cells and a non-blank team
            // name; otherwise it is dropped. A row with exactly ten cells gets "" for
            // linkSpielplan and spieler through getOrElse.
            if (it.size >= 10 && it[0].isNotBlank()) {
                CmsMannschaftRow(
                    team = it[0],
                    location = it[1],
                    day = it[2],
                    time = it[3],
                    leader = it[4],
                    leaderEmail = it[5],
                    leaderPhone = it[6],
                    trainer = it[7],
                    trainerEmail = it[8],
                    trainerPhone = it[9],
                    linkSpielplan = it.getOrElse(10) { "" },
                    spieler = it.getOrElse(11) { "" }
                )
            } else null
        }

/** The championships CSV as rows; the CMS and the public page read it alike. */
internal fun parseMeisterschaftenCsv(csv: String): List<MeisterschaftResult> =
        parseCsv(csv).drop(1).mapNotNull { row ->
            if (row.size < 6) null else MeisterschaftResult(
                year = row[0],
                category = row[1],
                rank = row[2],
                playerOne = row[3],
                playerTwo = row[4],
                note = row[5],
                imageOne = row.getOrElse(6) { "" },
                imageTwo = row.getOrElse(7) { "" }
            )
        }
