/*
 * Robolectric tests for the app shell around the screens: application start-up, the notification
 * permission, push tokens and push messages, notification routes, the header, connectivity banners
 * and the session lifecycle. They use the real MainActivity, the messaging service and the
 * NavigationViewModel, all wired to the test server. The tests check results on the server side by
 * reading the server's token maps under the store lock. The session race test drives the view
 * model through a delegating ApiService, which holds back one answer until the logout has
 * finished.
 */
package de.valvitor

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import coil.RealImageLoader
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import de.valvitor.MainActivity.Companion.EXTRA_NOTIFICATION_ROUTE
import de.valvitor.notifications.HarheimerMessagingService
import de.valvitor.data.ApiService
import de.valvitor.repositories.LoginRepository
import de.valvitor.stubs.server.GalleryImage
import de.valvitor.ui.navigation.NavigationViewModel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

class ShellTest : AppTest() {
    private val member = "mitglied@tischtennis-verein.example"
    /**
     * Snapshot of the refresh tokens the server holds for user u3, the member account. It is
     * copied under the lock so later changes cannot affect it.
     */
    private fun refreshTokens() = synchronized(server.store) { server.store.refreshTokens.filterValues { it == "u3" }.keys.toSet() }
    /**
     * Builds the messaging service through Robolectric and runs its create step before it is used.
     */
    private fun service() = Robolectric.buildService(HarheimerMessagingService::class.java).create().get()

    @Test fun appStartCreatesChannelsAndGivesCoilTheInjectedClient() {
        val app = context as HarheimerApplication
        assertEquals(setOf("news", "events", "matches", "birthdays", "contact_requests", "registrations", "ttr"),
            app.getSystemService(NotificationManager::class.java)!!.notificationChannels.map { it.id }.toSet())
        val loader = app.newImageLoader() as RealImageLoader
        assertSame(app.okHttpClient, loader.callFactoryLazy.value)
        // 75 MiB, i.e. 78,643,200 bytes.
        assertEquals(75L * 1024 * 1024, loader.diskCache!!.maxSize)
    }

