/*
 * Robolectric tests for the data layer without the UI. They cover role flags, the encrypted
 * offline cache, falling back to the cache when the server cannot be reached, ErrorMapper texts,
 * and how SessionRefresher handles a refused refresh. The network tests build their own Retrofit
 * client against a closed local port, so every call fails at the connection. The cache and the
 * auth store are real instances on the Robolectric context.
 */
package de.valvitor.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import de.valvitor.repositories.AuthRepositoryImpl
import de.valvitor.repositories.MemberAreaRepository
import de.valvitor.security.DeviceKeyManager
import de.valvitor.stubs.StandIns
import de.valvitor.ui.navigation.NavigationUiState
import de.valvitor.ui.navigation.navigationRoles
import de.valvitor.ui.util.ErrorMapper
import java.io.File
import java.net.ServerSocket
import java.net.SocketTimeoutException
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@RunWith(RobolectricTestRunner::class)
class DataRulesTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val moshi = NetworkModule.provideMoshi()

    @Before fun standIns() { StandIns.install(context) }

    @Test fun cmsFlagsFollowTheRoles() {
        fun flags(roles: Set<String>, signedIn: Boolean = true) = NavigationUiState(isAuthenticated = signedIn, userRoles = roles)
            .run { listOf(canAccessCms, canAccessFullCms, canAccessNewsletter, canAccessContactRequests) }
        // navigationRoles joins the role string from the status with the user's role list.
        val board = AuthStatusResponse(true, "vorstand", emptyList(), AuthUser(roles = listOf("mitglied"))).navigationRoles()
        assertEquals(setOf("vorstand", "mitglied"), board)
        assertEquals(listOf(true, true, true, true), flags(setOf("admin")))
        assertEquals(listOf(true, false, true, true), flags(board))
        assertEquals(listOf(false, false, false, false), flags(setOf("mitglied")))
        assertEquals(listOf(false, false, false, false), flags(setOf("admin"), signedIn = false))
    }

    @Test fun offlineCacheServesOnlyFreshReadableEntries() {
        val cache = SecureOfflineCache(context, moshi)
        val news = NewsResponse(true, listOf(NewsDto("n1", "Titel", "<p>Text</p>")))
        cache.putNews(news)
        Thread.sleep(20)
        // The entry is about 20 ms old. It is served with a maximum age of 60,000 ms but not with
        // 10 ms.
        assertEquals(news, cache.getNews(60_000))
        assertNull(cache.getNews(10))
        cache.clearCmsNewsCache()
        assertNull(cache.getNews())
        cache.putNews(news)
        // Overwriting the cache file with three bytes makes the entry unreadable. The read then
        // gives null instead of failing.
        File(context.filesDir, "offline_cache/news").writeBytes(byteArrayOf(1, 2, 3))
        assertNull(cache.getNews())
    }

    @Test fun unreachableServerFallsBackToTheCacheOrNamesTheCause() = runBlocking {
        val cache = SecureOfflineCache(context, moshi)
        // Binds to a free port and closes it straight away, so connections to that port are
        // refused.
        val port = ServerSocket(0).use { it.localPort }
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:$port/").addConverterFactory(MoshiConverterFactory.create(moshi))
            .build().create(ApiService::class.java)
        val members = MembersResponse(true, listOf(MemberDto("m1", "Lena", "Lang")))
        cache.saveMembers(members)
        val repository = MemberAreaRepository(api, cache)
        // members() answers from the offline copy. birthdays() has nothing cached and fails with
        // its own message, while ErrorMapper names the connection as the cause.
        assertEquals(members, repository.members().getOrThrow())
        val error = repository.birthdays().exceptionOrNull()
        assertEquals("Geburtstage konnten nicht geladen werden.", error?.message)
        assertEquals("Keine Verbindung zum Server. Bitte die Internetverbindung prüfen.", ErrorMapper.mapError(error))
    }

    @Test fun errorMapperNamesTimeoutsAndHttpErrors() {
        fun http(code: Int) = HttpException(Response.error<Any>(code, "".toResponseBody()))
        // The timeout is found as the cause of the wrapping exception. Any other exception's own
        // message is passed on unchanged.
        assertEquals("Der Server antwortet nicht (Zeitüberschreitung).", ErrorMapper.mapError(IllegalStateException("x", SocketTimeoutException())))
        assertEquals("Nicht angemeldet oder Sitzung abgelaufen.", ErrorMapper.mapError(http(401)))
        assertEquals("Serverfehler (HTTP 503).", ErrorMapper.mapError(http(503)))
        assertEquals("Eigene Meldung", ErrorMapper.mapError(IllegalStateException("Eigene Meldung")))
    }

    @Test fun refusedRefreshGivesUpAndClearsTheSession() {
        val auth = AuthRepositoryImpl(context, DeviceKeyManager(context))
        val refresher = SessionRefresher(auth, moshi)
        auth.saveSession(LoginResponse(accessToken = "neu", refreshToken = "unbekannt"))
        // The failed token differs from the stored access token, so the stored one is returned
        // without a refresh.
        assertEquals("neu", refresher.refreshBlocking(failedToken = "alt"))
        // The stored token itself failed, so a refresh is tried with the unknown refresh token.
        // When that is refused, the result is null and both tokens are cleared.
        assertNull(refresher.refreshBlocking(failedToken = "neu"))
        assertNull(auth.getToken() ?: auth.getRefreshToken())
    }
}
