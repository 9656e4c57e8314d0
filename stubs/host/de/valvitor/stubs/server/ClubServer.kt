// Stand-in for the club's HTTP server: serves on 127.0.0.1 exactly the endpoints ApiService declares
// plus SessionRefresher's POST /api/auth/refresh (and the URLs it hands out itself: gallery images,
// the membership PDF), backed by the in-memory ClubStore. The app's DTOs are (de)serialized as they
// are, so JSON names are their property names. Use: `val baseUrl = server.start()`, `server.stop()`.
package de.valvitor.stubs.server

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import de.valvitor.data.*
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.util.Base64
import java.util.concurrent.Executors

class Fail(val code: Int, message: String) : Exception(message)
fun fail(code: Int, message: String = mapOf(400 to "Ungültige Anfrage.", 401 to "Nicht angemeldet.", 403 to "Keine Berechtigung.",
    404 to "Nicht gefunden.", 409 to "Bereits vorhanden.")[code]!!): Nothing = throw Fail(code, message)
fun need(ok: Boolean, code: Int = 400) { if (!ok) fail(code) }
class Reply(val code: Int, val type: String, val bytes: ByteArray)
class Call(val query: Map<String, String>, val headers: Map<String, String>, val body: ByteArray, val params: List<String>) {
    fun q(name: String) = query[name]?.takeIf { it.isNotBlank() }
}

class ClubServer(val store: ClubStore = ClubStore()) {
    val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private var http: HttpServer? = null
    /** "http://127.0.0.1:PORT/" once started. */
    var baseUrl = ""
        private set
    private val routes = mutableListOf<Triple<String, Regex, Call.() -> Reply>>()

