/*
 * Defines the navigation routes as singleton objects of one sealed class, each holding its route
 * string for the navigation graph. Most routes are fixed paths grouped by prefix, such as
 * "verein/", "training/", "intern/", "newsletter/" and "cms/". The two team detail destinations
 * carry placeholders instead, and their create functions turn a slug, plus an optional season,
 * into a concrete route.
 */
package de.valvitor.ui.navigation

import android.net.Uri

/**
 * For objects without placeholders, route is both the registered pattern and the path to navigate
 * to; with placeholders, callers must navigate with the string from create.
 */
sealed class Destinations(val route: String) {
    object Home : Destinations("home")
    object Gallery : Destinations("gallery")
    object Mannschaften : Destinations("mannschaften")
    /**
     * Like MannschaftDetail, create encodes the slug so it stays one path segment.
     */
    object MannschaftLegacyDetail : Destinations("mannschaft/{slug}") {
        fun create(slug: String) = "mannschaft/${Uri.encode(slug)}"
    }
    /**
     * The season query argument is optional, so the route matches both with and without
     * "?season=".
     */
    object MannschaftDetail : Destinations("mannschaften/{slug}?season={season}") {
        fun create(slug: String, season: String? = null): String {
            val encodedSlug = Uri.encode(slug)
            // A null, empty or blank season drops the query entirely: create("herren", "A B")
            // gives "mannschaften/herren?season=A%20B", while create("herren", " ") gives
            // "mannschaften/herren".
            return if (season?.isNotBlank() == true) {
                "mannschaften/$encodedSlug?season=${Uri.encode(season)}"
            } else {
                "mannschaften/$encodedSlug"
            }
        }
    }
    /**
     * This fixed path has the same form as "mannschaften/{slug}", so a team slug of "spielsysteme"
     * would build exactly this route.
     */
    object Spielsysteme : Destinations("mannschaften/spielsysteme")
    object Contact : Destinations("contact")
    object Register : Destinations("register")
    object Login : Destinations("login")
    object PasswordReset : Destinations("passwordReset")
    object Impressum : Destinations("impressum")
    object Satzung : Destinations("verein/satzung")
    object Geschichte : Destinations("verein/geschichte")
    object Links : Destinations("verein/links")
    object Vereinsmeisterschaften : Destinations("verein/vereinsmeisterschaften")
    object Vorstand : Destinations("verein/vorstand")
    object VereinAbout : Destinations("verein/about")
    object Training : Destinations("training")
    object Anfaenger : Destinations("training/anfaenger")
    object Trainer : Destinations("training/trainer")
    object Regeln : Destinations("training/regeln")
    object Termine : Destinations("termine")

    object Spielplan : Destinations("spielplan")
    object Profile : Destinations("intern/profil")
    object MemberArea : Destinations("intern")
    object MemberNews : Destinations("intern/news")
    object Members : Destinations("intern/mitglieder")
    object NotificationSettings : Destinations("intern/benachrichtigungen")
    object MemberApi : Destinations("intern/api")
    object Qttr : Destinations("intern/qttr")

    object Membership : Destinations("membership")

    object NewsletterSubscribe : Destinations("newsletter/subscribe")
    object NewsletterConfirm : Destinations("newsletter/confirm")
    object NewsletterConfirmed : Destinations("newsletter/confirmed")
    object NewsletterUnsubscribe : Destinations("newsletter/unsubscribe")
    object NewsletterUnsubscribed : Destinations("newsletter/unsubscribed")

    object Cms : Destinations("cms")
    object CmsNews : Destinations("cms/news")
    object CmsSportbetrieb : Destinations("cms/sportbetrieb")
    object CmsPasswordResetDiagnostics : Destinations("cms/passwort-reset-diagnose")
    object CmsContactRequests : Destinations("cms/kontaktanfragen")
    object CmsMitgliederverwaltung : Destinations("cms/mitgliederverwaltung")
    object CmsBenutzer : Destinations("cms/benutzer")
    object CmsNewsletter : Destinations("cms/newsletter")
    object CmsVereinsmeisterschaften : Destinations("cms/vereinsmeisterschaften")

    object CmsEinstellungen : Destinations("cms/einstellungen")
    object CmsStartseite : Destinations("cms/startseite")
    object CmsInhalte : Destinations("cms/inhalte")
}
