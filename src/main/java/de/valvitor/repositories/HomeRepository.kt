package de.valvitor.repositories

import de.valvitor.data.ApiService
import de.valvitor.data.ConfigResponse
import de.valvitor.data.HeroImageDto
import de.valvitor.data.NewsDto
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class HomeRepository @Inject constructor(
    private val api: ApiService
) {
    suspend fun heroImages(): Result<List<HeroImageDto>> = runCatching {
        val response = api.heroImages()
        check(response.isSuccessful) { "Bilder konnten nicht geladen werden." }
        // A null body or a missing list gives an empty list instead of a failure. Relative image
        // paths are made absolute.
        response.body()?.images.orEmpty().map { it.copy(url = imageUrl(it.url)) }
    }

    suspend fun publicNews(): Result<List<NewsDto>> = runCatching {
        val response = api.publicNews()
        check(response.isSuccessful) { "Neuigkeiten konnten nicht geladen werden." }
        response.body()?.news.orEmpty()
    }

    suspend fun config(): Result<ConfigResponse> = runCatching {
        val response = api.config()
        check(response.isSuccessful) { "Konfiguration konnte nicht geladen werden." }
        // Unlike the list calls above, a null body here is an error.
        response.body() ?: error("Leere Antwort vom Server.")
    }
}
