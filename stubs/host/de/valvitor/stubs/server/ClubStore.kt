// Stand-in for the club server's data: the in-memory store behind ClubServer (accounts, tokens,
// news, dates, teams, newsletters, members, gallery, ...), seeded with made-up data. Tests read
// and change it directly, e.g. `server.store.contactRequests`.
package de.valvitor.stubs.server

import de.valvitor.data.*
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.LocalDate
import java.util.Locale
import java.util.Random
import java.util.UUID
import javax.imageio.ImageIO

class Account(
    val id: String, var email: String, var password: String, var name: String, var roles: List<String>,
    var active: Boolean = true, var phone: String = "", var birthDate: String = "",
    var visibility: ProfileVisibilityDto = ProfileVisibilityDto(),
    var notifications: NotificationSettingsDto = NotificationSettingsDto(),
)
data class Session(val accountId: String, val expiresAt: Long)
data class Passkey(val id: String, val accountId: String, val name: String?, val createdAt: String)
data class Subscription(val email: String, val groups: List<String>, val token: String, var confirmed: Boolean = false)
class GalleryImage(val id: String, var title: String?, var description: String?, var isPublic: Boolean,
                   val createdAt: String, val contentType: String, val bytes: ByteArray)
class Application(val id: String, val request: MembershipRequest, val token: String, val pdf: ByteArray)

fun newId(): String = UUID.randomUUID().toString()
fun now(): String = Instant.now().toString()
/** An instant [hours] ago, as the server writes time stamps. */
fun ago(hours: Long): String = Instant.now().minusSeconds(hours * 3600).toString()
val RP_ID = "tischtennis-verein.example"
/** The team's name in the match plan: club name plus team. */
fun clubTeam(team: String) = "TTV Musterstadt $team"
/** The team slug as the app makes it (MannschaftenRepository). */
fun slug(name: String) = name.lowercase(Locale.ROOT).replace(Regex("[^\\p{L}\\p{N}]+"), "-").trim('-')

