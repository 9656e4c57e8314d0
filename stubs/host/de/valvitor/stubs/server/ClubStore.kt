// Stand-in for the club server's data: the in-memory store behind ClubServer, seeded with made-up
// data. Tests read and change it directly, e.g. `server.store.contactRequests`.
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
    val id: String, var email: String, var password: String, var name: String, var roles: List<String>, var active: Boolean = true,
    var phone: String = "", var birthDate: String = "", var visibility: ProfileVisibilityDto = ProfileVisibilityDto(),
    var notifications: NotificationSettingsDto = NotificationSettingsDto(),
)
data class Session(val accountId: String, val expiresAt: Long)
data class Passkey(val id: String, val accountId: String, val name: String?, val createdAt: String)
data class Subscription(val email: String, val groups: List<String>, val token: String, var confirmed: Boolean = false)
class GalleryImage(val id: String, val title: String?, val description: String?, val isPublic: Boolean, val createdAt: String, val contentType: String, val bytes: ByteArray)
class Application(val id: String, val request: MembershipRequest, val token: String, val pdf: ByteArray)

fun newId(): String = UUID.randomUUID().toString()
fun now(): String = Instant.now().toString()
fun ago(hours: Long): String = Instant.now().minusSeconds(hours * 3600).toString()
const val RP_ID = "tischtennis-verein.example"
fun mail(name: String) = "$name@$RP_ID"
/** The team's name in the match plan. */
fun clubTeam(team: String) = "TTV Musterstadt $team"
/** The team slug as the app makes it (MannschaftenRepository). */
fun slug(name: String) = name.lowercase(Locale.ROOT).replace(Regex("[^\\p{L}\\p{N}]+"), "-").trim('-')

