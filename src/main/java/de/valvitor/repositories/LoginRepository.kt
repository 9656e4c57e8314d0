package de.valvitor.repositories

import de.valvitor.data.ApiService
import de.valvitor.data.AuthMessageResponse
import de.valvitor.data.AuthStatusResponse
import de.valvitor.data.LoginRequest
import de.valvitor.data.LoginResponse
import de.valvitor.data.LogoutRequest
import de.valvitor.data.RegistrationRequest
import de.valvitor.data.ResetPasswordRequest
import de.valvitor.data.SessionRefresher
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LoginRepository @Inject constructor(
    private val api: ApiService,
    private val authRepository: AuthRepository,
    private val sessionRefresher: SessionRefresher,
) {
    /**
     * A stored session the server no longer knows is refreshed once and asked again.
     */
    suspend fun status(): Result<AuthStatusResponse> = runCatching {
        var response = api.authStatus()
        // The status is asked again only once. That happens when the first answer is not logged in
        // (including an HTTP error, whose body is null), a refresh token is stored and the refresh
        // reports success.
        if (response.body()?.isLoggedIn != true && !authRepository.getRefreshToken().isNullOrBlank() &&
            sessionRefresher.refresh()
        ) {
            response = api.authStatus()
        }
        check(response.isSuccessful) { "Anmeldestatus konnte nicht geladen werden." }
        // A successful reply with a null body gives a default AuthStatusResponse instead of
        // failing.
        response.body() ?: AuthStatusResponse()
    }

    suspend fun login(email: String, password: String): Result<LoginResponse> = runCatching {
        val response = api.login(LoginRequest(email = email, password = password))
        // The server's message tells a wrong password from an account not yet activated.
        check(response.isSuccessful) {
            // Only the first "message" string in the error body is taken, by regex. A missing or
            // empty message falls back to the fixed text.
            response.errorBody()?.string()?.let { Regex("\"message\"\\s*:\\s*\"([^\"]+)\"").find(it)?.groupValues?.get(1) }
                ?: "Anmeldung fehlgeschlagen. Bitte prüfen Sie E-Mail und Passwort."
        }
        val body = response.body() ?: error("Leere Antwort vom Server.")
        // A 2xx reply without an access token counts as a failure, so no session is saved.
        check(!body.accessToken.isNullOrBlank()) { body.message ?: "Anmeldung fehlgeschlagen." }
        authRepository.saveSession(body)
        body
    }

    /**
     * The local session is cleared even when the server cannot be reached.
     */
    suspend fun logout(): Result<Unit> = runCatching {
        try {
            // A failed server call still fails the Result after the local session has been
            // cleared.
            api.logout(LogoutRequest(authRepository.getRefreshToken()))
        } finally {
            authRepository.clear()
        }
    }

    suspend fun register(request: RegistrationRequest): Result<AuthMessageResponse> = runCatching {
        val response = api.register(request)
        check(response.isSuccessful) { "Registrierung fehlgeschlagen." }
        response.body() ?: AuthMessageResponse(false, "Leere Antwort")
    }

    suspend fun resetPassword(email: String): Result<AuthMessageResponse> = runCatching {
        val response = api.resetPassword(ResetPasswordRequest(email))
        check(response.isSuccessful) { "Passwort konnte nicht zurückgesetzt werden." }
        response.body() ?: AuthMessageResponse(false, "Leere Antwort")
    }
}
