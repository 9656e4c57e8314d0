package de.valvitor.repositories

import de.valvitor.data.ApiService
import de.valvitor.data.ProfileResponse
import de.valvitor.data.ProfileUpdateRequest
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProfileRepository @Inject constructor(
    private val api: ApiService,
) {
    /**
     * Both calls treat a null body as an error, unlike the repositories that return a default
     * object.
     */
    suspend fun profile(): Result<ProfileResponse> = runCatching {
        val response = api.profile()
        check(response.isSuccessful) { "Profil konnte nicht geladen werden." }
        response.body() ?: error("Leere Antwort vom Server.")
    }

    suspend fun update(request: ProfileUpdateRequest): Result<ProfileResponse> = runCatching {
        val response = api.updateProfile(request)
        check(response.isSuccessful) { "Profil konnte nicht gespeichert werden." }
        response.body() ?: error("Leere Antwort vom Server.")
    }
}
