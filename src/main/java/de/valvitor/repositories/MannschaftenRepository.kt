package de.valvitor.repositories

import de.valvitor.data.ApiService
import de.valvitor.data.MannschaftenSeasonsResponse
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One team of the public teams CSV (read as CmsMannschaftRow); [slug] is made from the
 * name and [spieler] comes from an optional twelfth column, names separated by semicolons.
 */
data class Mannschaft(
    val name: String,
    val slug: String,
    val spiellokal: String = "",
    val tag: String = "",
    val uhrzeit: String = "",
    val mannschaftsfuehrer: String = "",
    val email: String = "",
    val telefon: String = "",
    val trainer: String = "",
    val linkSpielplan: String = "",
    val spieler: List<String> = emptyList(),
)

@Singleton
class MannschaftenRepository @Inject constructor(
    private val api: ApiService
) {
    suspend fun fetchMannschaften(season: String? = null): Result<List<Mannschaft>> = runCatching {
        val response = api.mannschaften(season)
        check(response.isSuccessful) { "Mannschaften konnten nicht geladen werden." }
        // A null body is parsed as empty text.
        parseMannschaftenCsv(response.body()?.string().orEmpty()).map {
            Mannschaft(
                name = it.team,
                slug = it.team.lowercase(Locale.ROOT).replace(Regex("[^\\p{L}\\p{N}]+"), "-").trim('-'),
                spiellokal = it.location,
                tag = it.day,
                uhrzeit = it.time,
                mannschaftsfuehrer = it.leader,
                email = it.leaderEmail,
                telefon = it.leaderPhone,
                trainer = it.trainer,
                linkSpielplan = it.linkSpielplan,
                spieler = it.spieler.split(";").map(String::trim).filter(String::isNotEmpty),
            )
        }
    }

    suspend fun fetchSeasons(): Result<MannschaftenSeasonsResponse> = runCatching {
        val response = api.mannschaftenSeasons()
        check(response.isSuccessful) { "Saisons konnten nicht geladen werden." }
        // A null body gives an empty default response, not a failure.
        response.body() ?: MannschaftenSeasonsResponse()
    }
}
