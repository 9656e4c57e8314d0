package de.valvitor.repositories

import de.valvitor.data.ApiService
import de.valvitor.data.AuthMessageResponse
import de.valvitor.data.NewsletterGroupDto
import de.valvitor.data.NewsletterSubscriptionRequest
import javax.inject.Inject

/**
 * Unscoped: each newsletter ViewModel gets its own instance.
 */
class NewsletterRepository @Inject constructor(
    private val api: ApiService,
) {
    suspend fun publicGroups(): Result<List<NewsletterGroupDto>> = runCatching {
        val response = api.publicNewsletterGroups()
        check(response.isSuccessful) { "Newsletter-Gruppen konnten nicht geladen werden." }
        // A null body or a missing group list gives an empty list.
        response.body()?.groups.orEmpty()
    }

    suspend fun subscribe(email: String, groups: List<String>): Result<AuthMessageResponse> = runCatching {
        val response = api.subscribeNewsletter(NewsletterSubscriptionRequest(email, groups))
        check(response.isSuccessful) { "Anmeldung zum Newsletter fehlgeschlagen." }
        // A 2xx reply with a null body returns success false with "Leere Antwort" rather than
        // failing, so callers must check the flag.
        response.body() ?: AuthMessageResponse(false, "Leere Antwort")
    }

    suspend fun unsubscribe(email: String): Result<AuthMessageResponse> = runCatching {
        // Unsubscribing reuses the subscription request with the email alone.
        val response = api.unsubscribeNewsletter(NewsletterSubscriptionRequest(email))
        check(response.isSuccessful) { "Abmeldung vom Newsletter fehlgeschlagen." }
        response.body() ?: AuthMessageResponse(false, "Leere Antwort")
    }

    suspend fun confirm(token: String): Result<AuthMessageResponse> = runCatching {
        val response = api.confirmNewsletter(token)
        // Any HTTP error shows the invalid-or-expired text, whatever the server's reason.
        check(response.isSuccessful) { "Bestätigung fehlgeschlagen. Der Link ist ungültig oder abgelaufen." }
        response.body() ?: AuthMessageResponse(false, "Leere Antwort")
    }
}
