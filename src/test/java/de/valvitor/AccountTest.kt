/*
 * Account tests drive MainActivity through AppTest's open, type, click and see helpers against the
 * club server, then check the server's store for the result. New e-mail addresses come from the
 * nanosecond clock, so repeated calls give different accounts. toggle finds a checkbox or radio
 * button by lining it up vertically with a label's text rather than by text of its own.
 */
package de.valvitor

import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import de.valvitor.data.MemberDto
import de.valvitor.stubs.server.Account
import de.valvitor.stubs.server.newId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

class AccountTest : AppTest() {
    private fun fresh() = "${System.nanoTime()}@example.org"
    /**
     * Creates an account with a fresh e-mail, the password the tests sign in with and the single
     * role mitglied, and adds it to the server's store so the login screen accepts it.
     */
    private fun account(name: String) = Account(newId(), fresh(), "Geheim123!", name, listOf("mitglied")).also { server.store.accounts += it }

    /** Clicks the checkbox or radio button in the row of [label]. */
    private fun toggle(label: String) {
        // Vertical centre of the label in root coordinates; a label at y=400 with height 48 gives
        // 424.
        val y = see(label).fetchSemanticsNode().let { it.positionInRoot.y + it.size.height / 2 }
        val boxes = compose.onAllNodes(isToggleable() or isSelectable())
        // Picks the first toggleable or selectable node whose vertical span holds that centre: a
        // box at top 410 with height 30 matches 424, since 14 lies in 0..30. If none matches,
        // indexOfFirst gives -1 and the lookup throws.
        boxes[boxes.fetchSemanticsNodes().indexOfFirst { y - it.positionInRoot.y in 0f..it.size.height.toFloat() }].performScrollTo().performClick()
        // Lets recomposition after the click finish before the caller goes on.
        compose.waitForIdle()
    }

    /**
     * Subscribes with only the Turniere group ticked; the store records that as group g3,
     * unconfirmed, with a token, and typing that token confirms it. Unsubscribing removes the
     * subscription entirely.
     */
    @Test fun newsletterSubscribeConfirmWithMailedTokenAndUnsubscribe() {
        val mail = fresh()
        open("newsletter/subscribe")
        toggle("Turniere")
        type("E-Mail", mail)
        click("Abonnieren")
        see("Bestätigungscode")
        // single throws if the address has no subscription or more than one.
        val sub = server.store.subscriptions.single { it.email == mail }
        assertEquals(listOf("g3"), sub.groups)
        assertFalse(sub.confirmed)
        type("Bestätigungscode", sub.token)
        click("Bestätigen")
        see("Vielen Dank! Ihr Newsletter-Abonnement ist jetzt aktiv.")
        // sub was fetched before confirming, so this expects the store to change that object in
        // place.
        assertTrue(sub.confirmed)
        open("newsletter/unsubscribe")
        type("E-Mail", mail)
        click("Abmelden")
        see("Sie wurden vom Newsletter abgemeldet", substring = true)
        assertTrue(server.store.subscriptions.none { it.email == mail })
    }

    /**
     * Robolectric records the started activity instead of running it, so the test reads its MIME
     * type; the written file is read as ISO-8859-1 so every byte maps to one char and the %PDF
     * header can be compared.
     */
    @Test fun membershipApplicationSavesThePdfAndOffersToOpenIt() {
        val name = "Muster${System.nanoTime()}"
        open("membership")
        type("Vorname", "Mia")
        type("Nachname", name)
        type("E-Mail", "mia@example.org")
        click("Antrag absenden")
        see("Beitrittsformular erfolgreich erstellt.")
        click("PDF öffnen")
        assertEquals("application/pdf", shadowOf(context).nextStartedActivity.type)
        assertTrue(File(context.cacheDir, "membership/beitrittserklaerung.pdf").readText(Charsets.ISO_8859_1).startsWith("%PDF"))
        assertTrue(server.store.membershipApplications.any { it.request.lastName == name })
    }

    /**
     * An address without a domain is refused on the client; typing a password keeps that e-mail
     * error and shows no missing-password message. A wrong password then brings the server's
     * error, and the right one signs in.
     */
    @Test fun passwordLoginChecksFieldsAndShowsTheServersError() {
        open("login")
        type("E-Mail", "mitglied@")
        click("Anmelden")
        see("Bitte geben Sie eine gültige E-Mail-Adresse ein.")
        type("Passwort", "falsch")
        // Checked at once, without waiting, right after the password is typed.
        assertFalse("Bitte geben Sie Ihr Passwort ein." in texts())
        see("Bitte geben Sie eine gültige E-Mail-Adresse ein.")
        type("E-Mail", "mitglied@tischtennis-verein.example")
        click("Anmelden")
        see("E-Mail oder Passwort ist falsch.")
        type("Passwort", "Mitglied123!")
        click("Anmelden")
        see("Anmeldung erfolgreich.")
        see("Angemeldet als Max Mitglied")
    }