class ClubStore {
    /** The current season ("2025/26" from July 2025 on) and the one before. */
    val seasons = LocalDate.now().minusMonths(6).year.let { y -> listOf(y, y - 1).map { "%d/%02d".format(it, (it + 1) % 100) } }
    /** Lifetime of new access tokens; set it low (e.g. 1) so the app runs its refresh-on-401 path. */
    @Volatile var accessTokenTtlMs = 15 * 60_000L
    val accounts = mutableListOf(
        Account("u1", mail("admin"), "Admin123!", "Anna Admin", listOf("admin"), phone = "0711 1111", birthDate = "1980-04-12",
            visibility = ProfileVisibilityDto(showBirthday = true)),
        Account("u2", mail("vorstand"), "Vorstand123!", "Volker Vorstand", listOf("vorstand")),
        Account("u3", mail("mitglied"), "Mitglied123!", "Max Mitglied", listOf("mitglied"), birthDate = "1995-06-02"),
        Account("u4", mail("neu"), "Neu12345!", "Nina Neu", listOf("mitglied"), active = false),
    )
    /** Access token -> session; refresh token -> account id. */
    val accessTokens = mutableMapOf<String, Session>()
    val refreshTokens = mutableMapOf<String, String>()
    /** Registration challenge -> (account id, passkey name); authentication challenge -> account id or "". */
    val registrationChallenges = mutableMapOf<String, Pair<String, String?>>()
    val authenticationChallenges = mutableMapOf<String, String>()
    val passkeys = mutableListOf<Passkey>()
    val passwordResetAttempts = mutableListOf(
        PasswordResetAttemptDto("unbekannt@example.org", ago(30), false, "Keine Benutzer gefunden"),
        PasswordResetAttemptDto(mail("mitglied"), ago(5), true),
    )
    /** Ids of users an invitation was sent to again. */
    val invites = mutableListOf<String>()
    /** Push token -> account id. */
    val pushTokens = mutableMapOf<String, String>()
    val contactRequests = mutableListOf(
        ContactRequestDto("c1", "Paula Probe", "paula@example.org", "Probetraining", "Darf ich dienstags vorbeikommen?", "offen", ago(50)),
        ContactRequestDto("c2", "Jens Jugend", "jens@example.org", "Jugend", "Ab welchem Alter geht es los?", "offen", ago(20)),
        ContactRequestDto("c3", "Hallenwart", "halle@example.org", "Schlüssel", "Liegt wieder im Kasten.", "erledigt", ago(300)),
    )
    /** Replies sent from the CMS: (contact request id, message). */
    val contactReplies = mutableListOf<Pair<String, String>>()
    /** n1-n3 public, n4 for members only, n5 hidden. */
    val news = listOf("Saisonstart ${seasons[0]}" to "Alle Mannschaften starten in die neue Saison.", "Vereinsmeisterschaften" to "Anmeldung bis Ende Oktober.",
        "Neue Hallenzeiten" to "Freitags bis 22 Uhr.", "Mitgliederversammlung" to "Die Einladung liegt im Mitgliederbereich.", "Sommerfest" to "Entwurf.")
        .mapIndexed { i, (t, c) -> NewsDto("n${i + 1}", t, "<p>$c</p>", i != 3, i == 4, null, ago(30L * i + 5), "Anna Admin") }.toMutableList()
    val termine = listOf(Triple(3, "Vorstandssitzung", "Verein"), Triple(6, "Heimspiel Herren I", "Punktspiel"), Triple(14, "Jugend-Rangliste", "Turnier"),
        Triple(30, "Sommerfest", "Verein")).map { (d, t, k) -> TerminDto(LocalDate.now().plusDays(d.toLong()).toString(), "19:00", t, "Sporthalle", k) }.toMutableList()
    var config = ConfigResponse("TTV Musterstadt", mail("info"), listOf("hero", "news", "intro"), SeitenDto(
        "<p>Willkommen beim TTV Musterstadt!</p>", "<p>Tischtennis für alle Altersklassen seit 1962.</p>", "<p>Vorsitz: Volker Vorstand</p>",
        "<p>Gegründet 1962 in der alten Turnhalle.</p>", "<p>§ 1 Name und Sitz</p>", "<p>TTV Musterstadt e.V., Hallenweg 1</p>",
        "<p>Training für Jugend und Erwachsene.</p>", "<p>Ein Satz geht bis 11 Punkte.</p>", "<h3>Verbände</h3><ul><li><a href=\"https://www.tischtennis.de\">DTTB</a></li></ul>",
        listOf(LinkSectionDto("Verbände", listOf(LinkItemDto("DTTB", "https://www.tischtennis.de"), LinkItemDto("ITTF", "https://www.ittf.com")))),
    ))
    /** CSV files as /api/cms/save-csv writes them: mannschaften_<season>.csv, spielplan.csv, vereinsmeisterschaften.csv, spielsysteme.csv. */
    val files = mutableMapOf<String, String>()
    /** Match plan per season. */
    val spielplan = mutableMapOf<String, List<SpielDto>>()
    val newsletterGroups = mutableListOf(NewsletterGroupDto("g1", "Vereinsnachrichten"), NewsletterGroupDto("g2", "Jugend"), NewsletterGroupDto("g3", "Turniere"))
    val subscriptions = mutableListOf(Subscription("fan@example.org", listOf("g1", "g3"), newId(), true), Subscription("eltern@example.org", listOf("g2"), newId(), true))
    val newsletters = mutableListOf(
        NewsletterDto("nl1", "Saisonauftakt", "<p>Die Saison beginnt!</p>", listOf("g1"), "versendet", ago(100), ago(99)),
        NewsletterDto("nl2", "Jugendturnier", "<p>Anmeldung ab sofort.</p>", listOf("g2", "g3"), "entwurf", ago(10)),
    )
    /** Sent newsletters: (newsletter id, recipient e-mail). */
    val sentNewsletterMails = mutableListOf<Pair<String, String>>()
    val members = LocalDate.now().let { d ->
        listOf("Anna Admin" to 45L, "Volker Vorstand" to 53L, "Max Mitglied" to 30L, "Lena Lang" to 17L, "Karl Kurz" to 66L)
            .mapIndexed { i, (n, age) -> MemberDto("m${i + 1}", n.substringBefore(' '), n.substringAfter(' '), d.minusYears(age).plusDays(9L * i + 3).toString(),
                listOf("admin", "vorstand", "mitglied").getOrNull(i)?.let(::mail), "0711 10$i", null, null, i != 4, i < 2, i != 4) }.toMutableList()
    }
    val qttr = mutableListOf(QttrValueDto("Anna Admin", 1650, 1642), QttrValueDto("Volker Vorstand", 1510, 1523), QttrValueDto("Max Mitglied", 1380, 1371),
        QttrValueDto("Lena Lang", 1295, 1302))
    var qttrUpdatedAt = LocalDate.now().withDayOfMonth(1).toString()
    val gallery = listOf("Vereinsheim" to 0x2e7d32, "Mannschaftsfoto" to 0x1565c0, "Sommerfest" to 0xf9a825, "Training intern" to 0x6a1b9a)
        .mapIndexed { i, (t, rgb) -> GalleryImage(newId(), t, "Foto: $t", i < 3, ago(i.toLong()), "image/png", png(rgb)) }.toMutableList()
    val membershipApplications = mutableListOf<Application>()

