package de.valvitor.ui.screens.cms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.valvitor.ui.util.ErrorMapper
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

class CmsViewModel(
    private val repo: CmsRepositoryApi = CmsRepository()
) : ViewModel() {

    private val _state = MutableStateFlow(CmsUiState())

    // Starts the CMS requests in parallel, awaits each result and publishes a fresh combined UI state.
    fun load() {
        viewModelScope.launch {
            // Earlier data stays visible while loading; only the old error is cleared.
            _state.value = _state.value.copy(loading = true, error = null)

            val configDeferred = async { repo.getConfig() }
            val usersDeferred = async { repo.listUsers() }
            val pendingDeferred = async { repo.listPending() }
            val newslettersDeferred = async { repo.listNewsletters() }
            val groupsDeferred = async { repo.listGroups() }
            val newsDeferred = async { repo.listNews() }
            val passwordResetDeferred = async { repo.listPasswordResetDiagnostics() }
            val meisterschaftenDeferred = async { repo.listMeisterschaften() }

            // All requests are already running, so the total wait is the slowest one, not the sum.
            val configResult = configDeferred.await()
            val usersResult = usersDeferred.await()
            val pendingResult = pendingDeferred.await()
            val newslettersResult = newslettersDeferred.await()
            val groupsResult = groupsDeferred.await()
            val newsResult = newsDeferred.await()
            val passwordResetResult = passwordResetDeferred.await()
            val meisterschaftenResult = meisterschaftenDeferred.await()

            // Every failed request adds one message, so two failures read "A; B". Requests that
            // succeeded still fill the state.
            val errors = listOfNotNull(
                ErrorMapper.mapError(configResult.exceptionOrNull()),
                ErrorMapper.mapError(usersResult.exceptionOrNull()),
                ErrorMapper.mapError(pendingResult.exceptionOrNull()),
                ErrorMapper.mapError(newslettersResult.exceptionOrNull()),
                ErrorMapper.mapError(groupsResult.exceptionOrNull()),
                ErrorMapper.mapError(newsResult.exceptionOrNull()),
                ErrorMapper.mapError(passwordResetResult.exceptionOrNull()),
                ErrorMapper.mapError(meisterschaftenResult.exceptionOrNull())
            )

            val rawUsers = usersResult.getOrNull()?.users.orEmpty()
            val inactiveUsers = rawUsers.filter { !it.active }
            // Inactive users come first in server order, then active users sorted by name.
            val activeUsers = rawUsers.filter { it.active }.sortedBy { it.name }

            // A new state replaces the old one, so any field not listed falls back to its default.
            // The failed-only filter is copied over so a reload keeps the user's choice. A failed
            // request leaves its list empty or its config null, and retention falls back to 72
            // hours.
            _state.value = CmsUiState(
                loading = false,
                error = if (errors.isEmpty()) null else errors.joinToString("; "),
                config = configResult.getOrNull(),
                users = inactiveUsers + activeUsers,
                requests = pendingResult.getOrNull().orEmpty(),
                newsletters = newslettersResult.getOrNull()?.newsletters.orEmpty(),
                groups = groupsResult.getOrNull()?.groups.orEmpty(),
                passwordResetAttempts = passwordResetResult.getOrNull()?.attempts.orEmpty(),
                passwordResetMatchingUsers = passwordResetResult.getOrNull()?.matchingUsers.orEmpty(),
                passwordResetRetentionHours = passwordResetResult.getOrNull()?.retentionHours ?: 72,
                passwordResetEmail = passwordResetResult.getOrNull()?.searchedEmail.orEmpty(),
                passwordResetFailedOnly = _state.value.passwordResetFailedOnly,
                news = newsResult.getOrNull()?.news.orEmpty(),
                meisterschaften = meisterschaftenResult.getOrNull().orEmpty()
            )
        }
    }
}
