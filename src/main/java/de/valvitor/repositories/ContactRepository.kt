package de.valvitor.repositories

import de.valvitor.data.ApiService
import de.valvitor.data.ContactRequest
import de.valvitor.data.ContactResponse
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ContactRepository @Inject constructor(
    private val api: ApiService
) {
    /**
     * An HTTP error, a null body and a body with success false all fail the Result. A false
     * success uses the server's message when it sends one.
     */
    suspend fun send(request: ContactRequest): Result<ContactResponse> = runCatching {
        val response = api.postContact(request)
        check(response.isSuccessful) { "Nachricht konnte nicht gesendet werden." }
        val body = response.body() ?: error("Leere Antwort vom Server.")
        check(body.success) { body.message ?: "Nachricht konnte nicht gesendet werden." }
        body
    }
}
