/*
 * Drives NotificationSettingsViewModel and NotificationPreferencesRepository through a dynamic
 * proxy standing in for ApiService. Each test first sets the fields remote, defaultSeason and
 * teams, then builds a view model, then checks its state and the DTOs recorded in saved. The proxy
 * answers each call by method name. A suspend method gets its Continuation as its last argument,
 * so a save can be parked in held and resumed later by the test.
 */
package de.valvitor.ui.screens.notifications

import androidx.test.core.app.ApplicationProvider
import com.squareup.moshi.Moshi
import de.valvitor.data.*
import de.valvitor.repositories.*
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import java.lang.reflect.Proxy
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume

/** NotificationSettingsViewModel against a scripted ApiService: fallback, season choice, team normalisation. */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingsRulesTest {
    /**
     * Starts as a 500 error, so the remote settings fetch fails unless a test replaces it, as the
     * second test does.
     */
    private var remote: Response<NotificationSettingsResponse> = Response.error(500, "".toResponseBody())
    private var defaultSeason: String? = "2025/26"
    /**
     * Keyed by the season argument of mannschaften; a season with no entry gets a 500 response,
     * which is how the second test makes a team list fail.
     */
    private val teams = mutableMapOf<String?, String>()
    private val saved = mutableListOf<NotificationSettingsDto>()
    /** While set, saves wait here for the test to answer them. */
    private var held: MutableList<Continuation<Any?>>? = null
    /**
     * Routes every call on the proxy to answer with only the method name and the arguments, using
     * an empty array when there are none, so overloads with the same name get the same answer.
     */
    private inline fun <reified T> proxy(crossinline answer: (String, Array<Any?>) -> Any?) =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, a -> answer(m.name, a ?: arrayOf()) } as T
    private val api = proxy<ApiService> { name, args ->
        when (name) {
            "notificationSettings" -> remote
            "updateNotificationSettings" -> (args[0] as NotificationSettingsDto).let { saved += it
                // The DTO is recorded in saved first. If held is set, the caller's continuation
                // (args[1]) is queued and COROUTINE_SUSPENDED is returned, so the save stays
                // suspended until the test resumes it. Otherwise it succeeds at once and echoes
                // the DTO.
                @Suppress("UNCHECKED_CAST") held?.run { add(args[1] as Continuation<Any?>); COROUTINE_SUSPENDED } ?: Response.success(NotificationSettingsResponse(true, null, it)) }
            "authStatus" -> Response.success(AuthStatusResponse(true, user = AuthUser(name = "Max Muster")))
            "mannschaftenSeasons" -> Response.success(MannschaftenSeasonsResponse(true, listOf("2025/26", "2024/25"), defaultSeason))
            "mannschaften" -> teams[args[0]]?.let { Response.success(("h\n" + it).toResponseBody()) } ?: Response.error<Any>(500, "".toResponseBody())
            else -> error(name)
        }
    }
    private val prefs = NotificationPreferencesRepository(ApplicationProvider.getApplicationContext(), api)
    private fun viewModel(): NotificationSettingsViewModel {
        // Every call on this AuthRepository proxy returns null.
        val auth = proxy<AuthRepository> { _, _ -> null }
        return NotificationSettingsViewModel(prefs, MannschaftenRepository(api), LoginRepository(api, auth, SessionRefresher(auth, Moshi.Builder().build())))
    }
    /** Team rows: name, leader, players ("a;b"). */
    private fun csv(vararg rows: String) = rows.joinToString("\n") { r -> r.split('|').let { "${it[0]},Halle,Mo,19:00,${it[1]},,,,,,,${it[2]}" } }

    @Test fun serverFailureUsesLocalCopyStoredSeasonWinsAndGoneTeamsAreDropped() {
        // The remote fetch fails (remote is still the 500 default), so these local values are the
        // only settings source, and their season 2024/25 differs from the server default 2025/26.
        prefs.saveLocal(NotificationPreferences(newNews = true, selectedTeamSlugs = setOf("herren-i", "alt"), selectedTeamSeason = "2024/25"))
        teams["2024/25"] = csv("Herren I|Max Muster|", "Damen I|Eva|Eva;\"muster, max\"", "Jugend|Max|Max Mustermann", "Mixed|Muster|")
        val s = viewModel().state.value
        assertEquals(NotificationPreferences(newNews = true, selectedTeamSlugs = setOf("herren-i"), selectedTeamSeason = "2024/25"), s.settings)
        // The dropped slug "alt" is also gone from local storage, not only from the state.
        assertEquals(setOf("herren-i"), prefs.loadLocal().selectedTeamSlugs)
        assertEquals(listOf("Herren I", "Damen I"), s.ownTeams.map { it.name })
        // Neither a surname alone nor a name of blank and comma matches any team.
        assertEquals(emptyList<Mannschaft>(), ownTeamsForUser("Mustermann", s.availableTeams) + ownTeamsForUser(" ,", s.availableTeams))
    }

    @Test fun blankServerDefaultTakesFirstSeasonAndAFailedTeamListKeepsTheSelection() {
        remote = Response.success(NotificationSettingsResponse(true, null, NotificationSettingsDto(selectedTeamSlugs = listOf("herren-i"))))
        // A blank default counts as none, so the first season of the list, 2025/26, is taken.
        defaultSeason = " "
        teams["2025/26"] = csv("Herren I|Eva|")
        val vm = viewModel()
        assertEquals("2025/26", vm.state.value.settings.selectedTeamSeason)
        // teams has no 2023/24 entry, so the team list fails.
        vm.selectSeason("2023/24")
        assertEquals(setOf("herren-i"), vm.state.value.settings.selectedTeamSlugs)
        assertEquals("Mannschaften konnten nicht geladen werden.", vm.state.value.errorMessage)
        // The season change is still saved, keeping the earlier slug.
        assertEquals("2023/24" to listOf("herren-i"), saved.last().let { it.selectedTeamSeason to it.selectedTeamSlugs })
    }

    @Test fun anOlderSaveAnsweringLateKeepsTheNewerToggles() {
        teams["2025/26"] = csv("Herren I|Eva|", "Damen I|Eva|", "Jugend|Eva|")
        val vm = viewModel()
        // Set after construction, so only the saves from the toggles below are parked.
        held = mutableListOf()
        vm.toggleTeam("herren-i", true)
        vm.toggleTeam("damen-i", true)
        // Answers the first save with saved[0], whose slugs hold only herren-i, after damen-i was
        // already toggled on.
        held!!.first().resume(Response.success(NotificationSettingsResponse(true, null, saved[0])))
        vm.toggleTeam("jugend", true)
        assertEquals(setOf("herren-i", "damen-i", "jugend"), vm.state.value.settings.selectedTeamSlugs)
    }
}
