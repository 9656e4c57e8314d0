/*
 * Admin CMS tests sign in as the admin account, work the sportbetrieb, club championship, member,
 * user, newsletter, contact and password-reset screens through the UI, and wait on the server's
 * store for each change. Extension functions on AppTest reach into the app's Hilt singleton
 * component to build the API service, CMS repository and view model and to sign in without the UI.
 * near finds a control by its position below a row's text, because list rows repeat the same
 * button labels. Tests that change seeded data copy it first and put it back in finally.
 */
package de.valvitor

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import de.valvitor.data.ApiService
import de.valvitor.repositories.CmsRepository
import de.valvitor.ui.screens.cms.CmsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

private const val ADMIN = "admin@tischtennis-verein.example"
/**
 * Casts the application's generated component to SingletonCImpl so its providers can be called
 * directly.
 */
internal val AppTest.graph get() = (context as HarheimerApplication).generatedComponent() as SingletonCImpl
internal fun AppTest.apiService(): ApiService = graph.provideApiServiceProvider.get()
/**
 * Builds a new CmsRepository on the given API service and the graph's secure offline cache, so a
 * caller can pass another ApiService.
 */
internal fun AppTest.cmsRepository(api: ApiService = apiService()) = CmsRepository(api, graph.secureOfflineCacheProvider.get())
internal fun AppTest.cmsViewModel(repository: CmsRepository = cmsRepository()) = CmsViewModel(repository, graph.connectivityMonitorProvider.get())
/**
 * Signs in through the login repository, blocking the test thread; getOrThrow turns a failed login
 * into an exception.
 */
internal fun AppTest.cmsSignIn() = runBlocking { graph.loginRepositoryProvider.get().login(ADMIN, "Admin123!").getOrThrow() }

/** CMS jobs 42-48 as an admin does them; the tall screen shows whole lists. */
@Config(qualifiers = "w400dp-h3000dp")
class CmsAdminTest : AppTest() {
    private val store get() = server.store
    /**
     * One stamp per test instance, added to every created name so lookups like T$n match only this
     * test's data; JUnit builds a new instance for each test.
     */
    private val n = System.nanoTime()

