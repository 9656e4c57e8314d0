/*
 * Keeps the state of a content-management screen in one StateFlow and changes it only through
 * repository calls launched in viewModelScope. On creation, load fetches config, users, contact
 * requests, newsletters, groups, news, password-reset diagnostics and championship results in
 * parallel. It fetches them again whenever connectivity returns after being offline.
 * loadSportbetrieb fills the sport fields separately. Each action copies the state with a busy
 * flag set and error and message cleared, awaits one repository Result, then copies it again with
 * refreshed data and a message, or with a mapped error text.
 */
package de.valvitor.ui.screens.cms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.data.ConfigResponse
import de.valvitor.data.ConnectivityMonitor
import de.valvitor.data.NewsSaveRequest
import de.valvitor.data.NewsletterCreateRequest
import de.valvitor.data.TerminDto
import de.valvitor.repositories.CmsMannschaftRow
import de.valvitor.repositories.CmsRepository
import de.valvitor.repositories.MeisterschaftResult
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Hilt injects the repository and the connectivity monitor. The repository is internal rather than
 * private, so other code in the module can reach it.
 */
@HiltViewModel
class CmsViewModel @Inject constructor(
    internal val repository: CmsRepository,
    private val connectivityMonitor: ConnectivityMonitor,
) : ViewModel() {
    /**
     * Single mutable state holder. Every write replaces it with a copy of the value current at
     * that moment, so fields a write does not name keep whatever another running action last put
     * there.
     */
    private val _state = MutableStateFlow(CmsUiState())
    /**
     * Read-only view handed to the UI. It is the same flow object as _state, typed so that callers
     * cannot assign to it.
     */
    val state: StateFlow<CmsUiState> = _state

    /**
     * The initial load and the connectivity watcher both start here. The watcher lives as long as
     * viewModelScope, so it stops when the view model is cleared.
     */
    init {
        load()
        viewModelScope.launch {
            // Starts as null, so the first emission never triggers a reload; the load call above
            // already covers that.
            var lastOnline: Boolean? = null
            // Example: emissions true, false, true give null→true (no reload), true→false (no
            // reload), false→true (reload). A repeated true does not reload again.
            connectivityMonitor.online.collect { online ->
                // Reload once the connection comes back after being offline
                if (lastOnline == false && online) load()
                // Updated after the check, so the comparison always uses the previous emission.
                lastOnline = online
            }
        }
    }

    // Starts the CMS requests in parallel, awaits each result and publishes a fresh combined UI state.
    fun load() {
        // Not started undispatched, so the loading flag is set on the next dispatch rather than
        // during this call.
        viewModelScope.launch {
            // Clears only error. Any message from an earlier action stays visible through the
            // reload.
            _state.value = _state.value.copy(loading = true, error = null)

            // The repository calls return Result values rather than throwing, which is why each
            // await below yields a Result that is inspected with exceptionOrNull and getOrNull.
            val configDeferred = async { repository.config() }
            val usersDeferred = async { repository.users() }
            val contactRequestsDeferred = async { repository.contactRequests() }
            val newslettersDeferred = async { repository.newsletters() }
            val groupsDeferred = async { repository.newsletterGroups() }
            val newsDeferred = async { repository.news() }
            // Only the current failed-only flag is passed, not the stored search term, so a full
            // reload returns diagnostics without an email filter.
            val passwordResetDeferred = async { repository.passwordResetDiagnostics(failedOnly = _state.value.passwordResetFailedOnly) }
            val meisterschaftenDeferred = async { repository.vereinsmeisterschaften() }

            // All eight requests are already running. Awaiting them in sequence therefore takes as
            // long as the slowest one, not the sum.
            val configResult = configDeferred.await()
            val usersResult = usersDeferred.await()
            val contactRequestsResult = contactRequestsDeferred.await()
            val newslettersResult = newslettersDeferred.await()
            val groupsResult = groupsDeferred.await()
            val newsResult = newsDeferred.await()
            val passwordResetResult = passwordResetDeferred.await()
            val meisterschaftenResult = meisterschaftenDeferred.await()

            // Only non-null mapped texts are kept, so successful requests add nothing. Example:
            // users and news fail → two entries, shown as "A; B" after joining below.
            val errors = listOfNotNull(
                ErrorMapper.mapError(configResult.exceptionOrNull()),
                ErrorMapper.mapError(usersResult.exceptionOrNull()),
                ErrorMapper.mapError(contactRequestsResult.exceptionOrNull()),
                ErrorMapper.mapError(newslettersResult.exceptionOrNull()),
                ErrorMapper.mapError(groupsResult.exceptionOrNull()),
                ErrorMapper.mapError(newsResult.exceptionOrNull()),
                ErrorMapper.mapError(passwordResetResult.exceptionOrNull()),
                ErrorMapper.mapError(meisterschaftenResult.exceptionOrNull())
            )

            // A failed user request yields an empty list here rather than keeping the previous
            // users.
            val rawUsers = usersResult.getOrNull()?.users.orEmpty()
            // Inactive users keep the server's order and come first. Example: [Carl active, Dora
            // inactive, Anna active] becomes [Dora, Anna, Carl].
            val inactiveUsers = rawUsers.filter { !it.active }
            // sortedBy is stable, so active users with equal names keep their server order.
            val activeUsers = rawUsers.filter { it.active }.sortedBy { it.name }

            // Only the listed fields are replaced; sport data, saving and message keep their values.
            // The failed-only filter is copied over so a reload keeps the user's choice. A failed
            // request leaves its list empty or its config null, and retention falls back to 72
            // hours.
            _state.value = _state.value.copy(
                loading = false,
                error = if (errors.isEmpty()) null else errors.joinToString("; "),
                config = configResult.getOrNull(),
                users = inactiveUsers + activeUsers,
                contactRequests = contactRequestsResult.getOrNull().orEmpty(),
                newsletters = newslettersResult.getOrNull()?.newsletters.orEmpty(),
                newsletterGroups = groupsResult.getOrNull()?.groups.orEmpty(),
                passwordResetAttempts = passwordResetResult.getOrNull()?.attempts.orEmpty(),
                passwordResetMatchingUsers = passwordResetResult.getOrNull()?.matchingUsers.orEmpty(),
                passwordResetRetentionHours = passwordResetResult.getOrNull()?.retentionHours ?: 72,
                passwordResetSearchTerm = passwordResetResult.getOrNull()?.searchedEmail.orEmpty(),
                passwordResetFailedOnly = _state.value.passwordResetFailedOnly,
                news = newsResult.getOrNull()?.news.orEmpty(),
                meisterschaften = meisterschaftenResult.getOrNull().orEmpty()
            )
        }
    }

    /** Password-Reset-Diagnose neu laden. */
    fun loadPasswordResetDiagnostics(email: String, failedOnly: Boolean) {
        // Uses the general loading flag, so a diagnostics search shows the same busy state as a
        // full reload.
        viewModelScope.launch {
            _state.value = _state.value.copy(
                loading = true,
                passwordResetSearchTerm = email.trim(),
                passwordResetFailedOnly = failedOnly,
                error = null,
            )
            // A blank term becomes null, so an empty search asks for unfiltered diagnostics. On
            // success, the shown term is replaced by what the server says it searched, or "" if it
            // returns none. On failure, retention hours and search term keep their earlier values
            // while both lists are cleared.
            repository.passwordResetDiagnostics(email.trim().ifBlank { null }, failedOnly)
                .onSuccess { result ->
                    _state.value = _state.value.copy(
                        loading = false,
                        passwordResetAttempts = result.attempts,
                        passwordResetMatchingUsers = result.matchingUsers,
                        passwordResetRetentionHours = result.retentionHours,
                        passwordResetSearchTerm = result.searchedEmail ?: "",
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        loading = false,
                        passwordResetAttempts = emptyList(),
                        passwordResetMatchingUsers = emptyList(),
                        error = ErrorMapper.mapError(e) ?: "Passwort-Reset-Diagnose konnte nicht geladen werden."
                    )
                }
        }
    }

    /** Vereinsmeisterschaften speichern. */
    fun saveVereinsmeisterschaften(results: List<MeisterschaftResult>) {
        // Uses the saving flag. The championship list is not reloaded afterwards.
        viewModelScope.launch {
            _state.value = _state.value.copy(saving = true, error = null, message = null)
            // On success, the list the caller passed in becomes the stored state as it is, so any
            // change the server makes to it is not reflected until the next load.
            repository.saveVereinsmeisterschaften(results)
                .onSuccess { response ->
                    _state.value = _state.value.copy(
                        saving = false,
                        message = response.message ?: "Vereinsmeisterschaften gespeichert.",
                        meisterschaften = results,
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        saving = false,
                        error = ErrorMapper.mapError(e) ?: "Vereinsmeisterschaften konnten nicht gespeichert werden."
                    )
                }
        }
    }

    /** Sportbetrieb-Daten laden (Termine, Mannschaften, Spielplan). */
    fun loadSportbetrieb() {
        // Started in place, so its first step runs before this call returns (see importSportSpielplan).
        viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            // Clears message as well as error. importSportSpielplan relies on this step running
            // before it sets its own message.
            _state.value = _state.value.copy(sportLoading = true, error = null, message = null)
            // Termine, seasons and spielplan run in parallel. Mannschaften waits for the season
            // list because its season may depend on it.
            val termineDeferred = async { repository.managedTermine() }
            val seasonsResponseDeferred = async { repository.mannschaftenSeasons() }
            val spielplanDeferred = async { repository.spielplan(season = null) }
            val termineResult = termineDeferred.await()
            val seasonsResponseResult = seasonsResponseDeferred.await()
            // A failed seasons request gives null here, so the fallbacks below reduce to the
            // stored selection or "".
            val seasonsResponse = seasonsResponseResult.getOrNull()
            // Selected season, else the server's default, else the current one, else the first listed
            val selectedSeason = _state.value.sportMannschaftenSeason.takeIf { it.isNotBlank() }
                ?: seasonsResponse?.defaultSeason?.ifBlank { null }
                ?: seasonsResponse?.currentSeason?.ifBlank { null }
                ?: seasonsResponse?.seasons?.firstOrNull()
                ?: ""
            // Sent while spielplan may still be running. A blank season becomes null, so the
            // repository receives no season rather than an empty string.
            val mannschaftenResult = repository.mannschaften(selectedSeason.ifBlank { null })
            // Awaited last, so its wait overlaps the Mannschaften request.
            val spielplanResult = spielplanDeferred.await()

            // The same mapping and joining as in load. A season request error is reported even if
            // Mannschaften still loaded with a null season.
            val sportErrors = listOfNotNull(
                ErrorMapper.mapError(termineResult.exceptionOrNull()),
                ErrorMapper.mapError(seasonsResponseResult.exceptionOrNull()),
                ErrorMapper.mapError(mannschaftenResult.exceptionOrNull()),
                ErrorMapper.mapError(spielplanResult.exceptionOrNull())
            )

            // A null response empties headers, rows, season and season list alike, so the table
            // never keeps stale cells against new headers.
            val spielplanResp = spielplanResult.getOrNull()
            // Example: headers [A, B] and a row holding B and A → cell list [value for A, value
            // for B].
            val headers = spielplanResp?.headers ?: emptyList()
            // Each spielplan row is rebuilt in header order so its cells line up with
            // sportSpielplanHeaders. With no response, headers and rows are both empty.
            _state.value = _state.value.copy(
                sportLoading = false,
                sportTermine = termineResult.getOrNull() ?: emptyList(),
                sportMannschaften = mannschaftenResult.getOrNull() ?: emptyList(),
                sportMannschaftenSeasons = seasonsResponse?.seasons ?: emptyList(),
                sportMannschaftenSeason = selectedSeason,
                sportSpielplanHeaders = headers,
                sportSpielplanRows = spielplanResp?.data?.map { row ->
                    headers.map { header -> row.valueForHeader(header) }
                } ?: emptyList(),
                sportSpielplanSeason = spielplanResp?.season ?: "",
                sportSpielplanSeasons = spielplanResp?.seasons ?: emptyList(),
                error = sportErrors.takeIf { it.isNotEmpty() }?.joinToString("; ")
            )
        }
    }

    /**
     * Each action first clears error and message, so only the latest outcome is shown.
     */
    fun loadSportMannschaftenSeason(season: String) {
        // Launched normally, unlike loadSportbetrieb, so the new season and busy flag appear on
        // the next dispatch.
        viewModelScope.launch {
            // The chosen season is stored before the request. If the request fails, the season
            // selector shows the new season while the Mannschaften list still holds the previous
            // season's rows.
            _state.value = _state.value.copy(sportLoading = true, error = null, message = null, sportMannschaftenSeason = season)
            // Unlike loadSportbetrieb, the season is passed as given, even when blank.
            repository.mannschaften(season)
                .onSuccess { rows -> _state.value = _state.value.copy(sportMannschaften = rows, sportLoading = false) }
                .onFailure { error ->
                    _state.value = _state.value.copy(
                        sportLoading = false,
                        error = ErrorMapper.mapError(error) ?: "Mannschaften konnten nicht geladen werden."
                    )
                }
        }
    }

    /**
     * Null original means a new entry. A non-null original is replaced, not updated in place.
     */
    fun saveSportTermin(original: TerminDto?, termin: TerminDto) {
        viewModelScope.launch {
            // Uses the sport saving flag, separate from the general saving flag, so sport and
            // content saves can be told apart in the UI.
            _state.value = _state.value.copy(sportSaving = true, error = null, message = null)
            // An edited entry is replaced: the original is deleted before the new one is saved.
            if (original != null) {
                // Only the failure matters here; the delete response message is discarded.
                val deleteError = repository.deleteTermin(original).exceptionOrNull()
                // A failed delete stops the action before anything is saved, so the new termin is
                // never sent and the list stays as it was.
                if (deleteError != null) {
                    _state.value = _state.value.copy(
                        sportSaving = false,
                        error = ErrorMapper.mapError(
                            deleteError
                        ) ?: "Alter Termin konnte nicht ersetzt werden."
                    )
                    // Leaves the whole coroutine, not just the if block. The error set just before
                    // is the final state.
                    return@launch
                }
            }
            // Reached only with no original or after a successful delete.
            repository.saveTermin(termin)
                .onSuccess { saved ->
                    val termine = repository.managedTermine().getOrElse { _state.value.sportTermine }
                    // The termine list is read again from the server after saving. If that read
                    // fails, the list held before the save is kept, so the new termin may not
                    // appear until a later load.
                    _state.value = _state.value.copy(sportTermine = termine, sportSaving = false, message = saved.message ?: "Termin gespeichert.")
                }
                .onFailure { error -> _state.value = _state.value.copy(sportSaving = false, error = ErrorMapper.mapError(error) ?: "Termin konnte nicht gespeichert werden.") }
        }
    }

    /**
     * Removes the entry locally on success instead of reloading from the server.
     */
    fun deleteSportTermin(termin: TerminDto) {
        viewModelScope.launch {
            // Same start as the other sport actions: sportSaving on, both texts cleared.
            _state.value = _state.value.copy(sportSaving = true, error = null, message = null)
            // The local filter after success removes every entry equal to termin under equals, so
            // duplicates that compare equal all disappear at once.
            repository.deleteTermin(termin)
                .onSuccess { response ->
                    _state.value = _state.value.copy(
                        sportTermine = _state.value.sportTermine.filterNot { it == termin },
                        sportSaving = false,
                        message = response.message ?: "Termin gelöscht."
                    )
                }
                .onFailure { error -> _state.value = _state.value.copy(sportSaving = false, error = ErrorMapper.mapError(error) ?: "Termin konnte nicht gelöscht werden.") }
        }
    }

    /**
     * The rows passed in become the stored Mannschaften on success. The selected season field is
     * not changed by this call.
     */
    fun saveSportMannschaften(season: String, rows: List<CmsMannschaftRow>) {
        viewModelScope.launch {
            _state.value = _state.value.copy(sportSaving = true, error = null, message = null)
            // A blank season is sent as null, matching how loadSportbetrieb requests Mannschaften.
            repository.saveMannschaften(season.ifBlank { null }, rows)
                .onSuccess { response -> _state.value = _state.value.copy(sportMannschaften = rows, sportSaving = false, message = response.message ?: "Mannschaften gespeichert.") }
                .onFailure { error -> _state.value = _state.value.copy(sportSaving = false, error = ErrorMapper.mapError(error) ?: "Mannschaften konnten nicht gespeichert werden.") }
        }
    }

    /**
     * Two outcomes count as failure: a failed Result, and a successful Result whose success flag
     * is false.
     */
    fun importSportSpielplan() {
        viewModelScope.launch {
            _state.value = _state.value.copy(sportSaving = true, error = null, message = null)
            // The Result is handled in two chained steps. onSuccess returns the same Result, so
            // onFailure runs only when the call itself failed.
            repository.importSpielplan().onSuccess { response ->
                if (response.success) {
                    // Starts a separate refresh that is not awaited. Its first step, which clears the
                    // messages, runs before this call returns, so the success message set next shows
                    // while the data reloads, whether or not the import's answer came at once.
                    loadSportbetrieb()
                    // The refresh's final update writes error but never message, so this text
                    // survives it. sportSaving and sportLoading are separate, so the form is no
                    // longer saving while the data still loads.
                    _state.value = _state.value.copy(message = response.message ?: "Spielplan aktualisiert.", sportSaving = false)
                } else {
                    // A server refusal is shown as an error with the server's own text where it
                    // gives one, and no refresh is started.
                    _state.value = _state.value.copy(error = response.message ?: "Spielplan konnte nicht importiert werden.", sportSaving = false)
                }
            }.onFailure { throwable ->
                _state.value = _state.value.copy(error = ErrorMapper.mapError(throwable) ?: "Spielplan konnte nicht importiert werden.", sportSaving = false)
            }
        }
    }

    /**
     * Headers and rows are saved as the caller passes them, and on success they become the shown
     * table. Spielplan season fields are left as they were.
     */
    fun saveSportSpielplan(headers: List<String>, rows: List<List<String>>) {
        viewModelScope.launch {
            _state.value = _state.value.copy(sportSaving = true, error = null, message = null)
            // Same chained handling as the import. The shown table changes only on success, so a
            // failed save leaves the previous headers and rows.
            repository.saveSpielplan(headers, rows).onSuccess { response ->
                _state.value = _state.value.copy(message = response.message ?: "Spielplan gespeichert.", sportSaving = false, sportSpielplanHeaders = headers, sportSpielplanRows = rows)
            }.onFailure { throwable ->
                _state.value = _state.value.copy(error = ErrorMapper.mapError(throwable) ?: "Spielplan konnte nicht gespeichert werden.", sportSaving = false)
            }
        }
    }

    /**
     * Stores the config the server returns, not the one submitted, so server-side changes show at
     * once.
     */
    fun saveConfig(config: ConfigResponse) {
        viewModelScope.launch {
            _state.value = _state.value.copy(saving = true, error = null, message = null)
            // The success message is fixed text. Any message the server sends is not used here.
            repository.saveConfig(config).onSuccess { savedConfig ->
                _state.value = _state.value.copy(
                    saving = false,
                    config = savedConfig,
                    message = "Inhalt gespeichert."
                )
            }.onFailure { throwable ->
                _state.value = _state.value.copy(
                    saving = false,
                    error = ErrorMapper.mapError(throwable) ?: "Inhalt konnte nicht gespeichert werden."
                )
            }
        }
    }

    /**
     * Uses the general saving flag, unlike the bulk actions, which use loading.
     */
    fun saveNews(request: NewsSaveRequest) {
        viewModelScope.launch {
            _state.value = _state.value.copy(saving = true, error = null, message = null)
            // The list is read again only after a successful save. A failed save keeps the current
            // list.
            repository.saveNews(request).onSuccess { response ->
                // Nach dem Speichern die Liste neu laden
                // If reloading the list fails, news becomes empty rather than keeping the
                // previous entries, while the save still reports success.
                val newsList = repository.news().getOrNull()?.news ?: emptyList()
                // The reloaded list replaces news whole; the entry just saved is not merged in
                // locally.
                _state.value = _state.value.copy(
                    saving = false,
                    news = newsList,
                    message = response.message ?: "Nachricht gespeichert."
                )
            }.onFailure { throwable ->
                _state.value = _state.value.copy(
                    saving = false,
                    error = ErrorMapper.mapError(throwable) ?: "News konnten nicht gespeichert werden."
                )
            }
        }
    }

    /**
     * Each save copies the cached entry's title, content, hidden flag and expiry, and changes only
     * the public flag. Edits made elsewhere since the last reload would be overwritten with the
     * cached values.
     */
    fun bulkSetPublic(ids: List<String>, makePublic: Boolean) {
        viewModelScope.launch {
            // Uses loading, not saving, and stays set until every save and the final reload have
            // finished.
            _state.value = _state.value.copy(loading = true, error = null, message = null)
            // Saves run one after another, each awaited before the next starts.
            ids.forEach { id ->
                val news = _state.value.news.find { it.id == id } ?: return@forEach
                // Ids not present in the cached news list are skipped without a request.
                val request = NewsSaveRequest(
                    id = news.id,
                    title = news.title,
                    content = news.content,
                    isPublic = makePublic,
                    isHidden = news.isHidden,
                    expiresAt = news.expiresAt
                )
                // The Result of each save is not inspected, so one failure does not stop the loop
                // and adds no error.
                repository.saveNews(request)
            }
            // One reload after all saves instead of one after each save.
            val finalNews = repository.news().getOrNull()?.news
            // The completion message is set whatever the individual saves returned. A failed
            // reload leaves news empty.
            _state.value = _state.value.copy(loading = false, message = "Bulk-Update abgeschlossen.", news = finalNews ?: emptyList())
        }
    }

    /**
     * Same pattern as bulkSetPublic, but only the hidden flag changes; the public flag is copied
     * from the cached entry.
     */
    fun bulkSetHidden(ids: List<String>, makeHidden: Boolean) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null, message = null)
            ids.forEach { id ->
                val news = _state.value.news.find { it.id == id } ?: return@forEach
                // Ids not present in the cached list are skipped without a request.
                val request = NewsSaveRequest(
                    id = news.id,
                    title = news.title,
                    content = news.content,
                    isPublic = news.isPublic,
                    isHidden = makeHidden,
                    expiresAt = news.expiresAt
                )
                // Each Result is ignored, and the loop always runs through every id.
                repository.saveNews(request)
            }
            // The final reload decides what the list shows, so entries whose save failed appear
            // with their server state.
            val finalNews = repository.news().getOrNull()?.news
            _state.value = _state.value.copy(loading = false, message = "Bulk-Update abgeschlossen.", news = finalNews ?: emptyList())
        }
    }

    /**
     * Unlike the bulk flag changes, ids are sent as given, without checking the cached list.
     */
    fun bulkDelete(ids: List<String>) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null, message = null)
            // Deletes run in sequence and their Results are ignored, so a failed delete does not
            // stop the rest.
            ids.forEach { id ->
                repository.deleteNews(id)
            }
            val finalNews = repository.news().getOrNull()?.news
            // A failed reload leaves news empty, while the completion message is still set.
            _state.value = _state.value.copy(loading = false, message = "Bulk-Löschung abgeschlossen.", news = finalNews ?: emptyList())
        }
    }

    /**
     * The single-item delete, which, unlike bulkDelete, reports its own failure.
     */
    fun deleteNews(id: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null, message = null)
            // The news list is read again only after a successful delete. On failure, the current
            // list stays.
            repository.deleteNews(id)
                .onSuccess {
                    val fresh = repository.news().getOrNull()?.news
                    // The server's message is preferred; a failed reload empties the list.
                    _state.value = _state.value.copy(loading = false, message = it.message ?: "Nachricht gelöscht.", news = fresh ?: emptyList())
                }
                .onFailure {
                    // No reload on failure, so the list still holds the entry that could not be
                    // deleted.
                    _state.value = _state.value.copy(loading = false, error = ErrorMapper.mapError(it) ?: "News konnten nicht gelöscht werden.")
                }
        }
    }

    // Newsletter actions (save, update, send, delete): each one runs in the view model scope,
    // reloads the newsletter list on success and publishes the resulting state.
    fun saveNewsletter(request: NewsletterCreateRequest) {
        // Uses the saving flag, as all newsletter and group actions do.
        viewModelScope.launch {
            _state.value = _state.value.copy(saving = true, error = null, message = null)
            repository.createNewsletter(request)
                .onSuccess {
                    // A failed reload gives an empty newsletter list, while the success message is
                    // still shown.
                    val reloaded = repository.newsletters().getOrNull()?.newsletters.orEmpty()
                    _state.value = _state.value.copy(
                        saving = false,
                        message = it.message ?: "Newsletter gespeichert",
                        newsletters = reloaded,
                    )
                }
                .onFailure {
                    // The newsletter list is left unchanged when creating fails.
                    _state.value = _state.value.copy(saving = false, error = ErrorMapper.mapError(it) ?: "Newsletter konnte nicht gespeichert werden.")
                }
        }
    }

    /**
     * The patch map is passed through untouched; which keys the server accepts is decided by the
     * repository and the server.
     */
    fun updateNewsletter(id: String, patch: Map<String, Any>) {
        viewModelScope.launch {
            _state.value = _state.value.copy(saving = true, error = null, message = null)
            // The list is replaced by a fresh read instead of applying the patch locally.
            repository.updateNewsletter(id, patch)
                .onSuccess {
                    val reloaded = repository.newsletters().getOrNull()?.newsletters.orEmpty()
                    _state.value = _state.value.copy(
                        saving = false,
                        message = it.message ?: "Newsletter aktualisiert",
                        newsletters = reloaded,
                    )
                }
                .onFailure {
                    // On failure the list is not reloaded, so it still shows the unpatched
                    // newsletter.
                    _state.value = _state.value.copy(saving = false, error = ErrorMapper.mapError(it) ?: "Newsletter konnte nicht aktualisiert werden.")
                }
        }
    }

    /**
     * Sending is one request. The reload afterwards picks up whatever send status the server now
     * reports.
     */
    fun sendNewsletter(id: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(saving = true, error = null, message = null)
            // The request goes out once per call. Nothing here prevents a second tap from sending
            // again while the first is still running.
            repository.sendNewsletter(id)
                .onSuccess {
                    val reloaded = repository.newsletters().getOrNull()?.newsletters.orEmpty()
                    _state.value = _state.value.copy(
                        saving = false,
                        message = it.message ?: "Newsletter versendet",
                        newsletters = reloaded,
                    )
                }
                .onFailure {
                    // A send failure leaves the list as it was.
                    _state.value = _state.value.copy(saving = false, error = ErrorMapper.mapError(it) ?: "Newsletter konnte nicht versendet werden.")
                }
        }
    }

    /**
     * The deleted newsletter disappears through the reload, not through a local filter.
     */
    fun deleteNewsletter(id: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(saving = true, error = null, message = null)
            // The same pattern as the other newsletter actions: request, then reload on success.
            repository.deleteNewsletter(id)
                .onSuccess {
                    val reloaded = repository.newsletters().getOrNull()?.newsletters.orEmpty()
                    _state.value = _state.value.copy(
                        saving = false,
                        message = it.message ?: "Newsletter gelöscht",
                        newsletters = reloaded,
                    )
                }
                .onFailure {
                    // On failure the list keeps the newsletter.
                    _state.value = _state.value.copy(saving = false, error = ErrorMapper.mapError(it) ?: "Newsletter konnte nicht gelöscht werden.")
                }
        }
    }

    /**
     * Roles are sent as a complete list for the user; this code adds no merging with existing
     * roles.
     */
    fun updateUserRoles(id: String, roles: List<String>) {
        viewModelScope.launch {
            _state.value = _state.value.copy(saving = true, error = null, message = null)
            // Uses the saving flag, whereas setUserActive uses loading.
            repository.updateUserRoles(id, roles)
                .onSuccess {
                    // Reload the user list so the changed roles are shown
                    val users = repository.users().getOrNull()?.users.orEmpty()
                    // The reloaded users are stored in the server's order, without the
                    // inactive-first grouping and name sort that load applies. A failed reload
                    // leaves the list empty.
                    _state.value = _state.value.copy(saving = false, users = users, message = it.message ?: "Rollen aktualisiert.")
                }
                .onFailure {
                    // The user list is untouched on failure.
                    _state.value = _state.value.copy(saving = false, error = ErrorMapper.mapError(it) ?: "Rollen konnten nicht aktualisiert werden.")
                }
        }
    }

    /**
     * The payload map is forwarded as it is; its keys are not checked here.
     */
    fun createNewsletterGroup(payload: Map<String, Any>) {
        viewModelScope.launch {
            _state.value = _state.value.copy(saving = true, error = null, message = null)
            // Groups are read again only after the create succeeds.
            repository.createNewsletterGroup(payload)
                .onSuccess {
                    val groups = repository.newsletterGroups().getOrNull()?.groups.orEmpty()
                    // A failed reload leaves newsletterGroups empty while still reporting success.
                    _state.value = _state.value.copy(saving = false, newsletterGroups = groups, message = it.message ?: "Gruppe erstellt")
                }
                .onFailure {
                    // The group list stays unchanged on failure.
                    _state.value = _state.value.copy(saving = false, error = ErrorMapper.mapError(it) ?: "Gruppe konnte nicht erstellt werden.")
                }
        }
    }

    /**
     * Patch applied on the server only. The shown groups come from the reload that follows.
     */
    fun updateNewsletterGroup(id: String, patch: Map<String, Any>) {
        viewModelScope.launch {
            _state.value = _state.value.copy(saving = true, error = null, message = null)
            // The same request-then-reload order as createNewsletterGroup.
            repository.updateNewsletterGroup(id, patch)
                .onSuccess {
                    val groups = repository.newsletterGroups().getOrNull()?.groups.orEmpty()
                    _state.value = _state.value.copy(saving = false, newsletterGroups = groups, message = it.message ?: "Gruppe aktualisiert")
                }
                .onFailure {
                    // The group list keeps its old entry on failure.
                    _state.value = _state.value.copy(saving = false, error = ErrorMapper.mapError(it) ?: "Gruppe konnte nicht aktualisiert werden.")
                }
        }
    }

    /**
     * The removed group disappears through the reload rather than a local filter.
     */
    fun deleteNewsletterGroup(id: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(saving = true, error = null, message = null)
            // Only a successful delete triggers the reload.
            repository.deleteNewsletterGroup(id)
                .onSuccess {
                    val groups = repository.newsletterGroups().getOrNull()?.groups.orEmpty()
                    _state.value = _state.value.copy(saving = false, newsletterGroups = groups, message = it.message ?: "Gruppe gelöscht")
                }
                .onFailure {
                    // On failure the group list still includes the group.
                    _state.value = _state.value.copy(saving = false, error = ErrorMapper.mapError(it) ?: "Gruppe konnte nicht gelöscht werden.")
                }
        }
    }

    /**
     * Every action below clears both messages, sets loading, then ends with exactly one of success
     * or error.
     */
    // Schnellaktionen: Nutzer aktiv/inaktiv schalten, Einladung erneut senden,
    // Anfrage beantworten und Anfrage abschließen.
    fun setUserActive(
        id: String,
        active: Boolean,
    ) {
        // Uses the general loading flag, like the other quick actions below.
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null, message = null)
            // On success the whole user list is reloaded rather than flipping the one flag
            // locally.
            repository.updateUserActive(id, active)
                .onSuccess { response ->
                    val users = repository.users().getOrNull()?.users.orEmpty()
                    // The fallback message follows the requested state: active true → "Benutzer
                    // aktiviert.", false → "Benutzer deaktiviert.". As with role updates, the
                    // reloaded list keeps the server's order.
                    _state.value =
                        _state.value.copy(
                            loading = false,
                            message = response.message ?: if (active) "Benutzer aktiviert." else "Benutzer deaktiviert.",
                            users = users,
                        )
                }
                .onFailure {
                    // The user list is unchanged on failure.
                    _state.value =
                        _state.value.copy(
                            loading = false,
                            error = ErrorMapper.mapError(it) ?: "Benutzerstatus konnte nicht geändert werden.",
                        )
                }
        }
    }

    /**
     * No list is reloaded on success, since only a message results.
     */
    fun resendInvite(id: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null, message = null)
            // The repository decides which invite is resent, based on the user id.
            repository.resendInvite(id)
                .onSuccess { response ->
                    _state.value =
                        _state.value.copy(
                            loading = false,
                            message = response.message ?: "Einladung erneut gesendet.",
                        )
                }
                .onFailure {
                    // Only the error text changes on failure; users stay as they were.
                    _state.value =
                        _state.value.copy(
                            loading = false,
                            error = ErrorMapper.mapError(it) ?: "Einladung konnte nicht gesendet werden.",
                        )
                }
        }
    }

    /**
     * Sends the reply text as given; blank or untrimmed text is not filtered here.
     */
    fun replyToContactRequest(
        id: String,
        message: String,
    ) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null, message = null)
            // On success the contact requests are reloaded, so their updated status comes from the
            // server.
            repository.replyToContactRequest(id, message)
                .onSuccess { response ->
                    val requests = repository.contactRequests().getOrNull().orEmpty()
                    // contactRequests returns the list directly, so orEmpty applies to it without
                    // a wrapping field. A failed reload empties the list.
                    _state.value =
                        _state.value.copy(
                            loading = false,
                            message = response.message ?: "Antwort gesendet.",
                            contactRequests = requests,
                        )
                }
                .onFailure {
                    // The contact request list is not touched when the reply fails.
                    _state.value =
                        _state.value.copy(
                            loading = false,
                            error = ErrorMapper.mapError(it) ?: "Antwort konnte nicht gesendet werden.",
                        )
                }
        }
    }

    /**
     * No target status is passed; the server flips the request's current status.
     */
    fun toggleContactRequestStatus(id: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null, message = null)
            // The new status becomes visible only through the reload that follows success.
            repository.toggleContactRequestStatus(id)
                .onSuccess { response ->
                    val requests = repository.contactRequests().getOrNull().orEmpty()
                    // The reloaded list replaces the old one; a failed reload leaves it empty.
                    _state.value =
                        _state.value.copy(
                            loading = false,
                            message = response.message ?: "Status aktualisiert.",
                            contactRequests = requests,
                        )
                }
                .onFailure {
                    // On failure the list keeps the earlier status.
                    _state.value =
                        _state.value.copy(
                            loading = false,
                            error = ErrorMapper.mapError(it) ?: "Status konnte nicht geändert werden.",
                        )
                }
        }
    }
}
