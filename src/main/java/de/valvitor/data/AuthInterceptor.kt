package de.valvitor.data

import de.valvitor.repositories.AuthRepository
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import javax.inject.Inject

/**
 * Adds "Authorization: Bearer <Access-Token>" to requests to the API host only; the same client
 * also loads images from other hosts for Coil.
 */
class AuthInterceptor @Inject constructor(private val authRepository: AuthRepository) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = authRepository.getToken()
        // A caller's own Authorization header is kept. Only the host is compared, not the scheme
        // or port, and a blank token sends nothing.
        if (token.isNullOrBlank() || request.header("Authorization") != null ||
            request.url.host != NetworkModule.baseUrl().toHttpUrl().host
        ) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
    }
}
