package de.valvitor

import android.app.Application
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.valvitor.stubs.StandIns
import de.valvitor.stubs.server.ClubServer
import de.valvitor.stubs.server.ClubStore
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app as it runs: MainActivity against the club server stand-in, opened at a route. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule val compose = createEmptyComposeRule()
    val context: Application get() = ApplicationProvider.getApplicationContext()
    lateinit var server: ClubServer
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before fun standIns() { server = StandIns.install(context) }
    @After fun close() { scenario?.close() }

    /** Closes the open activity, launches MainActivity with [route] as the notification route (the app's deep link); null opens home. */
    fun open(route: String? = null): ActivityScenario<MainActivity> {
        // Only one activity runs at a time, so the previous scenario is closed before the next
        // launch.
        scenario?.close()
        val intent = Intent(context, MainActivity::class.java)
        route?.let { intent.putExtra(MainActivity.EXTRA_NOTIFICATION_ROUTE, it) }
        return ActivityScenario.launch<MainActivity>(intent).also { scenario = it }
    }

    /** Waits until [text] shows (the server answers on its own threads) and returns its node. */
    fun see(text: String, substring: Boolean = false) = await(hasText(text, substring), "\"$text\"")

    fun await(matcher: SemanticsMatcher, what: String): SemanticsNodeInteraction {
        // Matching runs through waitFor, so answers arriving on the server's threads get time to
        // show.
        waitFor("$what shown") { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        // With several matches, the first node in tree order is used.
        return compose.onAllNodes(matcher)[0]
    }

    /** Waits up to 10 s until [done] holds, letting the app run; fails with the texts the screen shows. */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        // The deadline is checked after each 20 ms sleep and idle, so the wait can run slightly
        // past 10 s.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("$what not met; the screen shows: ${texts()}")
            Thread.sleep(20)
            compose.waitForIdle()
        }
    }

    /** Waits until the server stand-in's store meets [cond]. */
    fun awaitStore(cond: ClubStore.() -> Boolean) = waitFor("store change") { synchronized(server.store) { server.store.cond() } }

    /** The texts the screen shows, in order. */
    fun texts(): List<String> = compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { texts(it) }
    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + node.children.flatMap { texts(it) }

    /** Clicks the node with exactly [text] once it is enabled (a button stays disabled while its action runs). */
    fun click(text: String) {
        await(hasText(text) and hasClickAction() and isEnabled(), "enabled \"$text\"").performScrollTo().performClick()
        compose.waitForIdle()
    }

    fun type(label: String, value: String) {
        see(label)
        // Waits for the label first, then replaces the whole content of the first editable node
        // carrying that label.
        compose.onAllNodes(hasSetTextAction() and hasText(label))[0].performScrollTo().performTextReplacement(value)
    }

    /** Signs in through the login screen, as a user does, then opens [route] with the session kept. */
    fun login(email: String, password: String, route: String? = null) {
        open("login")
        type("E-Mail", email)
        type("Passwort", password)
        click("Anmelden")
        // "Abmelden" appears once the session exists, so the next route opens signed in.
        see("Abmelden")
        open(route)
    }

    companion object {
        /**
         * Read only so that the shared server exists before any test of the class starts.
         */
        @BeforeClass @JvmStatic fun server() { StandIns.server }
    }
}
