/*
 * Robolectric Compose tests for the public pages, from the home screen and the club pages to
 * teams, dates, training, gallery and contact. The expected texts come either from literals or
 * straight from the test server's store (config pages, seasons, gallery bytes). Most checks open a
 * route, wait for texts with see, and close the scenario again. Tests that change the store (home
 * widgets, uploads, contact requests) restore it in finally, or tag their data with a
 * System.nanoTime() suffix.
 */
package de.valvitor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import de.valvitor.repositories.stripHtml
import de.valvitor.ui.navigation.Destinations
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Runs on a 411dp-wide, 2400dp-tall screen.
 */
@Config(qualifiers = "w411dp-h2400dp")
class PublicPagesTest : AppTest() {
    private val store get() = server.store
    /**
     * Waits until no node carries text. A plain absence check could pass before the screen has
     * finished loading.
     */
    private fun gone(text: String) = waitFor("\"$text\" gone") { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }
    /**
     * Opens route, waits for each expected text, and closes the scenario through use.
     */
    private fun page(route: String, vararg shown: String) = open(route).use { shown.forEach { see(it, true) } }
    /**
     * Keeps only the three widget headings, in the order they appear on screen.
     */
    private fun widgets() = texts().filter { it in setOf("Bilder", "Aktuelles", "Willkommen") }

    @Test fun homeShowsImagesAndPublicNewsInTheUsersKeptWidgetOrder() {
        val old = store.config
        // The server default is changed to the news widget first, then the hero widget. So the
        // home screen starts with Aktuelles before Bilder.
        synchronized(store) { store.config = old.copy(homeWidgets = listOf("news", "hero")) }
        try {
            open().use {
                see("Neue Hallenzeiten")
                compose.onNode(hasContentDescription("Vereinsheim")).assertExists()
                // Internal member news must not appear on the public home screen.
                assertFalse("Mitgliederversammlung" in texts())
                assertEquals(listOf("Aktuelles", "Bilder"), widgets())
                click("Widget hinzufügen")
                see("Willkommen beim TTV Musterstadt!", true)
                gone("Widget hinzufügen")
                // Runter moves Aktuelles down one place: [Aktuelles, Bilder, Willkommen] becomes
                // [Bilder, Aktuelles, Willkommen].
                click("Runter")
                assertEquals(listOf("Bilder", "Aktuelles", "Willkommen"), widgets())
            }
            // After a new launch the user's own order is still in place. The reset then brings
            // back the server order from the config.
            open()
            see("Neue Hallenzeiten")
            assertEquals(listOf("Bilder", "Aktuelles", "Willkommen"), widgets())
            click("Auf Server-Standard zurücksetzen")
            assertEquals(listOf("Aktuelles", "Bilder"), widgets())
        } finally {
            // Restores the server config, so later tests see the seeded home widgets.
            synchronized(store) { store.config = old }
        }
    }

    @Test fun clubPagesShowTheirConfigText() {
        val s = store.config.seiten
        // "verein/about" and "ueber-uns" must show the same text. stripHtml turns each HTML page
        // into the plain text the screen shows.
        listOf("verein/about" to s.ueberUns, "ueber-uns" to s.ueberUns, "verein/vorstand" to s.vorstand, "geschichte" to s.geschichte,
            "verein/satzung" to s.satzung, "impressum" to s.impressum).forEach { (route, html) -> page(route, html.stripHtml()) }
    }

    @Test fun linksShowTheStructuredSections() {
        open("verein/links")
        listOf("Verbände", "DTTB", "ITTF").forEach { see(it) }
    }

    @Test fun championshipsAreGroupedByYearNewestFirst() {
        open("verein/vereinsmeisterschaften")
        see("Doppel: 1. Anna Admin / Max Mitglied")
        // The range check fails if 2024 is missing (index -1) or comes after 2023. If 2023 is
        // missing, the range 0 until -1 is empty, so that fails as well.
        texts().let { assertTrue(it.indexOf("2024") in 0 until it.indexOf("2023")) }
    }

    @Test fun playingSystemsShowEachClassWithItsColumns() {
        page("mannschaften/spielsysteme", "Spielsystem: Sechser-Paarkreuz")
        page("spielsysteme", "Beschreibung: Jeder gegen jeden")
    }