class ClubStore {
    /** The current season ("2025/26", from July on) and the one before; newest first. */
    val seasons = LocalDate.now().minusMonths(6).year.let { y -> listOf(y, y - 1).map { "%d/%02d".format(it, (it + 1) % 100) } }
    /** Lifetime of access tokens; set it low (e.g. 1) to make the app run its refresh-on-401 path. */
    @Volatile var accessTokenTtlMs: Long = 15 * 60_000L
    val accounts = mutableListOf(
        Account("u1", "admin@tischtennis-verein.example", "Admin123!", "Anna Admin", listOf("admin"), phone = "0711 111111", birthDate = "1980-04-12"),
        Account("u2", "vorstand@tischtennis-verein.example", "Vorstand123!", "Volker Vorstand", listOf("vorstand"), birthDate = "1972-09-30"),
        Account("u3", "mitglied@tischtennis-verein.example", "Mitglied123!", "Max Mitglied", listOf("mitglied"), phone = "0170 3333333", birthDate = "1995-06-02"),
        Account("u4", "neu@tischtennis-verein.example", "Neu12345!", "Nina Neu", listOf("mitglied"), active = false),
    )
    val accessTokens = mutableMapOf<String, Session>()
    val refreshTokens = mutableMapOf<String, String>()
    /** Registration challenge -> (account id, passkey name); authentication challenge -> account id or "". */
    val registrationChallenges = mutableMapOf<String, Pair<String, String?>>()
    val authenticationChallenges = mutableMapOf<String, String>()
    val passkeys = mutableListOf<Passkey>()
    val passwordResetAttempts = mutableListOf(
        PasswordResetAttemptDto("unbekannt@example.org", ago(30), false, "Keine Benutzer gefunden"),
        PasswordResetAttemptDto("mitglied@tischtennis-verein.example", ago(5), true, null),
    )
    val invites = mutableListOf<String>()
    /** Push token -> account id ("" when sent without login). */
    val pushTokens = mutableMapOf<String, String>()
    val contactRequests = mutableListOf(
        ContactRequestDto("c1", "Paula Probe", "paula@example.org", "Probetraining", "Kann ich am Dienstag zum Probetraining kommen?", "offen", ago(50)),
        ContactRequestDto("c2", "Jens Jugend", "jens@example.org", "Jugendtraining", "Ab welchem Alter darf mein Sohn mittrainieren?", "offen", ago(20)),
        ContactRequestDto("c3", "Hallenwart", "halle@example.org", "Hallenschlüssel", "Schlüssel liegt wieder im Kasten.", "erledigt", ago(300)),
    )
    /** Replies sent from the CMS: (contact request id, message). */
    val contactReplies = mutableListOf<Pair<String, String>>()
    val news = mutableListOf(
        NewsDto("n1", "Saisonstart ${seasons[0]}", "<p>Alle Mannschaften starten am Wochenende in die neue Saison.</p>", true, false, null, ago(24), "Anna Admin"),
        NewsDto("n2", "Vereinsmeisterschaften", "<p>Anmeldung bis Ende Oktober beim Vorstand.</p>", true, false, null, ago(72), "Volker Vorstand"),
        NewsDto("n3", "Neue Hallenzeiten", "<p>Freitags trainieren wir ab sofort bis 22 Uhr.</p>", true, false, null, ago(200), "Anna Admin"),
        NewsDto("n4", "Mitgliederversammlung", "<p>Die Einladung liegt im Mitgliederbereich.</p>", false, false, null, ago(300), "Volker Vorstand"),
        NewsDto("n5", "Entwurf Sommerfest", "<p>Noch nicht veröffentlicht.</p>", true, true, null, ago(400), "Anna Admin"),
    )
    val termine = LocalDate.now().let { d ->
        mutableListOf(
            TerminDto(d.plusDays(3).toString(), "19:00", "Vorstandssitzung", "Vereinsheim", "Verein"),
            TerminDto(d.plusDays(6).toString(), "18:00", "Heimspiel Herren I", "gegen TTC Nordstadt", "Punktspiel"),
            TerminDto(d.plusDays(14).toString(), "10:00", "Jugend-Kreisrangliste", null, "Turnier"),
            TerminDto(d.plusDays(30).toString(), "15:00", "Sommerfest", "Am Sportplatz", "Verein"),
        )
    }
    var config = ConfigResponse(
        "TTV Musterstadt", "info@tischtennis-verein.example", listOf("hero", "news", "intro"),
        SeitenDto(
            startseite = "<p>Willkommen beim TTV Musterstadt! Tischtennis für alle Altersklassen.</p>",
            ueberUns = "<p>Wir sind ein Tischtennisverein mit rund 120 Mitgliedern.</p>",
            vorstand = "<p>1. Vorsitzender: Volker Vorstand<br>Kassenwartin: Anna Admin</p>",
            geschichte = "<p>Gegründet 1962 in der alten Turnhalle.</p>",
            satzung = "<p>§ 1 Name und Sitz: Der Verein führt den Namen TTV Musterstadt.</p>",
            impressum = "<p>TTV Musterstadt e.V., Hallenweg 1, 12345 Musterstadt</p>",
            training = "<p>Training für Jugend und Erwachsene, Anfänger willkommen.</p>",
            regeln = "<p>Ein Satz geht bis 11 Punkte, mit zwei Punkten Abstand.</p>",
            links = "<h3>Verbände</h3><ul><li><a href=\"https://www.tischtennis.de\">DTTB</a></li></ul>",
            linksStructured = listOf(LinkSectionDto("Verbände", listOf(LinkItemDto("DTTB", "https://www.tischtennis.de"), LinkItemDto("ITTF", "https://www.ittf.com")))),
        ),
    )
    /** CSV files by name, as /api/cms/save-csv writes them: mannschaften_<season>.csv, spielplan.csv, ... */
    val files = mutableMapOf<String, String>()
    /** Match plan per season. */
    val spielplan = mutableMapOf<String, List<SpielDto>>()
    val newsletterGroups = mutableListOf(
        NewsletterGroupDto("g1", "Vereinsnachrichten", "Alles rund um den Verein"),
        NewsletterGroupDto("g2", "Jugend", "Training und Turniere der Jugend"),
        NewsletterGroupDto("g3", "Turniere", "Ausschreibungen und Ergebnisse"),
    )
    val subscriptions = mutableListOf(
        Subscription("fan@example.org", listOf("g1", "g3"), newId(), true),
        Subscription("eltern@example.org", listOf("g2"), newId(), true),
    )
    val newsletters = mutableListOf(
        NewsletterDto("nl1", "Saisonauftakt", "<p>Die neue Saison beginnt!</p>", listOf("g1"), "versendet", ago(100), ago(99)),
        NewsletterDto("nl2", "Jugendturnier im Herbst", "<p>Anmeldung ab sofort.</p>", listOf("g2", "g3"), "entwurf", ago(10)),
    )
    /** Newsletter sends: (newsletter id, recipient e-mail). */
    val sentNewsletterMails = mutableListOf<Pair<String, String>>()
    val members = LocalDate.now().let { d ->
        fun born(years: Long, days: Long) = d.minusYears(years).plusDays(days).toString()
        mutableListOf(
            MemberDto("m1", "Anna", "Admin", "1980-04-12", "admin@tischtennis-verein.example", "0711 111111", "Hallenweg 1", null, true, true, true),
            MemberDto("m2", "Volker", "Vorstand", born(53, 5), "vorstand@tischtennis-verein.example", null, null, null, true, true, true),
            MemberDto("m3", "Max", "Mitglied", born(30, 12), "mitglied@tischtennis-verein.example", "0170 3333333", null, null, true, false, true),
            MemberDto("m4", "Lena", "Lang", born(17, 20), null, null, null, "Jugend", true, false, true),
            MemberDto("m5", "Karl", "Kurz", "1958-11-23", null, "0711 555555", null, null, false, true, false),
            MemberDto("m6", "Sophie", "Schmetterball", born(41, 40), "sophie@example.org", null, null, null, true, false, true),
        )
    }
    val qttr = mutableListOf(
        QttrValueDto("Anna Admin", 1650, 1642), QttrValueDto("Volker Vorstand", 1510, 1523),
        QttrValueDto("Max Mitglied", 1380, 1371), QttrValueDto("Lena Lang", 1295, 1302),
        QttrValueDto("Sophie Schmetterball", 1455, 1450),
    )
    var qttrUpdatedAt = LocalDate.now().withDayOfMonth(1).toString()
    val gallery = mutableListOf<GalleryImage>()
    val membershipApplications = mutableListOf<Application>()

