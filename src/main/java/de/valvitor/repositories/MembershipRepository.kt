/*
 * Submits a membership request and, on success, tries to store the generated PDF in the app cache
 * and return it as a content URI. Every failure in submit becomes a failed Result carrying a
 * user-facing message, while a failed PDF download only changes the success message.
 */
package de.valvitor.repositories

import android.content.Context
import androidx.core.content.FileProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import de.valvitor.data.ApiService
import de.valvitor.data.MembershipRequest
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MembershipRepository @Inject constructor(
    private val api: ApiService,
    @ApplicationContext private val context: Context
) {
    suspend fun submit(request: MembershipRequest): Result<MembershipDocument> =
        runCatching {
            val response = api.generateMembershipPdf(request)
            if (!response.isSuccessful) {
                val raw = response.errorBody()?.string()
                // Prefer the server's "statusMessage"/"message" field, otherwise use the raw error body
                val statusMessage = raw
                    ?.let {
                        // Takes the first quoted value of either key, e.g.
                        // {"code":1,"message":"Ungültig"} gives Ungültig; if neither key matches,
                        // the whole raw body is used, and a blank result falls back to the
                        // HTTP-code message.
                        Regex("""\"(?:statusMessage|message)\"\s*:\s*\"([^\"]+)\"""")
                            .find(it)
                            ?.groupValues
                            ?.getOrNull(1)
                            ?: it
                    }
                    ?.takeIf { it.isNotBlank() }
                throw IllegalStateException(
                    statusMessage ?: "Der Antrag konnte nicht übermittelt werden (HTTP ${response.code()})."
                )
            }
            val body = response.body() ?: throw IllegalStateException("Leere Antwort")
            if (!body.success) {
                throw IllegalStateException(body.message ?: "Antrag konnte nicht erstellt werden.")
            }
            // A failed PDF download does not fail the submission itself
            val downloadedUrl = body.downloadUrl?.let { downloadPdf(it, body.downloadToken).getOrNull() }
            // A null downloadedUrl covers both a missing downloadUrl and a failed download; in
            // both cases the note about the unsaved PDF is appended to the server or default
            // message.
            val message = if (downloadedUrl == null) {
                "${body.message ?: "Mitgliedschaftsantrag erfolgreich übermittelt."} Das PDF konnte nicht auf diesem Gerät gespeichert werden."
            } else {
                body.message ?: "Beitrittsformular erfolgreich erstellt."
            }
            MembershipDocument(message = message, downloadedUrl = downloadedUrl)
        }

    private suspend fun downloadPdf(url: String, token: String?): Result<String> = runCatching {
        val response = api.downloadMembershipPdf(url, token)
        if (!response.isSuccessful) throw IllegalStateException("PDF konnte nicht heruntergeladen werden.")
        val dir = File(context.cacheDir, "membership").apply { mkdirs() }
        // Every download writes to this same cache file, so only the latest PDF is kept.
        val file = File(dir, "beitrittserklaerung.pdf")
        response.body()?.byteStream()?.use { input ->
            file.outputStream().use { output -> input.copyTo(output) }
        } ?: throw IllegalStateException("Leere PDF-Antwort")
        // The authority must match a FileProvider declared as packageName.files, otherwise
        // getUriForFile throws and the download counts as failed.
        FileProvider.getUriForFile(context, "${context.packageName}.files", file).toString()
    }
}
