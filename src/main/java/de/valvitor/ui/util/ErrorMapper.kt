package de.valvitor.ui.util

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

object ErrorMapper {
    /**
     * Null stays null. The cause chain is searched for network and HTTP errors, since repositories
     * wrap them in exceptions with their own message; otherwise that message is returned.
     */
    fun mapError(error: Throwable?): String? {
        if (error == null) return null
        // Walks from the outermost exception inward, so the first network or HTTP cause found
        // decides the text.
        generateSequence(error) { it.cause }.forEach { e ->
            when (e) {
                is UnknownHostException, is ConnectException ->
                    return "Keine Verbindung zum Server. Bitte die Internetverbindung prüfen."
                is SocketTimeoutException -> return "Der Server antwortet nicht (Zeitüberschreitung)."
                is HttpException -> return when (e.code()) {
                    401 -> "Nicht angemeldet oder Sitzung abgelaufen."
                    403 -> "Keine Berechtigung für diese Aktion."
                    404 -> "Nicht gefunden."
                    in 500..599 -> "Serverfehler (HTTP ${e.code()})."
                    else -> "Anfrage fehlgeschlagen (HTTP ${e.code()})."
                }
            }
        }
        // This can be null when no cause matched and there is no message, so callers need their
        // own fallback, as TrainingViewModel has.
        return error.message
    }
}
