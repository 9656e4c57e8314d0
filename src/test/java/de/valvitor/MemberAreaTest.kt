/*
 * Robolectric Compose tests for the member area and the CMS member tools, driven through the
 * AppTest helpers (login, open, see, type, click, texts, awaitStore) against the test server,
 * whose store the tests read and change under its lock. Each test signs in as one role, opens a
 * route, and then either checks the visible texts or polls the store until a write has arrived.
 * New records get a System.nanoTime() suffix, so they never clash with seeded data or with earlier
 * runs.
 */
package de.valvitor

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config

private const val MEMBER = "mitglied@tischtennis-verein.example"

/**
 * Signs in with the admin account and then goes to route, so CMS-only screens can be reached in
 * one call.
 */
internal fun AppTest.loginAdmin(route: String) = login("admin@tischtennis-verein.example", "Admin123!", route)

/** Clicks the first clickable node matching [m], also where no scrolling parent is (dialogs). */
internal fun AppTest.tapNode(m: SemanticsMatcher) = compose.onAllNodes(m and hasClickAction())[0].performClick()

/**
 * Runs on a 1600dp-tall screen, so more of each page is laid out at once.
 */
@Config(qualifiers = "h1600dp")
class MemberAreaTest : AppTest() {
    @Test fun homeShowsMemberPagesAndCmsEntriesByRole() {
        login("vorstand@tischtennis-verein.example", "Vorstand123!", "intern")
        see("Nächste Geburtstage"); see("Neueste News"); see("CMS")
        // The board account sees the CMS entry but not the member administration entry.
        assertFalse("Mitgliederverwaltung" in texts())
        click("Mitglieder")
        see("Mitgliederliste")
    }

    @Test fun memberListSearchesAndFallsBackToTheOfflineCache() {
        login(MEMBER, "Mitglied123!", "intern")
        see("Nächste Geburtstage")
        assertFalse("CMS" in texts())
        val first = open("intern/mitglieder")
        see("Anna Admin – ", true)
        // The list shows Anna Admin's entry, but no entry starts with the signed-in member's own
        // name.
        assertFalse(texts().any { it.startsWith("Max Mitglied – ") })
        type("Suchen", "vorstand@")
        see("Volker Vorstand")
        assertFalse("Anna Admin" in texts())
        // Closing the first screen and then dropping every server token means the second load of
        // the list cannot authenticate. It must therefore show the offline copy from the first
        // load, with no "nicht geladen" error, and the search must still filter that copy.
        first.close()
        synchronized(server.store) { server.store.accessTokens.clear(); server.store.refreshTokens.clear() }
        open("intern/mitglieder")
        type("Suchen", "Lena")
        see("Lena Lang")
        assertFalse(texts().any { "nicht geladen" in it })
    }

    @Test fun memberNewsListsSavesAndDeletes() {
        val title = "Intern ${System.nanoTime()}"
        loginAdmin("intern/news")
        see("Mitgliederversammlung")
        click("Neue News")
        type("Titel", title)
        type("Inhalt (HTML)", "<p>Nur intern</p>")
        click("Speichern")
        // The news must be stored with exactly this HTML and as internal (not public).
        awaitStore { news.any { it.title == title && it.content == "<p>Nur intern</p>" && !it.isPublic } }
        see(title)
        tapNode(hasText("Löschen"))
        awaitStore { news.none { it.title == title } }
    }

    @Test fun qttrShowsOwnValueFirstThenServerOrder() {
        login(MEMBER, "Mitglied123!", "intern/qttr")
        see("Stand: ", true)
        val rows = texts().filter { ": TTR " in it }
        assertEquals("Max Mitglied (du): TTR 1380 · QTTR 1371", rows[0])
        assertEquals(listOf("Anna", "Volker", "Lena"), rows.drop(1).map { it.substringBefore(' ') })
    }

    @Test fun apiInfoShowsTokenTextAndServer() {
        open("intern/api")
        see("Serververbindung")
        see("https://tischtennis-verein.example")
        see("Authorization: Bearer <Access-Token>", true)
        see("/api/auth/refresh", true)
    }

    @Test fun bulkImportParsesQuotedCellsAndSkipsBlankLines() {
        val n = System.nanoTime()
        loginAdmin("cms/mitgliederverwaltung")
        // The quoted cell "Zz, Dr." keeps its comma, and the empty line between the rows is
        // skipped. " Ole$n , Zz " is trimmed to its names, and since it has no e-mail cell, the
        // email is null. Both rows count as imported.
        type("Eine Zeile je Mitglied: Vorname,Nachname,Geburtsdatum,E-Mail,Telefon,Adresse",
            "Ida$n,\"Zz, Dr.\",2001-02-03,ida$n@x.example\n\n Ole$n , Zz ")
        click("Importieren")
        see("Import abgeschlossen (importiert: 2, übersprungen: 0).")
        awaitStore {
            members.any { it.firstName == "Ida$n" && it.lastName == "Zz, Dr." && it.geburtsdatum == "2001-02-03" && it.email == "ida$n@x.example" } &&
                members.any { it.firstName == "Ole$n" && it.email == null }
        }
    }
}