    @Test fun loginScreenShowsTheSessionAndLogsOut() {
        login("vorstand@tischtennis-verein.example", "Vorstand123!", "login")
        see("Angemeldet als Volker Vorstand")
        see("Rollen: vorstand")
        click("Abmelden")
        see("Sie wurden abgemeldet.")
        open("login")
        see("Mit Passkey anmelden")
    }

    /**
     * Adds a passkey in the profile, signs out on the login screen, signs in with the passkey,
     * then removes it and checks the store has none left for the account.
     */
    @Test fun passkeyAddedInProfileSignsInAndIsRemoved() {
        val a = account("Paula Passkey")
        login(a.email, a.password, "intern/profil")
        click("Passkey hinzufügen")
        see("Passkey hinzugefügt.")
        assertEquals(1, server.store.passkeys.count { it.accountId == a.id })
        see("Passkey 1 · ", substring = true)
        open("login")
        click("Abmelden")
        click("Mit Passkey anmelden")
        see("Passkey-Anmeldung erfolgreich.")
        see("Angemeldet als Paula Passkey")
        open("intern/profil")
        click("Entfernen")
        see("Passkey entfernt.")
        assertTrue(server.store.passkeys.none { it.accountId == a.id })
    }

    /**
     * Registration stores the account inactive, with the typed name and password.
     */
    @Test fun registerCreatesAnInactiveAccount() {
        val mail = fresh()
        open("register")
        type("Name", "Rita Neu")
        type("E-Mail", mail)
        type("Passwort", "Geheim123!")
        click("Registrieren")
        see("Registrierung erfolgreich", substring = true)
        val a = server.store.accountByEmail(mail)!!
        assertFalse(a.active)
        assertEquals("Rita Neu" to "Geheim123!", a.name to a.password)
    }

    /**
     * The screen answers with the same conditional wording either way; only the store's reset
     * attempts show that the request succeeded.
     */
    @Test fun passwordResetIsRecorded() {
        val a = account("Rolf Reset")
        open("passwordReset")
        type("E-Mail", a.email)
        click("Passwort zurücksetzen")
        see("Falls das Konto existiert", substring = true)
        assertTrue(server.store.passwordResetAttempts.any { it.email == a.email && it.success })
    }

    @Config(qualifiers = "h1600dp")
    @Test fun profileSavesPhoneVisibilityAndPassword() {
        val a = account("Pia Profil")
        // A member record with the account's e-mail and an old phone number that later must not
        // show in the member list.
        server.store.members += MemberDto(newId(), "Pia", "Profil", "1990-01-01", a.email, "0711 998")
        login(a.email, a.password, "intern/profil")
        see(a.email)
        type("Telefon", "0711 999")
        toggle("Telefonnummer")
        toggle("Geburtstag")
        type("Neues Passwort", "Neu12345!")
        type("Neues Passwort wiederholen", "Neu12345!")
        click("Speichern")
        // Saving a new password without the current one is refused first.
        see("Bitte geben Sie Ihr aktuelles Passwort ein.")
        type("Aktuelles Passwort", "Geheim123!")
        click("Speichern")
        see("Profil gespeichert.")
        // a is the store's account object, so these read the saved values without fetching it
        // again.
        assertEquals("0711 999", a.phone)
        assertTrue(a.visibility.showBirthday)
        assertEquals("Neu12345!", a.password)
        open("intern/mitglieder")
        type("Suchen", "Pia")
        see("Pia Profil")
        // None of the shown texts may still contain the former number.
        assertFalse(texts().any { "0711 998" in it })
    }

    /**
     * Own teams are marked and listed before other teams; the toggles save without a save button,
     * so the test waits for the store. After switching to the previous season, only damen-i stays
     * selected.
     */
    @Test fun notificationSettingsListOwnTeamsFirstAndAreSaved() {
        val a = account("Lena Lang")
        login(a.email, a.password, "intern/benachrichtigungen")
        see("Damen I (meine Mannschaft)")
        assertTrue(texts().indexOf("Jugend U15 (meine Mannschaft)") < texts().indexOf("Herren I"))
        toggle("Neue News")
        toggle("Damen I (meine Mannschaft)")
        toggle("Jugend U15 (meine Mannschaft)")
        waitFor { a.notifications.run { selectedTeamSlugs.toSet() == setOf("damen-i", "jugend-u15") && newNews } }
        val previous = server.store.seasons[1]
        toggle("Saison $previous")
        waitFor { a.notifications.selectedTeamSeason == previous }
        assertEquals(listOf("damen-i"), a.notifications.selectedTeamSlugs)
    }
}