    fun start(): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { handle(it) }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "club-server").apply { isDaemon = true } }
        server.start()
        http = server
        baseUrl = "http://127.0.0.1:${server.address.port}/"
        return baseUrl
    }

    fun stop() { http?.stop(0); http = null }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")
    private fun handle(ex: HttpExchange) {
        val reply = try {
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
                .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }
            val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
            val body = ex.requestBody.readBytes()
            val hits = routes.mapNotNull { (m, re, h) -> re.matchEntire(ex.requestURI.rawPath)?.let { Triple(m, it, h) } }
            val (_, match, handler) = hits.firstOrNull { it.first == ex.requestMethod } ?: fail(if (hits.isEmpty()) 404 else 405, "Nicht gefunden.")
            synchronized(store) { Call(query, headers, body, match.groupValues.drop(1).map(::decode)).handler() }
        } catch (e: Fail) {
            json(AuthMessageResponse(false, e.message), e.code)
        } catch (e: Exception) {
            json(AuthMessageResponse(false, "Ungültige Anfrage: ${e.message}"), 400)
        }
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.code, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
        ex.responseBody.use { it.write(reply.bytes) }
    }

    /** A route: "METHOD /path/{param}". */
    private fun on(route: String, handler: Call.() -> Reply) {
        routes += Triple(route.substringBefore(' '), Regex(route.substringAfter(' ').replace(Regex("\\{\\w+}"), "([^/]+)")), handler)
    }

    private fun json(value: Any?, code: Int = 200) =
        Reply(code, "application/json; charset=utf-8", moshi.adapter(Any::class.java).toJson(value).toByteArray())
    private fun msg(message: String) = json(AuthMessageResponse(true, message))
    private fun csv(text: String?) = Reply(200, "text/csv; charset=utf-8", (text ?: fail(404)).toByteArray())
    private inline fun <reified T> Call.read(): T = moshi.adapter(T::class.java).fromJson(String(body)) ?: fail(400)
    private fun Call.map() = read<Map<String, Any?>>()
    private fun <T> MutableList<T>.at(p: (T) -> Boolean) = indexOfFirst(p).takeIf { it >= 0 } ?: fail(404)
    private fun <T> MutableList<T>.delete(p: (T) -> Boolean) = msg("Gelöscht.").also { need(removeIf(p), 404) }

    // ----- authentication -----
    private fun Call.token() = headers["authorization"]?.removePrefix("Bearer ")?.trim()
    /** The signed-in account; 401 without a valid, unexpired access token. */
    private fun Call.user(): Account {
        val s = token()?.let { store.accessTokens[it] }?.takeIf { it.expiresAt >= System.currentTimeMillis() } ?: fail(401)
        return store.account(s.accountId) ?: fail(401)
    }
    private fun Call.optUser() = runCatching { user() }.getOrNull()
    private fun Call.role(vararg roles: String) = user().also { u -> if (u.roles.none { it in roles }) fail(403) }
    /** The whole CMS (NavigationUiState.canAccessFullCms). */
    private fun Call.admin() = role("admin")
    /** Newsletter, contact requests, gallery upload (canAccessNewsletter/-ContactRequests, GalleryViewModel). */
    private fun Call.board() = role("admin", "vorstand")

    private fun issue(a: Account): LoginResponse {
        val access = newId(); val refresh = newId()
        store.accessTokens[access] = Session(a.id, System.currentTimeMillis() + store.accessTokenTtlMs)
        store.refreshTokens[refresh] = a.id
        return LoginResponse(true, "Angemeldet.", access, refresh, AuthUser(a.id, a.name, a.email, a.roles))
    }
    private fun b64(s: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(s.toByteArray())
    /** The challenge of a WebAuthn credential's clientDataJSON of the given type. */
    private fun challenge(cred: Map<*, *>, type: String): String {
        val raw = (cred["response"] as? Map<*, *>)?.get("clientDataJSON") as? String ?: fail(400)
        val data = moshi.adapter(Map::class.java).fromJson(String(Base64.getUrlDecoder().decode(raw)))!!
        need(data["type"] == type)
        return data["challenge"] as? String ?: fail(400)
    }
    private fun keys(id: String) = store.passkeys.filter { it.accountId == id }.map { mapOf("type" to "public-key", "id" to it.id) }

    private fun Account.profile(message: String? = null) = ProfileResponse(true, message, name, email, phone, birthDate, visibility)
    /** The member as other members see it (admins, who edit members, get the whole record): what the account with the member's e-mail does not share is left out. */
    private fun shared(m: MemberDto) = store.accountByEmail(m.email)?.visibility?.let { v ->
        m.copy(email = m.email.takeIf { v.showEmail }, phone = m.phone.takeIf { v.showPhone }, address = m.address.takeIf { v.showAddress },
            geburtsdatum = m.geburtsdatum.takeIf { v.showBirthday }.orEmpty(), showBirthday = m.showBirthday && v.showBirthday)
    } ?: m
    private fun groupIds(given: List<String>?) = given.orEmpty().mapNotNull { g -> store.newsletterGroups.firstOrNull { it.id == g || it.name == g }?.id }
        .ifEmpty { store.newsletterGroups.map { it.id } }
    private fun groups() = NewsletterGroupsResponse(true, store.newsletterGroups.map { g ->
        g.copy(subscriberCount = store.subscriptions.count { it.confirmed && g.id in it.groups }) })
    private fun image(i: GalleryImage) = PublicGalleryImageDto(i.id, "${baseUrl}api/galerie/bild/${i.id}", i.title, i.description, i.isPublic, i.createdAt)
    private fun expired(at: String?) = at != null && at.take(10) < LocalDate.now().toString()
    private fun season(s: String?) = s ?: store.currentSeason() ?: fail(404)

    init { with(store) {
        on("POST /api/auth/login") {
            val r = read<LoginRequest>()
            val a = accountByEmail(r.email)?.takeIf { it.password == r.password } ?: fail(401, "E-Mail oder Passwort ist falsch.")
            if (!a.active) fail(403, "Ihr Konto ist noch nicht freigeschaltet.")
            json(issue(a))
        }
        on("POST /api/auth/logout") {
            refreshTokens.remove(read<LogoutRequest>().refreshToken)
            accessTokens.remove(token())
            msg("Abgemeldet.")
        }
        on("POST /api/auth/refresh") {
            val id = refreshTokens.remove(read<RefreshRequest>().refreshToken) ?: fail(401)
            json(issue(account(id)?.takeIf { it.active } ?: fail(401)))
        }
        on("POST /api/auth/register") {
            val r = read<RegistrationRequest>()
            need(r.name.isNotBlank() && '@' in r.email && r.password.length >= 8)
            need(accountByEmail(r.email) == null, 409)
            accounts += Account(newId(), r.email.trim(), r.password, r.name.trim(), listOf("mitglied"), active = false)
            msg("Registrierung erfolgreich. Ihr Konto wird nach Prüfung freigeschaltet.")
        }
        on("POST /api/auth/reset-password") {
            val email = read<ResetPasswordRequest>().email.trim()
            need('@' in email)
            val a = accountByEmail(email)
            passwordResetAttempts += PasswordResetAttemptDto(email, now(), a?.active == true,
                if (a == null) "Keine Benutzer gefunden" else if (!a.active) "Konto nicht freigeschaltet" else null)
            msg("Falls das Konto existiert, wurde ein Link zum Zurücksetzen gesendet.")
        }
        on("GET /api/auth/status") {
            if (token() == null) json(AuthStatusResponse())
            else user().run { json(AuthStatusResponse(true, roles.firstOrNull(), roles, AuthUser(id, name, email, roles))) }
        }
        // Passkeys: WebAuthn options out, the authenticator's JSON back; credential id and challenge are checked.
        on("POST /api/auth/passkeys/registration-options") {
            val u = user(); val challenge = b64(newId())
            registrationChallenges[challenge] = u.id to read<PasskeyRegistrationOptionsRequest>().name
            json(mapOf("challenge" to challenge, "rp" to mapOf("id" to RP_ID, "name" to config.vereinName),
                "user" to mapOf("id" to b64(u.id), "name" to u.email, "displayName" to u.name),
                "pubKeyCredParams" to listOf(-7, -257).map { mapOf("type" to "public-key", "alg" to it) }, "timeout" to 60000,
                "attestation" to "none", "excludeCredentials" to keys(u.id),
                "authenticatorSelection" to mapOf("residentKey" to "required", "userVerification" to "preferred")))
        }
        on("POST /api/auth/passkeys/register") {
            val u = user(); val cred = map()
            val (owner, name) = registrationChallenges.remove(challenge(cred, "webauthn.create"))?.takeIf { it.first == u.id }
                ?: fail(400)
            val id = cred["id"] as? String ?: fail(400)
            need(passkeys.none { it.id == id }, 409)
            passkeys += Passkey(id, owner, name?.ifBlank { null } ?: "Passkey ${keys(u.id).size + 1}", now())
            msg("Passkey gespeichert.")
        }
        on("POST /api/auth/passkeys/authentication-options") {
            val a = read<PasskeyAuthenticationOptionsRequest>().email?.ifBlank { null }?.let { accountByEmail(it) ?: fail(404) }
            val challenge = b64(newId())
            authenticationChallenges[challenge] = a?.id.orEmpty()
            json(mapOf("challenge" to challenge, "rpId" to RP_ID, "timeout" to 60000, "userVerification" to "preferred", "allowCredentials" to keys(a?.id.orEmpty())))
        }
        on("POST /api/auth/passkeys/login") {
            val cred = map()
            val bound = authenticationChallenges.remove(challenge(cred, "webauthn.get")) ?: fail(401)
            val key = passkeys.firstOrNull { it.id == cred["id"] } ?: fail(401)
            val handle = (cred["response"] as Map<*, *>)["userHandle"] as? String
            need(bound in listOf("", key.accountId) && handle in listOf(null, b64(key.accountId)), 401)
            json(issue(account(key.accountId)?.takeIf { it.active } ?: fail(403, "Ihr Konto ist noch nicht freigeschaltet.")))
        }
        on("GET /api/auth/passkeys/list") {
            val u = user()
            json(PasskeysResponse(true, passkeys.filter { it.accountId == u.id }.map { PasskeyDto(it.id, it.name, it.createdAt) }))
        }
        on("POST /api/auth/passkeys/remove") {
            val u = user(); val id = read<RemovePasskeyRequest>().id
            passkeys.delete { it.id == id && it.accountId == u.id }
        }
        // Profile, notification settings, push tokens
        on("GET /api/profile") { json(user().profile()) }
        on("PUT /api/profile") {
            val u = user(); val r = read<ProfileUpdateRequest>()
            need(r.name.isNotBlank() && '@' in r.email)
            need(accountByEmail(r.email).let { it == null || it === u }, 409)
            r.newPassword?.ifBlank { null }?.let {
                if (r.currentPassword != u.password) fail(400, "Das aktuelle Passwort ist falsch.")
                need(it.length >= 8)
                u.password = it
            }
            u.name = r.name.trim(); u.email = r.email.trim(); u.phone = r.phone; u.birthDate = r.birthDate; u.visibility = r.visibility
            json(u.profile("Profil gespeichert."))
        }
        on("GET /api/profile/notifications") { json(NotificationSettingsResponse(true, null, user().notifications)) }
        on("PUT /api/profile/notifications") {
            val u = user(); u.notifications = read()
            json(NotificationSettingsResponse(true, "Einstellungen gespeichert.", u.notifications))
        }
        on("POST /api/profile/push-token") {
            val u = user(); val r = read<PushTokenRequest>()
            need(r.token.isNotBlank())
            pushTokens[r.token] = u.id
            msg("Gerät registriert.")
        }
        // Public pages
        on("POST /api/contact") {
            val r = read<ContactRequest>()
            need(r.name.isNotBlank() && '@' in r.email && r.message.isNotBlank())
            contactRequests += ContactRequestDto(newId(), r.name.trim(), r.email.trim(), r.subject.trim(), r.message.trim(), "offen", now())
            json(ContactResponse(true, "Vielen Dank! Ihre Nachricht wurde gesendet."))
        }
        on("GET /api/hero-images") { json(HeroImagesResponse(true, gallery.filter { it.isPublic }.take(3).map { HeroImageDto(image(it).url, it.title) })) }
        on("GET /api/config") { json(config) }
        on("PUT /api/config") { admin(); config = read(); json(config) }
        on("GET /api/news-public") {
            json(NewsPublicResponse(true, news.filter { it.isPublic && !it.isHidden && !expired(it.expiresAt) }.sortedByDescending { it.createdAt }))
        }
        on("GET /api/mitgliederbereich/qttr") { user(); json(QttrValuesResponse(true, qttr.sortedByDescending { it.qttr }, qttrUpdatedAt)) }
        on("GET /api/mannschaften") {
            csv(q("season")?.let { files["mannschaften_$it.csv"] } ?: files["mannschaften.csv"] ?: files["mannschaften_${season(null)}.csv"])
        }
        on("GET /api/mannschaften/seasons") {
            val current = currentSeason()
            json(MannschaftenSeasonsResponse(true, files.keys.mapNotNull { SEASON_FILE.matchEntire(it)?.groupValues?.get(1) }.sortedDescending(), current, current))
        }
        on("GET /api/spielplan") {
            val s = season(q("season"))
            val games = spielplan[s] ?: fail(404)
            json(SpielplanResponse(true, null, SPIELPLAN_HEADERS, games, s, spielplan.keys.sortedDescending().map { SeasonDto(it, "Saison $it") }))
        }
        on("GET /api/spielplan/table") {
            val s = season(q("season")); val team = q("team") ?: fail(400)
            val games = spielplan[s].orEmpty()
            val name = games.flatMap { listOf(it.heimMannschaft, it.gastMannschaft) }.firstOrNull { slug(it) == slug(team) || slug(it) == slug(clubTeam(team)) }
                ?: fail(404)
            val own = games.filter { it.heimMannschaft == name || it.gastMannschaft == name }
            val league = games.filter { it.staffel == own.first().staffel && it.spieleHeim.isNotBlank() }
            val rows = league.flatMap { listOf(it.heimMannschaft, it.gastMannschaft) }.distinct().map { c ->
                val played = league.filter { it.heimMannschaft == c || it.gastMannschaft == c }
                val won = played.count { (it.spieleHeim.toInt() > it.spieleGast.toInt()) == (it.heimMannschaft == c) }
                TableRowDto(won, c, played.size, "${2 * won}:${2 * (played.size - won)}")
            }.sortedByDescending { it.platz }.mapIndexed { i, r -> r.copy(platz = i + 1) }
            json(TeamTableResponse(true, null, name, s, rows, own))
        }
        on("GET /data/spielsysteme.csv") { csv(files["spielsysteme.csv"]) }
        on("GET /api/vereinsmeisterschaften") { csv(files["vereinsmeisterschaften.csv"]) }
        on("GET /api/termine") { json(TermineResponse(true, termine.sortedBy { it.datum + it.uhrzeit.orEmpty() })) }
        // Newsletter: public subscription confirmed by token, CMS newsletters and groups
        on("GET /api/newsletter/groups/public-list") { json(groups()) }
        on("POST /api/newsletter/subscribe") {
            val r = read<NewsletterSubscriptionRequest>()
            need('@' in r.email)
            subscriptions += Subscription(r.email.trim(), groupIds(r.groups), newId())
            msg("Bitte bestätigen Sie die Anmeldung über den Link in der E-Mail.")
        }
        on("POST /api/newsletter/unsubscribe-by-email") {
            val r = read<NewsletterSubscriptionRequest>()
            val drop = if (r.groups.isNullOrEmpty()) null else groupIds(r.groups)
            val own = subscriptions.filter { it.email.equals(r.email.trim(), true) }.ifEmpty { fail(404) }
            own.forEach { s -> subscriptions.remove(s); s.groups.filter { drop != null && it !in drop }.ifEmpty { null }?.let { subscriptions += s.copy(groups = it) } }
            msg("Sie wurden vom Newsletter abgemeldet.")
        }
        on("GET /api/newsletter/confirm") {
            (subscriptions.firstOrNull { it.token == q("token") } ?: fail(400)).confirmed = true
            msg("Ihre Newsletter-Anmeldung ist bestätigt.")
        }
        on("GET /api/newsletter/list") { board(); json(NewsletterListResponse(true, newsletters.sortedByDescending { it.createdAt })) }
        on("POST /api/newsletter/create") {
            board(); val r = read<NewsletterCreateRequest>()
            need(r.subject.isNotBlank())
            val n = NewsletterDto(newId(), r.subject, r.content, r.groupIds, "entwurf", now())
            newsletters += n
            json(NewsletterCreateResponse(true, "Newsletter gespeichert.", n.id))
        }
        on("PUT /api/newsletter/{id}") {
            board(); val m = map(); val i = newsletters.at { it.id == params[0] }; val n = newsletters[i]
            newsletters[i] = n.copy(subject = m["subject"] as? String ?: n.subject, content = m["content"] as? String ?: n.content,
                groupIds = (m["groupIds"] as? List<*>)?.map { it.toString() } ?: n.groupIds)
            json(NewsletterCreateResponse(true, "Newsletter aktualisiert.", n.id))
        }
        on("POST /api/newsletter/{id}/send") {
            board(); val i = newsletters.at { it.id == params[0] }; val n = newsletters[i]
            need(n.sentAt == null, 409)
            val to = subscriptions.filter { s -> s.confirmed && s.groups.any { it in n.groupIds } }.map { it.email.lowercase() }.distinct()
            to.forEach { sentNewsletterMails += n.id to it }
            newsletters[i] = n.copy(status = "versendet", sentAt = now())
            json(NewsletterSendResponse(true, "Newsletter an ${to.size} Empfänger versendet.", to.size))
        }
        on("DELETE /api/newsletter/{id}") { board(); newsletters.delete { it.id == params[0] } }
        on("GET /api/newsletter/groups/list") { board(); json(groups()) }
        on("POST /api/newsletter/groups/create") {
            board(); val m = map()
            newsletterGroups += NewsletterGroupDto(newId(), (m["name"] as? String)?.ifBlank { null } ?: fail(400), m["description"] as? String)
            msg("Gruppe erstellt.")
        }
        on("PUT /api/newsletter/groups/{id}") {
            board(); val m = map(); val i = newsletterGroups.at { it.id == params[0] }; val g = newsletterGroups[i]
            newsletterGroups[i] = g.copy(name = (m["name"] as? String)?.ifBlank { null } ?: g.name, description = if ("description" in m) m["description"] as? String else g.description)
            msg("Gruppe aktualisiert.")
        }
        on("DELETE /api/newsletter/groups/{id}") { board(); newsletterGroups.delete { it.id == params[0] } }
        // CMS: contact requests, users, password-reset diagnostics, CSV files
        on("GET /api/cms/contact-requests") { board(); json(contactRequests.sortedByDescending { it.createdAt }) }
        on("POST /api/cms/contact-requests/{id}/reply") {
            board(); val text = read<ApiService.ContactReplyRequest>().message
            need(text.isNotBlank())
            val i = contactRequests.at { it.id == params[0] }
            contactReplies += params[0] to text
            contactRequests[i] = contactRequests[i].copy(status = "beantwortet")
            json(ContactResponse(true, "Antwort an ${contactRequests[i].email} gesendet."))
        }
        on("PATCH /api/cms/contact-requests/{id}/toggle-status") {
            board(); val i = contactRequests.at { it.id == params[0] }
            val c = contactRequests[i].let { it.copy(status = if (it.status == "erledigt") "offen" else "erledigt") }
            contactRequests[i] = c
            json(ContactResponse(true, "Status: ${c.status}"))
        }
        on("GET /api/cms/users/list") { admin(); json(CmsUsersResponse(true, accounts.map { CmsUserDto(it.id, it.name, it.email, it.roles, it.active) })) }
        on("PUT /api/cms/users/update-active") {
            admin(); val r = read<ApiService.UpdateUserActiveRequest>()
            (account(r.id) ?: fail(404)).active = r.active
            msg(if (r.active) "Benutzer freigeschaltet." else "Benutzer deaktiviert.")
        }
        on("PUT /api/cms/users/update-roles") {
            admin(); val r = read<ApiService.UpdateUserRolesRequest>()
            (account(r.id) ?: fail(404)).roles = r.roles.filter { it.isNotBlank() }.distinct()
            msg("Rollen aktualisiert.")
        }
        on("POST /api/cms/users/resend-invite") {
            admin(); val a = account(q("id")) ?: fail(404)
            invites += a.id
            msg("Einladung erneut an ${a.email} gesendet.")
        }
        on("GET /api/cms/password-reset-diagnostics") {
            admin(); val email = q("email")?.trim()?.ifBlank { null }; val failedOnly = q("failedOnly") != "false"
            val since = Instant.now().minusSeconds(72 * 3600).toString()
            json(PasswordResetDiagnosticsResponse(true,
                passwordResetAttempts.filter { it.createdAt!! > since && (email == null || it.email.contains(email, true)) && !(failedOnly && it.success) }.sortedByDescending { it.createdAt },
                accounts.filter { email != null && it.email.contains(email, true) }.map { PasswordResetMatchingUserDto(it.id, it.name, it.email) }, 72, email))
        }
        on("POST /api/cms/save-csv") {
            admin(); val r = read<SaveCsvRequest>()
            need(r.filename.endsWith(".csv") && ".." !in r.filename)
            files[r.filename] = r.content
            json(SaveCsvResponse(true, "${r.filename} gespeichert."))
        }
        on("POST /api/cms/import-spielplan") {
            admin(); val lines = files["spielplan.csv"]?.lines()?.filter { it.isNotBlank() } ?: fail(404)
            val (head, rows) = lines.map { l -> l.split(';').map { it.trim().removeSurrounding("\"").replace("\"\"", "\"") } }.let { it[0] to it.drop(1) }
            val games = rows.map { row -> val v = SPIELPLAN_HEADERS.map { row.getOrElse(head.indexOf(it)) { "" } }
                SpielDto(v[0], v[1], v[2].ifBlank { null }, v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10]) }
            spielplan[season(null)] = games
            msg("${games.size} Spiele importiert.")
        }
        // Member news and dates (written from the CMS)
        on("GET /api/news") {
            val all = "admin" in user().roles
            json(NewsResponse(true, news.filter { all || !it.isHidden && !expired(it.expiresAt) }.sortedByDescending { it.createdAt }))
        }
        on("POST /api/news") {
            val u = admin(); val r = read<NewsSaveRequest>()
            need(r.title.isNotBlank())
            if (r.id.isNullOrBlank()) news += NewsDto(newId(), r.title, r.content, r.isPublic, r.isHidden, r.expiresAt, now(), u.name)
            else news.at { it.id == r.id }.let { news[it] = news[it].copy(title = r.title, content = r.content, isPublic = r.isPublic, isHidden = r.isHidden, expiresAt = r.expiresAt) }
            msg("News gespeichert.")
        }
        on("DELETE /api/news") { admin(); news.delete { it.id == q("id") } }
        on("GET /api/termine-manage") { admin(); json(TermineManageResponse(true, termine.sortedBy { it.datum })) }
        on("POST /api/termine-manage") {
            admin(); val t = read<TerminDto>()
            need(t.datum.isNotBlank() && t.titel.isNotBlank())
            termine += t
            msg("Termin gespeichert.")
        }
        on("DELETE /api/termine-manage") {
            admin(); termine.delete { it.datum == q("datum") && it.titel == q("titel") && it.uhrzeit.orEmpty() == query["uhrzeit"].orEmpty()
                && it.beschreibung.orEmpty() == query["beschreibung"].orEmpty() && (it.kategorie ?: "Sonstiges") == (query["kategorie"] ?: "Sonstiges") }
        }
        // Members' area
        on("GET /api/members") { val all = "admin" in user().roles; json(MembersResponse(true, members.map { if (all) it else shared(it) }.sortedBy { it.lastName + it.firstName })) }
        on("POST /api/members") {
            admin(); val r = read<ApiService.MemberSaveRequest>()
            need(r.firstName.isNotBlank() && r.lastName.isNotBlank())
            val m = MemberDto(r.id ?: newId(), r.firstName.trim(), r.lastName.trim(), r.geburtsdatum, r.email, r.phone, r.address, r.notes, r.isMannschaftsspieler, r.hasHallKey, r.showBirthday)
            if (r.id == null) members += m else members[members.at { it.id == r.id }] = m
            msg("Mitglied gespeichert.")
        }
        on("DELETE /api/members") { admin(); val id = map()["id"]; members.delete { it.id == id } }
        on("POST /api/members/bulk") {
            admin(); var added = 0
            val all = read<ApiService.BulkImportRequest>().members
            all.forEach { m ->
                val (f, l, g) = listOf("firstName", "lastName", "geburtsdatum").map { m[it].orEmpty().trim() }
                if (f.isNotBlank() && l.isNotBlank() && members.none { it.firstName == f && it.lastName == l && it.geburtsdatum == g }) {
                    added++; members += MemberDto(newId(), f, l, g, m["email"], m["phone"], m["address"])
                }
            }
            json(ApiService.BulkImportResponse(true, mapOf("importiert" to added, "übersprungen" to all.size - added)))
        }
        on("POST /api/members/toggle-mannschaftsspieler") {
            admin(); val id = map()["memberId"]; val i = members.at { it.id == id }
            members[i] = members[i].run { copy(isMannschaftsspieler = !isMannschaftsspieler) }
            json(mapOf("success" to true, "isMannschaftsspieler" to members[i].isMannschaftsspieler))
        }
        on("GET /api/birthdays") {
            user(); val today = LocalDate.now()
            json(BirthdaysResponse(true, members.map(::shared).filter { it.showBirthday }.mapNotNull { m ->
                val born = runCatching { LocalDate.parse(m.geburtsdatum) }.getOrNull() ?: return@mapNotNull null
                val next = born.withYear(today.year).let { if (it < today) it.plusYears(1) else it }
                BirthdayDto("${m.firstName} ${m.lastName}", next.toString(), next.year - born.year)
            }.sortedBy { it.date }))
        }
        // Gallery: images are stored as uploaded and served back under api/galerie/bild/{id}
        on("GET /api/galerie") { json(gallery.filter { it.isPublic }.map(::image)) }
        on("GET /api/galerie/list") {
            val all = optUser() != null; val page = q("page")?.toInt() ?: 1; val per = q("perPage")?.toInt() ?: 60
            val list = gallery.filter { all || it.isPublic }.sortedByDescending { it.createdAt }
            json(GalleryListResponse(true, list.drop((page - 1) * per).take(per).map(::image), page, per, list.size))
        }
        on("POST /api/galerie/upload") {
            board(); val parts = multipart()
            val (given, bytes) = parts.values.firstOrNull { it.third } ?: fail(400)
            val type = given?.takeIf { it.startsWith("image/") } ?: URLConnection.guessContentTypeFromStream(bytes.inputStream())
            need(type?.startsWith("image/") == true)
            val text = { n: String -> parts[n]?.second?.toString(Charsets.UTF_8)?.trim() }
            val img = GalleryImage(newId(), text("title"), text("description"), text("isPublic") == "true", now(), type, bytes)
            gallery += img
            json(GalleryUploadResponse(true, "Bild hochgeladen.", image(img)))
        }
        on("GET /api/galerie/bild/{id}") {
            val img = gallery.firstOrNull { it.id == params[0] && (it.isPublic || optUser() != null) } ?: fail(404)
            Reply(200, img.contentType, img.bytes)
        }
        // Membership application: a real PDF, fetched with its download token
        on("POST /api/membership/generate-pdf") {
            val r = read<MembershipRequest>()
            if (r.firstName.isBlank() || r.lastName.isBlank() || !r.email.contains('@')) fail(400, "Bitte Vorname, Nachname und eine gültige E-Mail-Adresse angeben.")
            val app = Application(newId(), r, newId(), pdf(listOf("Beitrittserklärung ${config.vereinName}", "Name: ${r.firstName} ${r.lastName}",
                "Geburtsdatum: ${r.birthDate}", "Anschrift: ${r.address}", "E-Mail: ${r.email}", "Telefon: ${r.phone}",
                "Mitgliedschaft: ${r.membershipType}", "IBAN: ${r.iban}", "Kontoinhaber: ${r.accountHolder}", "Eingang: ${LocalDate.now()}")))
            membershipApplications += app
            json(MembershipResponse(true, "Beitrittsformular erfolgreich erstellt.", "${baseUrl}api/membership/pdf/${app.id}", app.token))
        }
        on("GET /api/membership/pdf/{id}") {
            val app = membershipApplications.firstOrNull { it.id == params[0] } ?: fail(404)
            need(headers["x-membership-download-token"] == app.token, 403)
            Reply(200, "application/pdf", app.pdf)
        }
    } }

    /** Multipart form parts: name -> (content type, bytes, has a file name). */
    private fun Call.multipart(): Map<String, Triple<String?, ByteArray, Boolean>> {
        val boundary = headers["content-type"]?.substringAfter("boundary=", "")?.trim('"')?.ifBlank { null } ?: fail(400)
        return String(body, Charsets.ISO_8859_1).split("--$boundary").drop(1).filter { !it.startsWith("--") }.associate { part ->
            val (head, data) = part.removePrefix("\r\n").split("\r\n\r\n", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            (Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: "") to
                Triple(Regex("(?i)content-type:\\s*([^\\s;]+)").find(head)?.groupValues?.get(1), data.removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1), "filename=" in head)
        }
    }

    companion object {
        val SEASON_FILE = Regex("mannschaften_(.+)\\.csv")
        val SPIELPLAN_HEADERS = listOf("Staffel", "Termin", "Runde", "Liga", "Altersklasse", "HeimMannschaft", "GastMannschaft",
            "HeimMannschaftAltersklasse", "GastMannschaftAltersklasse", "SpieleHeim", "SpieleGast")

        /** A one-page PDF (Helvetica, WinAnsi) with the given lines. */
        fun pdf(lines: List<String>): ByteArray {
            val text = lines.mapIndexed { i, l -> "BT /F1 ${if (i == 0) 16 else 11} Tf 56 ${780 - i * 24} Td (${l.replace(Regex("[()\\\\]"), "\\\\$0")}) Tj ET" }.joinToString("\n")
            val objs = listOf("<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length ${text.length}>>stream\n$text\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica/Encoding/WinAnsiEncoding>>")
            val out = StringBuilder("%PDF-1.4\n"); val offsets = objs.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
            val xref = out.length
            out.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n").append(offsets.joinToString("") { "%010d 00000 n \n".format(it) })
            out.append("trailer\n<</Size ${objs.size + 1}/Root 1 0 R>>\nstartxref\n$xref\n%%EOF\n")
            return out.toString().toByteArray(Charsets.ISO_8859_1)
        }
    }
}