    /** Does [act] (a click by default) on the enabled button or field labelled [label] (null: a checkbox) in the row of the text containing [row]. */
    private fun near(row: String, label: String?, act: SemanticsNodeInteraction.() -> Unit = { performClick() }) = waitFor {
        // Flattens the tree depth first, each node before its children.
        fun flat(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { flat(it) }
        fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        val all = compose.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { flat(it) }
        // Float.MAX_VALUE when the row text is not shown yet, so no node passes the bottom test
        // below and waitFor tries again.
        val top = all.firstOrNull { n -> n.texts().any { row in it } }?.boundsInRoot?.top ?: Float.MAX_VALUE
        // Enabled nodes with a click or set-text action that reach below the row's top; among
        // those with the label, or without any text when label is null, the topmost wins. With the
        // row at top 300, a Löschen button spanning 120..160 is dropped and one at 340 is chosen.
        val hit = all.filter { it.boundsInRoot.bottom > top && SemanticsProperties.Disabled !in it.config &&
            (SemanticsActions.OnClick in it.config || SemanticsActions.SetText in it.config) }
            .filter { if (label == null) it.texts().isEmpty() else label in it.texts() }.minByOrNull { it.boundsInRoot.top }
        // The list may be redrawn between finding and acting; then look again.
        hit != null && runCatching { compose.onNode(SemanticsMatcher("node ${hit.id}") { it.id == hit.id }).act() }.isSuccess
    }

    /**
     * onNode expects exactly one node with a scroll-to-node action; scrolling it to the text puts
     * the button in the tree before click waits for it.
     */
    private fun tap(text: String) {
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text)); click(text)
    }

    @Test fun sportbetrieb() {
        // toMap makes copies, so the finally block restores the files and schedule as they were
        // before the test.
        val files = store.files.toMap(); val plan = store.spielplan.toMap(); val old = store.seasons[1]
        try {
            login(ADMIN, "Admin123!", "cms/sportbetrieb")
            type("Datum (JJJJ-MM-TT)", "2000-01-01"); type("Titel", "T$n"); click("Termin speichern")
            awaitStore { store.termine.any { it.titel == "T$n" } }
            near("T$n", "Bearbeiten"); type("Titel", "U$n"); click("Termin speichern")
            awaitStore { store.termine.none { it.titel == "T$n" } && store.termine.any { it.titel == "U$n" } }
            near("U$n", "Löschen")
            awaitStore { store.termine.none { it.titel == "U$n" } }
            // The previous season, seasons[1], is chosen before editing teams, so the team CSV
            // written is the one for that season.
            click(old); see("Mannschaften $old")
            type("Mannschaft", "M$n"); click("Mannschaften speichern")
            // The saved CSV must hold the new team quoted and a quoted, semicolon-joined list of
            // two people.
            awaitStore { store.files["mannschaften_$old.csv"]!!.let { "\"M$n\"" in it && "\"Volker Vorstand;Anna Admin\"" in it } }
            type("Staffel", "S$n"); tap("Spielplan speichern")
            awaitStore { "\"S$n\"" in store.files["spielplan.csv"].orEmpty() }
            tap("Spielplan importieren")
            // Importing puts the saved schedule into the current season, seasons[0], with S$n as
            // the first row's staffel.
            awaitStore { store.spielplan[store.seasons[0]]!![0].staffel == "S$n" }
            see(" Spiele importiert.", substring = true)
        } finally {
            // Restored under the store's lock because the server answers on its own threads.
            synchronized(store) { store.files.clear(); store.files += files; store.spielplan += plan }
        }
    }

    @Test fun vereinsmeisterschaften() {
        val old = store.files["vereinsmeisterschaften.csv"]!!
        try {
            login(ADMIN, "Admin123!", "cms/vereinsmeisterschaften")
            type("Spieler 2", "P$n"); click("Speichern")
            // The second line must hold the new player while the line count stays the same, so
            // saving replaces rows rather than adding them.
            awaitStore { store.files["vereinsmeisterschaften.csv"]!!.lines().let { "\"P$n\"" in it[1] && it.size == old.lines().size } }
        } finally { store.files["vereinsmeisterschaften.csv"] = old }
    }

    @Test fun mitgliederverwaltung() {
        val max = store.members.first { it.id == "m3" }
        try {
            login(ADMIN, "Admin123!", "cms/mitgliederverwaltung")
            // The second line has a quoted first name and no e-mail; the store check expects the
            // quotes removed.
            type("Eine Zeile je Mitglied: Vorname,Nachname,Geburtsdatum,E-Mail,Telefon,Adresse", "Bea,Ab$n,2001-02-03,bea@example.org\n\"Carl\",Ac$n,2001-02-04")
            click("Importieren")
            awaitStore { store.members.any { it.lastName == "Ab$n" && it.email == "bea@example.org" } && store.members.any { it.firstName == "Carl" && it.lastName == "Ac$n" } }
            see("Import abgeschlossen", substring = true); click("Neues Mitglied"); type("Vorname", "Dora"); type("Nachname", "Aa$n"); click("Speichern")
            awaitStore { store.members.any { it.lastName == "Aa$n" } }
            near("Dora Aa$n", "Bearbeiten"); type("Telefon", "0$n"); click("Speichern")
            awaitStore { store.members.first { it.lastName == "Aa$n" }.phone == "0$n" }
            near("Dora Aa$n", "Mannschaftsspieler umschalten")
            awaitStore { store.members.first { it.lastName == "Aa$n" }.isMannschaftsspieler }
            near("Dora Aa$n", "Löschen")
            awaitStore { store.members.none { it.lastName == "Aa$n" } }
            // Max shares no birthday; the admin's edit keeps it anyway
            near("Max Mitglied", "Bearbeiten"); type("Telefon", "1$n"); click("Speichern")
            // max is the object from before the test, so each field is compared with its old
            // value.
            awaitStore { store.members.first { it.id == "m3" }.let { it.phone == "1$n" && it.geburtsdatum == max.geburtsdatum && it.email == max.email && it.showBirthday } }
        } finally { synchronized(store) { store.members.removeAll { it.lastName.endsWith("$n") }; store.members[store.members.indexOfFirst { it.id == "m3" }] = max } }
    }

    @Test fun benutzer() {
        val nina = store.account("u4")!!; val invites = store.invites.count { it == "u4" }
        try {
            login(ADMIN, "Admin123!", "cms/benutzer")
            near("Nina Neu", "Einladung erneut senden")
            awaitStore { store.invites.count { it == "u4" } > invites }
            // The custom action replaces the text of the roles field found by its label in the
            // account's row.
            near("Nina Neu", "Rollen (kommagetrennt)") { performTextReplacement("mitglied, trainer") }
            near("Nina Neu", "Rollen speichern")
            // The comma list is split with spaces trimmed: mitglied, trainer becomes two roles.
            awaitStore { nina.roles == listOf("mitglied", "trainer") }
            near("Nina Neu", "Aktivieren")
            awaitStore { nina.active }
        } finally { nina.roles = listOf("mitglied"); nina.active = false }
    }

    @Test fun newsletter() {
        login(ADMIN, "Admin123!", "cms/newsletter")
        // The null label makes near tick the text-less control below the group's row, which the
        // store then shows as group g1.
        type("Betreff", "N$n"); type("HTML", "<p>A$n</p>"); near("Gruppe Vereinsnachrichten", null); click("Speichern")
        awaitStore { store.newsletters.any { it.subject == "N$n" && it.content == "<p>A$n</p>" && it.groupIds == listOf("g1") } }
        click("Neu")
        // Checked at once: after Neu no node may still show the previous body text.
        assertTrue(compose.onAllNodes(hasText("A$n", substring = true)).fetchSemanticsNodes().isEmpty())
        val id = store.newsletters.first { it.subject == "N$n" }.id
        near("N$n", "Bearbeiten"); type("Betreff", "O$n"); click("Speichern")
        awaitStore { store.newsletters.first { it.id == id }.subject == "O$n" }
        near("O$n", "Senden")
        awaitStore { id to "fan@example.org" in store.sentNewsletterMails }
        near("O$n", "Löschen")
        awaitStore { store.newsletters.none { it.id == id } }
        type("Gruppenname", "G$n"); click("Gruppe anlegen")
        awaitStore { store.newsletterGroups.any { it.name == "G$n" } }
        // The name followed by a space and bracket matches the group's list row text rather than
        // any other text with the bare name.
        near("G$n (", "Bearbeiten"); type("Gruppenname", "H$n"); click("Gruppe speichern")
        awaitStore { store.newsletterGroups.none { it.name == "G$n" } && store.newsletterGroups.any { it.name == "H$n" } }
        near("H$n (", "Löschen")
        awaitStore { store.newsletterGroups.none { it.name == "H$n" } }
    }

    @Test fun kontaktanfragen() {
        val c2 = store.contactRequests.first { it.id == "c2" }
        try {
            login(ADMIN, "Admin123!", "cms/kontaktanfragen")
            // The reply is typed through the Antwort field in the row, then sent with the
            // Antworten button; the store keeps it as a pair of request id and text.
            near("Jens Jugend", "Antwort") { performTextReplacement("R$n") }; near("Jens Jugend", "Antworten")
            awaitStore { "c2" to "R$n" in store.contactReplies }
            near("Jens Jugend", "Status umschalten")
            awaitStore { store.contactRequests.first { it.id == "c2" }.status == "erledigt" }
        } finally { store.contactRequests.replaceAll { if (it.id == "c2") c2 else it } }
    }

    @Test fun passwortResetDiagnose() {
        login(ADMIN, "Admin123!", "cms/passwort-reset-diagnose")
        // The first search shows no successful attempt; after the control near Nur fehlgeschlagene
        // is changed, the same search shows one.
        see("unbekannt@example.org · fehlgeschlagen", substring = true)
        type("E-Mail", "mitglied"); click("Suchen")
        see("Max Mitglied <mitglied@tischtennis-verein.example>")
        assertTrue(texts().none { "unbekannt@" in it || " · erfolgreich" in it })
        near("Nur fehlgeschlagene", null); click("Suchen")
        see("mitglied@tischtennis-verein.example · erfolgreich", substring = true)
    }
}
