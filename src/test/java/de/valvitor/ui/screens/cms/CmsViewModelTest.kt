/*
 * Tests for CmsViewModel and its repository against the test server, after cmsSignIn. The view
 * model tests run one action after another, wait on the state flow, and check that each action
 * replaces only its own outcome (message or error) while data loaded by other actions stays. The
 * repository test checks which reads are cached, and that a write clears that cache.
 */
package de.valvitor.ui.screens.cms

import de.valvitor.AppTest
import de.valvitor.apiService
import de.valvitor.cmsRepository
import de.valvitor.cmsViewModel
import de.valvitor.data.ApiService
import de.valvitor.data.AuthMessageResponse
import de.valvitor.data.TerminDto
import de.valvitor.cmsSignIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response

class CmsViewModelTest : AppTest() {
    /**
     * Polls until done holds and returns that state. The state is put into the wait description,
     * so a timeout shows it.
     */
    private fun CmsViewModel.await(done: (CmsUiState) -> Boolean): CmsUiState {
        waitFor("state ${state.value}") { done(state.value) }
        return state.value
    }

    @Test fun actionsKeepOtherDataAndReplaceTheLastOutcome() {
        cmsSignIn()
        val vm = cmsViewModel().apply { await { !it.loading } }
        val old = server.store.seasons[1]
        vm.loadSportMannschaftenSeason(old); vm.await { !it.sportLoading }
        vm.loadSportbetrieb()
        val sport = vm.await { !it.sportLoading }
        // loadSportbetrieb keeps the season chosen before it rather than going back to the current
        // one.
        assertEquals(old, sport.sportMannschaftenSeason)
        assertEquals(runBlocking { cmsRepository().mannschaften(old).getOrThrow() }, sport.sportMannschaften)
        vm.load()
        val loaded = vm.await { !it.loading }
        // A full load() keeps the sport dates and teams that were already loaded.
        assertEquals(sport.sportTermine, loaded.sportTermine)
        assertEquals(sport.sportMannschaften, loaded.sportMannschaften)
        // Saving an empty date must fail and set an error.
        vm.saveSportTermin(null, TerminDto())
        assertNotNull(vm.await { !it.sportSaving }.error)
        vm.resendInvite("u4")
        val sent = vm.await { !it.loading }
        // A successful resend clears the earlier error and sets its own message.
        assertNull(sent.error); assertEquals("Einladung erneut an neu@tischtennis-verein.example gesendet.", sent.message)
        vm.deleteSportTermin(TerminDto("1900-01-01", titel = "fehlt"))
        val failed = vm.await { !it.sportSaving }
        // Deleting a date that does not exist clears the earlier message and sets an error.
        assertNull(failed.message); assertNotNull(failed.error)
    }

    @Test fun importMessageStaysWhenTheAnswerComesBeforeTheCallSuspends() {
        cmsSignIn()
        val answersAtOnce = object : ApiService by apiService() {
            // Answers without suspending, so the result arrives before the call could suspend. The
            // import message must still stay in the state.
            override suspend fun importSpielplan() = Response.success(AuthMessageResponse(true, "3 Spiele importiert."))
        }
        val vm = cmsViewModel(cmsRepository(answersAtOnce))
        vm.importSportSpielplan()
        val imported = vm.await { !it.sportSaving && !it.sportLoading }
        assertEquals("3 Spiele importiert.", imported.message)
    }

    @Test fun writesClearTheirCacheAndOnlyUnfilteredDiagnosticsAreCached() = runBlocking {
        cmsSignIn()
        val repo = cmsRepository()
        repo.users().getOrThrow(); repo.contactRequests().getOrThrow()
        val all = repo.passwordResetDiagnostics().getOrThrow()
        repo.passwordResetDiagnostics("mitglied", failedOnly = false).getOrThrow()
        // updateUserRoles is a write, so it must clear the cached user list.
        repo.updateUserRoles("u4", listOf("mitglied")).getOrThrow()
        // With every server token gone, only answers from the cache can still succeed.
        synchronized(server.store) { server.store.accessTokens.clear(); server.store.refreshTokens.clear() }
        assertTrue(repo.users().isFailure)
        assertTrue(repo.contactRequests().isSuccess)
        assertEquals(all, repo.passwordResetDiagnostics().getOrThrow())
        // Unfiltered diagnostics come back from the cache unchanged, but the filtered query was
        // never cached and now fails.
        assertTrue(repo.passwordResetDiagnostics("mitglied").isFailure)
    }
}
