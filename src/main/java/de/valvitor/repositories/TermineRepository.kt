package de.valvitor.repositories

import de.valvitor.data.ApiService
import de.valvitor.data.TerminDto
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TermineRepository @Inject constructor(private val api: ApiService) {
    suspend fun termine(): Result<List<TerminDto>> = runCatching {
        val response = api.termine()
        check(response.isSuccessful) { "Termine konnten nicht geladen werden." }
        response.body()?.termine.orEmpty()
    }
}
