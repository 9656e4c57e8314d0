package de.valvitor.repositories

import de.valvitor.data.ApiService
import javax.inject.Inject
import javax.inject.Singleton

/**
 * There is no training endpoint: the text is the config's `seiten.training`, the times and
 * trainers are the rows of the Mannschaften CSV.
 */
@Singleton
class TrainingRepository @Inject constructor(private val api: ApiService) {
    suspend fun trainingText(): Result<String> = runCatching {
        val response = api.config()
        check(response.isSuccessful) { "Trainingsinfos konnten nicht geladen werden." }
        response.body()?.seiten?.training.orEmpty()
    }

    suspend fun groups(): Result<List<CmsMannschaftRow>> = runCatching {
        val response = api.mannschaften(null)
        check(response.isSuccessful) { "Trainingszeiten konnten nicht geladen werden." }
        parseMannschaftenCsv(response.body()?.string().orEmpty())
    }
}
