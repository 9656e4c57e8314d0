package de.valvitor.repositories

import de.valvitor.data.ApiService
import javax.inject.Inject
import javax.inject.Singleton

/** One training group: the team's row of the Mannschaften CSV (place, day, time, trainer). */
data class TrainingGroup(
    val team: String,
    val location: String,
    val day: String,
    val time: String,
    val trainer: String,
    val trainerEmail: String,
    val trainerPhone: String,
)

/**
 * There is no training endpoint: the text is the config's `seiten.training`, the times and
 * trainers are the columns of the Mannschaften CSV.
 */
@Singleton
class TrainingRepository @Inject constructor(private val api: ApiService) {
    suspend fun trainingText(): Result<String> = runCatching {
        val response = api.config()
        check(response.isSuccessful) { "Trainingsinfos konnten nicht geladen werden." }
        response.body()?.seiten?.training.orEmpty()
    }

    suspend fun groups(): Result<List<TrainingGroup>> = runCatching {
        val response = api.mannschaften(null)
        check(response.isSuccessful) { "Trainingszeiten konnten nicht geladen werden." }
        parseCsv(response.body()?.string().orEmpty()).drop(1)
            .filter { it.size >= 10 && it[0].isNotBlank() }
            .map { TrainingGroup(it[0], it[1], it[2], it[3], it[7], it[8], it[9]) }
    }
}
