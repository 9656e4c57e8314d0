package de.valvitor.repositories

import android.content.Context
import android.net.Uri
import de.valvitor.data.ApiService
import de.valvitor.data.GalleryUploadResponse
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

data class GalleryImage(
    val id: String,
    val url: String,
    val title: String,
    val description: String,
    val isPublic: Boolean,
)

data class GalleryPage(val images: List<GalleryImage>, val total: Int)

/** Server paths such as "/uploads/x.jpg" are resolved against the configured server address. */
internal fun imageUrl(url: String): String =
    if (url.startsWith("/")) System.getProperty("valvitor.baseUrl", "https://tischtennis-verein.example/").trimEnd('/') + url else url

@Singleton
class GalleryRepository @Inject constructor(
    private val api: ApiService,
    @ApplicationContext private val context: Context
) {
    /**
     * Only whether the public list has entries matters. A null body counts as no images, not as an
     * error.
     */
    suspend fun hasPublicImages(): Result<Boolean> = runCatching {
        val response = api.publicGalleryImages()
        check(response.isSuccessful) { "Galerie konnte nicht geladen werden." }
        !response.body().isNullOrEmpty()
    }

    suspend fun fetchImages(): Result<GalleryPage> = runCatching {
        val response = api.galerieList()
        check(response.isSuccessful) { "Bilder konnten nicht geladen werden." }
        val body = response.body() ?: error("Leere Antwort vom Server.")
        GalleryPage(
            images = body.images.map {
                // A missing title or description becomes an empty string, and a relative server
                // path becomes an absolute URL through imageUrl.
                GalleryImage(it.id, imageUrl(it.url), it.title.orEmpty(), it.description.orEmpty(), it.isPublic)
            },
            total = body.total,
        )
    }

    suspend fun uploadImage(uri: Uri, title: String, description: String, isPublic: Boolean): Result<GalleryUploadResponse> = runCatching {
        val resolver = context.contentResolver
        // When the resolver reports no MIME type, the file part is declared as "image/jpeg"
        // whatever its real content.
        val type = resolver.getType(uri) ?: "image/jpeg"
        // The whole file is read into memory before the request. A null stream from the resolver
        // fails the upload before anything is sent.
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: error("Bild konnte nicht gelesen werden.")
        val text = "text/plain".toMediaTypeOrNull()
        // The file part is named "bild.jpg" when the Uri has no last path segment. isPublic is
        // sent as the text "true" or "false".
        val response = api.uploadGalleryImage(
            MultipartBody.Part.createFormData("image", uri.lastPathSegment ?: "bild.jpg", bytes.toRequestBody(type.toMediaTypeOrNull())),
            title.toRequestBody(text),
            description.toRequestBody(text),
            isPublic.toString().toRequestBody(text),
        )
        check(response.isSuccessful) { "Bild konnte nicht hochgeladen werden." }
        val body = response.body() ?: error("Leere Antwort vom Server.")
        check(body.success) { body.message ?: "Bild konnte nicht hochgeladen werden." }
        body
    }
}
