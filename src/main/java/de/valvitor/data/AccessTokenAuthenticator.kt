package de.valvitor.data

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import javax.inject.Inject
import javax.inject.Singleton

/**
 * On 401 the session is refreshed once via /api/auth/refresh and the request retried with the new
 * token; a second 401, or a failed refresh, gives up.
 */
@Singleton
class AccessTokenAuthenticator @Inject constructor(
    private val sessionRefresher: SessionRefresher,
) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        // Any prior response means this request was already followed up once, so returning null
        // ends the chain instead of retrying forever.
        if (response.priorResponse != null) return null
        val failedToken = response.request.header("Authorization")?.removePrefix("Bearer ")
        // A null from the refresher gives up and hands the 401 back to the caller.
        val token = sessionRefresher.refreshBlocking(failedToken) ?: return null
        return response.request.newBuilder().header("Authorization", "Bearer $token").build()
    }
}
