/*
 * Backs the members' list. It loads members and birthdays into one MembersUiState, and it runs
 * each change (save, delete, team-player toggle, bulk import) through write. write tracks saving,
 * shows the result text and reloads on success. Only this class assigns _state, and every
 * assignment replaces the whole value with a copy. Save, delete and bulk import turn replies whose
 * success flag is false into failures, so each of them ends in either message or error.
 */
package de.valvitor.ui.screens.memberarea

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.data.ApiService
import de.valvitor.data.AuthMessageResponse
import de.valvitor.data.BirthdayDto
import de.valvitor.data.ConnectivityMonitor
import de.valvitor.data.MemberDto
import de.valvitor.repositories.MemberAreaRepository
import de.valvitor.repositories.parseCsvLine
import de.valvitor.ui.util.ErrorMapper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

data class MembersUiState(
    val loading: Boolean = false,
    val saving: Boolean = false,
    val error: String? = null,
    val message: String? = null,
    val members: List<MemberDto> = emptyList(),
    val birthdays: List<BirthdayDto> = emptyList(),
)

/** Columns of one pasted bulk-import line, named as MemberSaveRequest names them. */
private val BULK_IMPORT_COLUMNS = listOf("firstName", "lastName", "geburtsdatum", "email", "phone", "address")

/** The members' list of the members' area and the member administration of the CMS. */
@HiltViewModel
class MembersViewModel @Inject constructor(
    private val repository: MemberAreaRepository,
    connectivityMonitor: ConnectivityMonitor,
) : ViewModel() {
    private val _state = MutableStateFlow(MembersUiState())
    val state: StateFlow<MembersUiState> = _state

    init {
        loadAndReloadOnReconnect(connectivityMonitor, ::load)
    }

    fun load() {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            val members = repository.members()
            val birthdays = repository.birthdays()
            // The two requests run one after the other, and the first failure wins, the members'
            // failure before the birthdays'. A failed list keeps its previous contents: if
            // birthdays fail while members succeed, the new members show beside the old birthdays
            // and the error.
            val failure = members.exceptionOrNull() ?: birthdays.exceptionOrNull()
            _state.value = _state.value.copy(
                loading = false,
                error = failure?.let { ErrorMapper.mapError(it) ?: "Mitglieder konnten nicht geladen werden." },
                members = members.getOrNull()?.members ?: _state.value.members,
                birthdays = birthdays.getOrNull()?.birthdays ?: _state.value.birthdays,
            )
        }
    }

    fun save(request: ApiService.MemberSaveRequest) =
        write("Mitglied konnte nicht gespeichert werden.") { repository.saveMember(request).message() }

    fun delete(id: String) =
        write("Mitglied konnte nicht gelöscht werden.") { repository.deleteMember(id).message() }

    fun toggleTeamPlayer(id: String) = write("Status konnte nicht umgeschaltet werden.") {
        repository.toggleMannschaftsspieler(id).map { "Mannschaftsspieler-Status umgeschaltet." }
    }

    /** One member a line, comma-separated in the order of [BULK_IMPORT_COLUMNS]. */
    fun bulkImport(text: String) = write("Bulk-Import fehlgeschlagen") {
        // Blank lines are dropped. zip pairs fields with columns only up to the shorter list, so
        // "Anna,Berg" gives just firstName and lastName, and any fields past the sixth are lost.
        // Empty text sends an empty list.
        val members = text.lines().filter { it.isNotBlank() }.map { line ->
            BULK_IMPORT_COLUMNS.zip(parseCsvLine(line)).toMap()
        }
        repository.bulkImport(members).mapCatching { response ->
            check(response.success) { "Bulk-Import fehlgeschlagen" }
            // A summary of x to 3 and y to 1 reads "Import abgeschlossen (x: 3, y: 1)."; a null or
            // empty summary gives the plain text.
            val summary = response.summary.orEmpty().entries.joinToString { "${it.key}: ${it.value}" }
            if (summary.isEmpty()) "Import abgeschlossen." else "Import abgeschlossen ($summary)."
        }
    }

    private fun Result<AuthMessageResponse>.message(): Result<String> = mapCatching {
        // A reply with success false becomes a failure that carries the server's message, so write
        // reports it through ErrorMapper or its fallback.
        check(it.success) { it.message ?: "Aktion fehlgeschlagen." }
        it.message ?: "Erledigt."
    }

    private fun write(fallback: String, action: suspend () -> Result<String>) {
        viewModelScope.launch {
            // Clearing message and error first keeps the outcome of an earlier write from showing
            // next to this one.
            _state.value = _state.value.copy(saving = true, error = null, message = null)
            action()
                .onSuccess { message ->
                    _state.value = _state.value.copy(saving = false, message = message)
                    // The reload clears error but keeps message, so the success text stays visible
                    // after the refreshed lists arrive.
                    load()
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(saving = false, error = ErrorMapper.mapError(e) ?: fallback)
                }
        }
    }
}