    init {
        val teams = listOf(
            listOf("Herren I", "Bezirksliga", "Dienstag", "19:30", "Volker Vorstand"),
            listOf("Herren II", "Kreisliga", "Donnerstag", "19:30", "Max Mitglied"),
            listOf("Damen I", "Bezirksklasse", "Montag", "19:00", "Sophie Schmetterball"),
            listOf("Jugend U15", "Kreisliga Jugend", "Freitag", "17:00", "Lena Lang"),
        )
        val players = mapOf("Herren I" to "Volker Vorstand;Anna Admin", "Herren II" to "Max Mitglied;Karl Kurz",
            "Damen I" to "Sophie Schmetterball;Anna Admin", "Jugend U15" to "Lena Lang")
        seasons.forEachIndexed { s, season ->
            val shown = if (s == 0) teams else teams.dropLast(1)
            files["mannschaften_$season.csv"] =
                (listOf("Mannschaft,Spielort,Tag,Uhrzeit,Mannschaftsführer,E-Mail,Telefon,Trainer,Trainer E-Mail,Trainer Telefon,Spielplan,Spieler") +
                    shown.map { (t, _, day, time, mf) ->
                        listOf(t, "Sporthalle Musterstadt", day, time, mf, slug(mf).replace("-", ".") + "@tischtennis-verein.example",
                            "0711 4711", "Tina Trainer", "trainer@tischtennis-verein.example", "0711 4712", "", players[t]!!)
                            .joinToString(",") { "\"$it\"" }
                    }).joinToString("\n")
            val rnd = Random(7L + s)
            val start = LocalDate.now().minusWeeks(6L + 52 * s)
            spielplan[season] = shown.flatMap { (t, liga) ->
                val clubs = listOf(clubTeam(t), "TTC Nordstadt", "SV Bergheim", "TSV Talbach")
                val pairs = clubs.flatMap { h -> clubs.filter { it != h }.map { h to it } }
                pairs.mapIndexed { i, (h, g) ->
                    val date = start.plusWeeks(i.toLong())
                    val played = s == 1 || date.isBefore(LocalDate.now())
                    val home = rnd.nextInt(10)
                    SpielDto("$liga ${t.substringBefore(' ')}", "%02d.%02d.%d 18:00".format(date.dayOfMonth, date.monthValue, date.year),
                        if (i < pairs.size / 2) "VR" else "RR", liga, t.substringBefore(' '), h, g, t.substringBefore(' '), t.substringBefore(' '),
                        if (played) "$home" else "", if (played) "${9 - home}" else "")
                }
            }
        }
        files["vereinsmeisterschaften.csv"] = """Jahr,Kategorie,Platz,Spieler1,Spieler2,Bemerkung,imageFilename1,imageFilename2
            |"2024","Herren Einzel","1","Volker Vorstand","","","",""
            |"2024","Damen Einzel","1","Sophie Schmetterball","","","",""
            |"2024","Doppel","1","Anna Admin","Max Mitglied","Finale im fünften Satz","",""
            |"2023","Herren Einzel","1","Max Mitglied","","","",""
            |"2023","Jugend","1","Lena Lang","","Jüngste Siegerin","",""""".trimMargin()
        files["spielsysteme.csv"] = """Spielklasse,Spielsystem,Spieler,Beschreibung
            |"Bezirksliga","Sechser-Paarkreuz","6","Bis 9 Punkte, 3 Doppel"
            |"Kreisliga","Vierer-Cup","4","Jeder gegen jeden, 2 Doppel"
            |"Damen","Vierer-Mannschaft","4","Bis 8 Punkte"
            |"Jugend","Bundessystem","4","10 Spiele, 2 Doppel"""".trimMargin()
        listOf(Triple("Vereinsheim", 0x2e7d32, true), Triple("Mannschaftsfoto Herren I", 0x1565c0, true),
            Triple("Sommerfest", 0xf9a825, true), Triple("Training intern", 0x6a1b9a, false)).forEach { (title, rgb, public) ->
            gallery += GalleryImage(newId(), title, "Foto: $title", public, now(), "image/png", png(rgb))
        }
    }

    fun account(id: String?) = accounts.firstOrNull { it.id == id }
    fun accountByEmail(email: String?) = accounts.firstOrNull { it.email.equals(email?.trim(), ignoreCase = true) }
    /** Makes every issued access token expired now, so the next authenticated call gets a 401. */
    @Synchronized fun expireAccessTokens() = accessTokens.replaceAll { _, s -> s.copy(expiresAt = 0) }
    fun currentSeason() = files.keys.mapNotNull { Regex("mannschaften_(.+)\\.csv").matchEntire(it)?.groupValues?.get(1) }
        .sortedDescending().firstOrNull()

    private fun png(rgb: Int): ByteArray {
        val img = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 48) img.setRGB(x, y, if ((x / 8 + y / 8) % 2 == 0) rgb else 0xffffff)
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }
}
