package de.valvitor.repositories

import android.content.Context
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import de.valvitor.data.ApiService
import de.valvitor.data.AuthMessageResponse
import de.valvitor.data.LoginResponse
import de.valvitor.data.PasskeyAuthenticationOptionsRequest
import de.valvitor.data.PasskeyRegistrationOptionsRequest
import de.valvitor.data.PasskeysResponse
import de.valvitor.data.RemovePasskeyRequest
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Passkeys through androidx.credentials: the server's options JSON goes to the CredentialManager
 * unchanged, and the credential's JSON goes back to the server unchanged.
 */
@Singleton
class PasskeyRepository @Inject constructor(
    private val api: ApiService,
    private val authRepository: AuthRepository,
) {
    suspend fun login(context: Context, email: String): Result<LoginResponse> = runCatching {
        // A blank email is sent as null rather than as an empty string.
        val options = api.passkeyAuthenticationOptions(PasskeyAuthenticationOptionsRequest(email.ifBlank { null }))
        check(options.isSuccessful) { "Passkey-Anmeldung konnte nicht gestartet werden." }
        // The options body is read as a raw string and passed on unparsed.
        val requestJson = options.body()?.string() ?: error("Leere Antwort vom Server.")
        // A GetCredentialException, including one raised when the user cancels, becomes an
        // IllegalStateException with a user-facing message and keeps the original as cause.
        val credential = try {
            CredentialManager.create(context)
                .getCredential(context, GetCredentialRequest(listOf(GetPublicKeyCredentialOption(requestJson))))
                .credential as? PublicKeyCredential
        } catch (e: GetCredentialException) {
            throw IllegalStateException("Kein Passkey verfügbar oder Anmeldung abgebrochen.", e)
        } ?: error("Kein Passkey erhalten.")
        // The authenticator's JSON is posted unchanged as an application/json body.
        val response = api.passkeyLogin(credential.authenticationResponseJson.toRequestBody(JSON))
        check(response.isSuccessful) { "Passkey-Anmeldung fehlgeschlagen." }
        val body = response.body() ?: error("Leere Antwort vom Server.")
        check(!body.accessToken.isNullOrBlank()) { body.message ?: "Passkey-Anmeldung fehlgeschlagen." }
        // The session is saved only after the access token check passed.
        authRepository.saveSession(body)
        body
    }

    suspend fun register(context: Context): Result<AuthMessageResponse> = runCatching {
        val options = api.passkeyRegistrationOptions(PasskeyRegistrationOptionsRequest())
        check(options.isSuccessful) { "Passkey-Registrierung konnte nicht gestartet werden." }
        val requestJson = options.body()?.string() ?: error("Leere Antwort vom Server.")
        val created = try {
            CredentialManager.create(context)
                .createCredential(context, CreatePublicKeyCredentialRequest(requestJson)) as? CreatePublicKeyCredentialResponse
        } catch (e: CreateCredentialException) {
            throw IllegalStateException("Passkey konnte nicht erstellt werden oder die Erstellung wurde abgebrochen.", e)
        } ?: error("Kein Passkey erstellt.")
        val response = api.registerPasskey(created.registrationResponseJson.toRequestBody(JSON))
        check(response.isSuccessful) { "Passkey konnte nicht gespeichert werden." }
        // A 2xx reply with a null body returns success false instead of failing.
        response.body() ?: AuthMessageResponse(false, "Leere Antwort")
    }

    suspend fun list(): Result<PasskeysResponse> = runCatching {
        val response = api.passkeys()
        check(response.isSuccessful) { "Passkeys konnten nicht geladen werden." }
        // A null body gives an empty default response.
        response.body() ?: PasskeysResponse()
    }

    suspend fun remove(id: String): Result<AuthMessageResponse> = runCatching {
        val response = api.removePasskey(RemovePasskeyRequest(id))
        check(response.isSuccessful) { "Passkey konnte nicht entfernt werden." }
        response.body() ?: AuthMessageResponse(false, "Leere Antwort")
    }

    private companion object {
        /**
         * The media type is parsed once and shared by both posts.
         */
        val JSON = "application/json".toMediaType()
    }
}
