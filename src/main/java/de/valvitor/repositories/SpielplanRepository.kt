package de.valvitor.repositories

import de.valvitor.data.ApiService
import de.valvitor.data.SpielplanResponse
import de.valvitor.data.TeamTableResponse
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SpielplanRepository @Inject constructor(
    private val api: ApiService
) {
    suspend fun spielplan(season: String? = null): Result<SpielplanResponse> = runCatching {
        val response = api.spielplan(season)
        check(response.isSuccessful) { "Spielplan konnte nicht geladen werden." }
        val body = response.body() ?: error("Leere Antwort vom Server.")
        check(body.success) { body.message ?: "Spielplan konnte nicht geladen werden." }
        body
    }

    suspend fun table(team: String, season: String? = null): Result<TeamTableResponse> = runCatching {
        val response = api.spielplanTable(team, season)
        check(response.isSuccessful) { "Tabelle konnte nicht geladen werden." }
        response.body() ?: error("Leere Antwort vom Server.")
    }
}