    @Test fun notificationPermissionIsAskedOnlyWhileMissing() {
        // The first launch must request exactly POST_NOTIFICATIONS. The scenario is closed before
        // the second launch, which must request nothing once the permission is granted.
        open().onActivity { assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(it).lastRequestedPermission.requestedPermissions.single()) }.close()
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        open().onActivity { assertNull(shadowOf(it).lastRequestedPermission) }
    }

    @Test fun notificationRouteOpensItsScreenAtStartAndWhileRunning() {
        open("termine").also { see("Vorstandssitzung") }.onActivity {
            // onNewIntent is called through reflection on the running activity. This mimics a
            // notification tap while the app is open, and the route extra must switch the screen
            // from termine to impressum.
            ReflectionHelpers.callInstanceMethod<Unit>(it, "onNewIntent",
                ClassParameter.from(Intent::class.java, Intent(it, MainActivity::class.java).putExtra(EXTRA_NOTIFICATION_ROUTE, "impressum")))
        }
        see("TTV Musterstadt e.V., Hallenweg 1")
    }

    @Test fun pushTokenIsRegisteredAfterLoginAndWhenRenewed() {
        login(member, "Mitglied123!")
        val token = FirebaseMessaging.getInstance().token.result
        // Logging in registers the current FCM token for user u3. A renewed token passed to
        // onNewToken is registered for the same user.
        awaitStore { server.store.pushTokens[token] == "u3" }
        val renewed = "fcm-${System.nanoTime()}"
        service().onNewToken(renewed)
        awaitStore { server.store.pushTokens[renewed] == "u3" }
    }

    @Test fun pushPostsNotificationWhoseTapOpensTheRoute() {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        service().run {
            // The first message names its route and news id. The second has only a type, and its
            // tap intent must fall back to the spielplan route.
            onMessageReceived(RemoteMessage(mapOf("type" to "events", "title" to "Training fällt aus", "route" to "impressum", "newsId" to "n7")))
            onMessageReceived(RemoteMessage(mapOf("type" to "matches", "title" to "Ergebnis")))
        }
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        // Finds the posted notification by its title and returns the intent saved in its content
        // PendingIntent.
        fun tap(title: String) = posted.single { it.extras.getString(Notification.EXTRA_TITLE) == title }.let { shadowOf(it.contentIntent).savedIntent }
        tap("Training fällt aus").run {
            assertEquals(MainActivity::class.java.name, component!!.className)
            assertEquals(listOf("impressum", "events", "n7"), listOf(EXTRA_NOTIFICATION_ROUTE, MainActivity.EXTRA_NOTIFICATION_TYPE, MainActivity.EXTRA_NEWS_ID).map(::getStringExtra))
        }
        assertEquals("spielplan", tap("Ergebnis").getStringExtra(EXTRA_NOTIFICATION_ROUTE))
    }

    @Config(qualifiers = "w900dp-h700dp")
    @Test fun headerShowsServerTeamsGalleryOnlyWithPublicImagesAndOfflineBanner() {
        val images = synchronized(server.store) { server.store.gallery.toList() }
        // Replaces every gallery image with a copy whose public flag is false. With no public
        // image, the header must leave out Galerie. The finally block puts the original images
        // back.
        synchronized(server.store) { server.store.gallery.replaceAll { GalleryImage(it.id, it.title, it.description, false, it.createdAt, it.contentType, it.bytes) } }
        try {
            open().also { see("Jugend U15"); assertFalse("Galerie" in texts()) }.close()
        } finally {
            synchronized(server.store) { server.store.gallery.run { clear(); addAll(images) } }
        }
        open()
        see("Galerie")
        val callbacks = shadowOf(context.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        // Every registered network callback is told the network was lost, so the offline banner
        // appears. onAvailable then shows the reconnect message.
        callbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        see("Offline: Es werden die zuletzt erreichbar geladenen Daten angezeigt.")
        callbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        see("Verbindung wiederhergestellt.")
    }

    @Config(qualifiers = "w900dp-h700dp")
    @Test fun logoutFromHeaderEndsTheSessionOnTheServer() {
        login(member, "Mitglied123!")
        see("Intern")
        val before = refreshTokens()
        click("Abmelden")
        see("Login")
        assertFalse("Intern" in texts())
        // Logging out from the header must remove exactly one of the member's refresh tokens on
        // the server.
        assertEquals(1, (before - refreshTokens()).size)
    }

    @Test fun sessionReadAnsweredAfterTheLogoutLeavesTheStateSignedOut() {
        runBlocking { graph.loginRepositoryProvider.get().login(member, "Mitglied123!").getOrThrow() }
        val loggedOut = CompletableDeferred<Unit>()
        var heldAnswerHandedOn = false
        val api = object : ApiService by apiService() {
            var hold = false
            // While hold is set, the session answer is returned only after the logout has
            // completed. heldAnswerHandedOn records that this late answer was passed on.
            override suspend fun authStatus() = apiService().authStatus().also { if (hold) { loggedOut.await(); heldAnswerHandedOn = true } }
        }
        val vm = graph.run { NavigationViewModel(mannschaftenRepositoryProvider.get(), galleryRepositoryProvider.get(),
            LoginRepository(api, authRepositoryImplProvider.get(), sessionRefresherProvider.get()), authRepositoryImplProvider.get(),
            connectivityMonitorProvider.get(), pushTokenRepositoryProvider.get()) }
        // Waits for the first authStatus round, so hold only affects the refresh started below.
        waitFor { vm.state.value.isAuthenticated }
        api.hold = true
        vm.refreshSession()
        vm.logout { loggedOut.complete(Unit) }
        waitFor { heldAnswerHandedOn }
        // A session answer from before the logout must not sign the user back in or restore their
        // roles.
        assertFalse(vm.state.value.isAuthenticated)
        assertEquals(emptySet<String>(), vm.state.value.userRoles)
    }

    @Test fun expiredAccessTokenIsRefreshedOn401() {
        open("login").also { type("E-Mail", member); type("Passwort", "Mitglied123!"); click("Anmelden"); see("Abmelden") }.close()
        val before = refreshTokens()
        // Expiring the access tokens makes the next member-list call get a 401. The client must
        // then refresh and retry.
        server.store.expireAccessTokens()
        open("intern/mitglieder")
        see("Anna Admin")
        val after = refreshTokens()
        // The refresh rotates the token: exactly one old refresh token is gone and exactly one new
        // one has been added.
        assertTrue((before - after).size == 1 && (after - before).size == 1)
    }

    @Config(qualifiers = "w900dp-h700dp")
    @Test fun memberIsKeptOutOfTheCms() {
        login(member, "Mitglied123!", "cms")
        see("Intern")
        see("Kein Zugriff auf diesen Bereich.")
        assertFalse("CMS" in texts())
        // The access-denied screen's "Zum Login" button leads to the login page, which shows who
        // is signed in.
        compose.onNode(hasText("Zum Login") and hasClickAction()).performClick()
        see("Angemeldet als Max Mitglied")
    }
}
