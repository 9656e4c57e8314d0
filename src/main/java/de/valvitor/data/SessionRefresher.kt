package de.valvitor.data

import com.squareup.moshi.Moshi
import de.valvitor.repositories.AuthRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Trades the stored refresh token for new tokens. It posts /api/auth/refresh with its own plain
 * OkHttpClient: ApiService's client runs the authenticator, which calls this class.
 */
@Singleton
class SessionRefresher @Inject constructor(
    private val authRepository: AuthRepository,
    private val moshi: Moshi,
) {
    /**
     * A plain client without the authenticator, so a 401 here does not call refreshBlocking again.
     */
    private val client by lazy { OkHttpClient() }

    /**
     * The blocking call runs on the IO dispatcher.
     */
    suspend fun refresh(): Boolean = withContext(Dispatchers.IO) { refreshBlocking() != null }

    /**
     * Returns the new access token, or null. When another call has already replaced [failedToken],
     * the stored token is returned without asking the server again.
     */
    @Synchronized
    fun refreshBlocking(failedToken: String? = null): String? {
        val current = authRepository.getToken()
        // E.g. two requests fail with token A; the first refreshes to B, the second finds B stored
        // and returns it.
        if (failedToken != null && !current.isNullOrBlank() && current != failedToken) return current
        val refreshToken = authRepository.getRefreshToken()?.takeIf { it.isNotBlank() } ?: return null
        val body = moshi.adapter(RefreshRequest::class.java).toJson(RefreshRequest(refreshToken))
            .toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = Request.Builder().url(NetworkModule.baseUrl() + "api/auth/refresh").post(body).build()
        return try {
            client.newCall(request).execute().use { response ->
                if (response.code == 401) authRepository.clear()
                if (!response.isSuccessful) return null
                val login = response.body?.source()?.let { moshi.adapter(LoginResponse::class.java).fromJson(it) }
                // A reply without a non-blank access token counts as failure and saves nothing.
                val token = login?.accessToken?.takeIf { it.isNotBlank() } ?: return null
                authRepository.saveSession(login)
                token
            }
        } catch (e: IOException) {
            // A network error gives null but keeps the stored session.
            null
        }
    }
}
