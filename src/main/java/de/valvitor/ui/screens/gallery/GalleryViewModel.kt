/*
 * Holds the gallery screen's state as private mutable flows exposed to the UI as read-only
 * StateFlows. load() fetches the image list and works out from the login status whether the user
 * may upload. upload() sends one image and, on success, calls load() again so the list and
 * permission are refreshed. Each operation runs in its own viewModelScope coroutine and sets its
 * busy flag around the repository calls.
 */
package de.valvitor.ui.screens.gallery

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.repositories.GalleryImage
import de.valvitor.repositories.GalleryRepository
import de.valvitor.repositories.LoginRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class GalleryViewModel @Inject constructor(
    private val repo: GalleryRepository,
    private val loginRepository: LoginRepository,
) : ViewModel() {
    private val _images = MutableStateFlow<List<GalleryImage>>(emptyList())
    val images: StateFlow<List<GalleryImage>> = _images

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    private val _uploading = MutableStateFlow(false)
    val uploading: StateFlow<Boolean> = _uploading

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message

    /**
     * Starts false, so the upload option stays hidden until a status call has succeeded.
     */
    private val _canUpload = MutableStateFlow(false)
    val canUpload: StateFlow<Boolean> = _canUpload

    fun load() {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            // On failure the previous image list is kept, and the error falls back to a generic
            // text when the exception has no message.
            repo.fetchImages()
                .onSuccess { pageResponse -> _images.value = pageResponse.images }
                .onFailure { e -> _error.value = e.message ?: "Fehler" }

            // Uploading is allowed for admins and board members only
            loginRepository.status().onSuccess { status ->
                val roles = (status.roles + (status.user?.roles ?: emptyList()) + listOfNotNull(status.role)).toSet()
                // Roles from three sources are merged and deduplicated, e.g. roles ["member"],
                // user roles ["vorstand"], role null gives {"member","vorstand"}, so upload is
                // allowed; if status() fails, the previous value stays.
                _canUpload.value = roles.any { it == "admin" || it == "vorstand" }
            }
            _loading.value = false
        }
    }

    fun upload(uri: Uri, title: String, description: String, isPublic: Boolean) {
        viewModelScope.launch {
            _uploading.value = true
            // Old error and success texts are cleared so the UI shows only this attempt's outcome.
            _error.value = null
            _message.value = null
            repo.uploadImage(uri, title, description, isPublic)
                .onSuccess {
                    _message.value = "Bild erfolgreich hochgeladen."
                    // load() starts its own coroutine, so uploading turns false below without
                    // waiting for the refreshed list.
                    load()
                }
                .onFailure { e -> _error.value = e.message ?: "Fehler beim Hochladen des Bildes" }
            _uploading.value = false
        }
    }
}
