/*
 * Content CMS tests sign in as admin on a 1600dp-high screen and check the dashboard counts, page
 * HTML and settings saving, and creating news with bulk actions. Each change is checked in the
 * server's store, and changed config is put back in finally.
 */
package de.valvitor

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import de.valvitor.data.NewsDto
import de.valvitor.stubs.server.newId
import de.valvitor.stubs.server.now
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "h1600dp")
class CmsContentTest : AppTest() {
    @Test fun dashboardShowsTheLoadedCounts() {
        loginAdmin("cms")
        with(server.store) {
            see("News (${news.size})")
            see("Benutzer (${accounts.size})")
            see("Kontaktanfragen (${contactRequests.size})")
            see("Newsletter (${newsletters.size}, Gruppen ${newsletterGroups.size})")
        }
        assertFalse(texts().any { "nicht geladen" in it })
    }

    @Test fun contentsStartPageAndSettingsSaveTheConfig() {
        val n = System.nanoTime()
        val old = server.store.config
        try {
            loginAdmin("cms/inhalte")
            click("Vorstand")
            type("HTML", "<p>Vorsitz $n</p>")
            click("Geschichte")
            click("Vorstand")
            // Switching to another page and back keeps the unsaved HTML in the editor.
            see("<p>Vorsitz $n</p>")
            click("Speichern")
            see("Inhalt gespeichert.")
            // Saving changes only the chosen page; the other page text keeps its old value.
            awaitStore { config.seiten.vorstand == "<p>Vorsitz $n</p>" && config.seiten.ueberUns == old.seiten.ueberUns }
            click("<  CMS")
            click("Startseite")
            see(old.seiten.startseite)
            click("<  CMS")
            click("Einstellungen")
            type("Vereinsname", "TTV $n")
            click("Speichern")
            // Saving settings keeps the page text saved before.
            awaitStore { config.vereinName == "TTV $n" && config.seiten.vorstand == "<p>Vorsitz $n</p>" }
        } finally {
            synchronized(server.store) { server.store.config = old }
        }
    }

    @Test fun newsEditorCreatesAndBulkActionsChangeTheStore() {
        val n = System.nanoTime()
        val (a, b) = "News A $n" to "News B $n"
        loginAdmin("cms/news")
        click("Neue News")
        type("Titel", a)
        type("HTML", "<p>$n</p>")
        // Adds a second news item straight into the store, under its lock, while the editor is
        // open; both must show after saving.
        synchronized(server.store) { server.store.news += NewsDto(newId(), b, "<p>B</p>", createdAt = now()) }
        tapNode(hasText("Speichern"))
        awaitStore { news.any { it.title == a && it.content == "<p>$n</p>" } }
        see(a); see(b)
        // Ticks the first two toggleable nodes; the checks below expect these to select the two
        // news items.
        compose.onAllNodes(isToggleable()).run { get(0).performClick(); get(1).performClick() }
        val ours = { t: String? -> t == a || t == b }
        click("Öffentlich")
        awaitStore { news.filter { ours(it.title) }.run { size == 2 && all { it.isPublic } } }
        click("Verstecken")
        // Hiding keeps the items public and sets isHidden.
        awaitStore { news.filter { ours(it.title) }.run { size == 2 && all { it.isPublic && it.isHidden } } }
        click("Löschen (2)")
        see("2 News löschen?")
        // Limiting the match to the dialog picks its confirm button rather than the list's Löschen
        // (2).
        tapNode(hasText("Löschen") and hasAnyAncestor(isDialog()))
        awaitStore { news.none { ours(it.title) } }
    }
}
