/*
 * Wraps member-area server calls in Result values so callers never see thrown exceptions. The read
 * calls for members, birthdays, news and QTTR values go through fetchEncryptedFallback. It stores
 * each successful response in SecureOfflineCache and returns the cached value when loading fails.
 * The write calls hit the server once and have no cache fallback. Saving or deleting news also
 * clears the CMS news cache, but only after the server accepts the change.
 */
package de.valvitor.repositories

import android.util.Log
import de.valvitor.data.ApiService
import de.valvitor.data.AuthMessageResponse
import de.valvitor.data.BirthdaysResponse
import de.valvitor.data.MembersResponse
import de.valvitor.data.NewsResponse
import de.valvitor.data.NewsSaveRequest
import de.valvitor.data.QttrValuesResponse
import de.valvitor.data.SecureOfflineCache
import java.util.concurrent.CancellationException
import javax.inject.Inject

class MemberAreaRepository @Inject constructor(
    private val api: ApiService,
    private val cache: SecureOfflineCache,
) {
    /**
     * A non-2xx status or a 2xx response with a null body both throw inside load, which sends the
     * call to the cached members.
     */
    suspend fun members(): Result<MembersResponse> = fetchEncryptedFallback(
        load = {
            val response = api.members()
            if (!response.isSuccessful) error("Mitglieder konnten nicht geladen werden.")
            checkNotNull(response.body()) { "Leere Antwort vom Server." }
        },
        save = cache::saveMembers,
        cached = cache::getMembers,
        fallbackMessage = "Mitglieder konnten nicht geladen werden.",
    )

    suspend fun birthdays(): Result<BirthdaysResponse> = fetchEncryptedFallback(
        load = {
            val response = api.birthdays()
            if (!response.isSuccessful) error("Geburtstage konnten nicht geladen werden.")
            checkNotNull(response.body()) { "Leere Antwort vom Server." }
        },
        save = cache::saveBirthdays,
        cached = cache::getBirthdays,
        fallbackMessage = "Geburtstage konnten nicht geladen werden.",
    )

    suspend fun news(): Result<NewsResponse> = fetchEncryptedFallback(
        load = {
            val response = api.memberNews()
            if (!response.isSuccessful) {
                // Reading or logging the error body can itself throw, so that is caught and
                // ignored to keep the error below as the failure passed to the cache fallback.
                try {
                    // Only the first 500 characters of the body are logged.
                    val raw = response.errorBody()?.string()
                    Log.w(
                        "MemberAreaRepository",
                        "memberNews failed: code=${response.code()} body=${raw?.take(500)}",
                    )
                } catch (_: Exception) {
                }
                error("News konnten nicht geladen werden.")
            }
            // Wichtig: Bei HTTP 200 mit leerem Body (null) KEIN Fehler werfen → Liste statt „News konnten nicht geladen werden.“
            response.body() ?: run {
                Log.w("MemberAreaRepository", "memberNews: successful but empty body (null)")
                // This substitute counts as a successful load, so it is handed to cache.saveNews
                // and replaces whatever news was cached before.
                NewsResponse(success = false, news = emptyList())
            }
        },
        save = cache::saveNews,
        cached = cache::getNews,
        fallbackMessage = "News konnten nicht geladen werden.",
    )

    suspend fun saveNews(request: NewsSaveRequest): Result<Unit> = runCatching {
        val response = api.saveNews(request)
        if (!response.isSuccessful) error("News konnten nicht gespeichert werden.")
        // The cache is cleared only after a successful response, because a failed status throws
        // first and leaves the cached news untouched.
        cache.clearCmsNewsCache()
    }

    suspend fun deleteNews(id: String): Result<Unit> = runCatching {
        val response = api.deleteNews(id)
        if (!response.isSuccessful) error("News konnten nicht gelöscht werden.")
        // As in saveNews, a failed delete throws before the cache is cleared.
        cache.clearCmsNewsCache()
    }

    /**
     * The cached lambda passes QTTR_CACHE_TTL_MS to the cache lookup, unlike the other reads,
     * which ask for their cached value without an age limit.
     */
    suspend fun qttrValues(): Result<QttrValuesResponse> = fetchEncryptedFallback(
        load = {
            val response = api.qttrValues()
            if (!response.isSuccessful) error("QTTR-Werte konnten nicht geladen werden.")
            checkNotNull(response.body()) { "Leere Antwort vom Server." }
        },
        save = cache::saveQttrValues,
        cached = { cache.getQttrValues(QTTR_CACHE_TTL_MS) },
        fallbackMessage = "QTTR-Werte konnten nicht geladen werden.",
    )

    /**
     * Mitglied speichern.
     */
    suspend fun saveMember(request: ApiService.MemberSaveRequest): Result<AuthMessageResponse> = runCatching {
        val response = api.saveMember(request)
        if (!response.isSuccessful) error("Mitglied konnte nicht gespeichert werden.")
        // A 2xx response with a null body still yields a successful Result, carrying this
        // placeholder response, so callers must check its contents.
        response.body() ?: AuthMessageResponse(false, "Leere Antwort")
    }

    /**
     * Mitglied löschen – braucht die Mitglieds-ID.
     */
    suspend fun deleteMember(id: String): Result<AuthMessageResponse> = runCatching {
        // The ID is sent as a single-entry map under the key "id".
        val response = api.deleteMember(mapOf("id" to id))
        if (!response.isSuccessful) error("Mitglied konnte nicht gelöscht werden.")
        response.body() ?: AuthMessageResponse(false, "Leere Antwort")
    }

    // Lädt vom Server und speichert im Cache; bei Fehler wird der Cache-Stand geliefert.
    private suspend fun <T> fetchEncryptedFallback(
        load: suspend () -> T,
        save: (T) -> Unit,
        cached: () -> T?,
        fallbackMessage: String,
    ): Result<T> = runCatching {
        // This inner runCatching captures the load failure so it can be routed to the cache. The
        // outer runCatching turns whatever is thrown afterwards into a failed Result.
        val remote = runCatching { load() }
        if (remote.isSuccess) {
            // If save throws, the outer runCatching returns that failure, and no cache fallback is
            // tried.
            save(remote.getOrThrow())
        }
        // On a load failure other than cancellation the cached value is returned, even if stale;
        // only when the cache also yields null does the call fail with fallbackMessage, keeping
        // the load error as cause.
        remote.getOrElse { error ->
            if (error is CancellationException) throw error
            cached() ?: throw IllegalStateException(fallbackMessage, error)
        }
    }

    // Bulk-Import: mehrere Mitglieder auf einmal laden.
    suspend fun bulkImport(members: List<Map<String, String>>): Result<ApiService.BulkImportResponse> = runCatching {
        val response = api.bulkImportMembers(
            ApiService.BulkImportRequest(members = members)
        )
        if (!response.isSuccessful) error("Bulk-Import fehlgeschlagen")
        // A 2xx response with no body yields a successful Result holding a response built with
        // success = false.
        response.body() ?: ApiService.BulkImportResponse(success = false)
    }

    suspend fun toggleMannschaftsspieler(memberId: String): Result<Map<String, Any?>> = runCatching {
        val response =
            api.toggleMannschaftsspieler(mapOf("memberId" to memberId))
        if (!response.isSuccessful) error("Status konnte nicht umgeschaltet werden.")
        // A 2xx response with no body yields an empty map rather than a failure.
        response.body() ?: emptyMap()
    }

    private companion object {
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
         */
        const val QTTR_CACHE_TTL_MS = 24L * 60L * 60L * 1000L
    }
}