    init {
        val teams = listOf("Herren I;Bezirksliga;Dienstag;Volker Vorstand;Anna Admin", "Herren II;Kreisliga;Donnerstag;Max Mitglied;Karl Kurz",
            "Damen I;Bezirksklasse;Montag;Anna Admin;Lena Lang", "Jugend U15;Kreisliga Jugend;Freitag;Lena Lang").map { it.split(';') }
        seasons.forEachIndexed { s, season ->
            val shown = teams.take(4 - s)
            // 11 columns as CmsMannschaftRow reads them, then the players ("a;b") that Mannschaft reads
            files["mannschaften_$season.csv"] = "Mannschaft,Spielort,Tag,Uhrzeit,Mannschaftsführer,E-Mail,Telefon,Trainer,Trainer E-Mail,Trainer Telefon,Spielplan,Spieler\n" +
                shown.joinToString("\n") { t -> listOf(t[0], "Sporthalle", t[2], "19:30", t[3], mail("mf"), "0711 4711", "Tina Trainer", mail("trainer"), "0711 4712", "",
                    t.drop(3).joinToString(";")).joinToString(",") { "\"$it\"" } }
            // double round robin in a four-team league per team, six weeks in: first half played
            val rnd = Random(7L + s); val start = LocalDate.now().minusWeeks(6L + 52 * s)
            spielplan[season] = shown.flatMap { t ->
                val clubs = listOf(clubTeam(t[0]), "TTC Nordstadt", "SV Bergheim", "TSV Talbach"); val age = t[0].substringBefore(' ')
                clubs.flatMap { h -> clubs.filter { it != h }.map { h to it } }.mapIndexed { i, (h, g) ->
                    val date = start.plusWeeks(i.toLong()); val home = rnd.nextInt(10); val played = date < LocalDate.now()
                    SpielDto("${t[1]} $age", "%td.%<tm.%<tY 18:00".format(date), if (i < 6) "VR" else "RR", t[1], age, h, g, age, age,
                        if (played) "$home" else "", if (played) "${9 - home}" else "")
                }
            }
        }
        files["vereinsmeisterschaften.csv"] = "Jahr,Kategorie,Platz,Spieler1,Spieler2,Bemerkung,imageFilename1,imageFilename2\n" +
            listOf("2024,Herren Einzel,1,Volker Vorstand,", "2024,Damen Einzel,1,Lena Lang,", "2024,Doppel,1,Anna Admin,Max Mitglied", "2023,Herren Einzel,1,Max Mitglied,")
                .joinToString("\n") { "$it,,," }
        files["spielsysteme.csv"] = "Spielklasse,Spielsystem,Spieler,Beschreibung\nBezirksliga,Sechser-Paarkreuz,6,Bis 9 Punkte\n" +
            "Kreisliga,Vierer-Cup,4,Jeder gegen jeden\nJugend,Bundessystem,4,10 Spiele"
    }

    fun account(id: String?) = accounts.firstOrNull { it.id == id }
    fun accountByEmail(email: String?) = accounts.firstOrNull { it.email.equals(email?.trim(), ignoreCase = true) }
    /** Expires every access token issued so far: the next authenticated call gets a 401 and the app refreshes. */
    @Synchronized fun expireAccessTokens() = accessTokens.replaceAll { _, s -> s.copy(expiresAt = 0) }
    fun currentSeason() = files.keys.mapNotNull { ClubServer.SEASON_FILE.matchEntire(it)?.groupValues?.get(1) }.maxOrNull()

    private fun png(rgb: Int) = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB).let { img ->
        for (x in 0 until 64) for (y in 0 until 48) img.setRGB(x, y, if ((x / 8 + y / 8) % 2 == 0) rgb else 0xffffff)
        ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }
}