    @Test fun teamListFollowsTheChosenSeason() {
        open("mannschaften")
        see("Jugend U15"); see("Mannschaftsführer: Volker Vorstand")
        // Choosing the second season hides the U15 youth team but still lists Herren I.
        click(store.seasons[1])
        gone("Jugend U15")
        see("Herren I")
    }

    @Test fun teamDetailShowsTableAndMatches() {
        val season = store.seasons[0]
        open(Destinations.MannschaftDetail.create("herren-i", season))
        listOf("Saison: $season", "Spieler: Volker Vorstand, Anna Admin", "Tabelle", " Spiele, ", "TTV Musterstadt Herren I – TTC Nordstadt").forEach { see(it, true) }
    }

    @Test fun matchPlanShowsGamesAndSeasons() = page("spielplan", "TTV Musterstadt Herren I – TTC Nordstadt", "Saison ${store.seasons[1]}")

    /**
     * The expected date is computed from today, so the event must lie three days after the day the
     * test runs.
     */
    @Test fun datesShowTheUpcomingEvents() = page("termine", "Vorstandssitzung", "${LocalDate.now().plusDays(3)}, 19:00")

    @Test fun trainingPagesAndRules() {
        page("training", "Training für Jugend und Erwachsene", "Dienstag, 19:30, Sporthalle", "Unsere Trainer")
        page("training/trainer", "Tina Trainer", "Herren I, Herren II")
        page("training/anfaenger", "Einsteiger jeden Alters", "Trainingszeiten")
        page("training/regeln", store.config.seiten.regeln.stripHtml())
    }

    @Test fun galleryShowsImagesButNoUploadToGuests() {
        open("gallery")
        see("Foto: Vereinsheim")
        // Waits for the loading text to go first, so the missing upload button is checked on the
        // loaded gallery.
        gone("Wird geladen …")
        assertFalse("Bild hochladen" in texts())
    }

    @Test fun boardUploadsAPickedImage() {
        val title = "Foto ${System.nanoTime()}"
        // The picked file holds the bytes of the first seeded gallery image, so the upload can be
        // compared byte for byte.
        val file = File(context.cacheDir, "pic.png").apply { writeBytes(store.gallery[0].bytes) }
        login("vorstand@tischtennis-verein.example", "Vorstand123!", "gallery")
        click("Bild auswählen")
        val activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single()
        // Answers the picker intent started by "Bild auswählen" with RESULT_OK and the file's URI,
        // standing in for a user choosing the file.
        shadowOf(activity).apply { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
        see("Ausgewählt: pic.png")
        type("Titel", title)
        type("Beschreibung", "Neu im Verein")
        // onNode needs exactly one toggleable node. One click on it leaves the stored image
        // non-public.
        compose.onNode(isToggleable()).performClick()
        click("Hochladen")
        see("Bild erfolgreich hochgeladen.")
        val image = synchronized(store) { store.gallery.single { it.title == title } }
        assertEquals("Neu im Verein", image.description)
        assertFalse(image.isPublic)
        assertArrayEquals(file.readBytes(), image.bytes)
    }

    @Test fun contactFormChecksInputAndSends() {
        val subject = "Frage ${System.nanoTime()}"
        open("contact")
        click("Nachricht senden")
        // An empty form shows both the name error and the message error.
        see("Bitte geben Sie Ihren Namen ein."); see("Bitte geben Sie eine Nachricht ein.")
        type("Name", "Erika Muster"); type("E-Mail", "erika@"); type("Betreff", subject); type("Nachricht", "Wann ist Training?")
        click("Nachricht senden")
        see("Bitte geben Sie eine gültige E-Mail-Adresse ein.")
        // Once only the e-mail is invalid, the name error is gone and nothing has reached the
        // store.
        gone("Bitte geben Sie Ihren Namen ein.")
        assertTrue(synchronized(store) { store.contactRequests.none { it.subject == subject } })
        type("E-Mail", "erika@example.org")
        click("Nachricht senden")
        see("Vielen Dank", true)
        val sent = synchronized(store) { store.contactRequests.single { it.subject == subject } }
        assertEquals(listOf("Erika Muster", "erika@example.org", "Wann ist Training?"), listOf(sent.name, sent.email, sent.message))
    }
}
