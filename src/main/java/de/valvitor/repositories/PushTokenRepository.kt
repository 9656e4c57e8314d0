/*
 * Fetches this device's Firebase Cloud Messaging token and sends it to the backend, returning the
 * outcome as a Result and logging any failure.
 */
package de.valvitor.repositories

import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import de.valvitor.data.ApiService
import de.valvitor.data.PushTokenRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.tasks.await

@Singleton
class PushTokenRepository @Inject constructor(
    private val api: ApiService
) {
    suspend fun registerCurrentDevice(): Result<Unit> = runCatching {
        val token = FirebaseMessaging.getInstance().token.await()
        // getOrThrow passes a failed registration on, so the outer Result fails too.
        registerToken(token).getOrThrow()
    }

    /**
     * Failures are logged as warnings before being returned. A non-success status fails through
     * the check below.
     */
    suspend fun registerToken(token: String): Result<Unit> = runCatching {
            // A blank token is skipped and still counts as success.
            if (token.isNotBlank()) {
                retryOnNetworkFailure {
                    val response = api.registerPushToken(
                        PushTokenRequest(
                            token = token,
                            appVersion = "0.9.29+34"
                        )
                    )
                    check(response.isSuccessful) { "Push-Token konnte nicht registriert werden." }
                }
            }
        }.onFailure { error ->
            Log.w("PushTokenRepository", "Push-Token Registrierung fehlgeschlagen", error)
        }
}
