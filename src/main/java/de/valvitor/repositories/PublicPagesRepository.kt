/*
 * Loads the club's public pages from ApiService and turns the raw responses into app data. Each
 * loader wraps its call in runCatching, so a non-success HTTP status, a missing body or a parse
 * error comes back as a failed Result instead of being thrown. The CSV helpers split text into
 * rows and cells. linkSections picks the config's link sections: the structured list first, then
 * sections scraped from the links HTML, then the built-in defaults.
 */
package de.valvitor.repositories

import de.valvitor.data.ApiService
import de.valvitor.data.ConfigResponse
import de.valvitor.data.LinkItemDto
import de.valvitor.data.LinkSectionDto
import javax.inject.Inject
import javax.inject.Singleton

/** Club pages: the config texts, the championships CSV and the playing-systems CSV. */
@Singleton
class PublicPagesRepository @Inject constructor(
    private val api: ApiService
) {
    suspend fun config(): Result<ConfigResponse> = runCatching {
        val response = api.config()
        // A non-success status becomes an IllegalStateException with this message inside the
        // failed Result.
        check(response.isSuccessful) { "Konfiguration konnte nicht geladen werden." }
        response.body() ?: error("Leere Antwort vom Server.")
    }

    suspend fun vereinsmeisterschaften(): Result<List<MeisterschaftResult>> = runCatching {
        val response = api.vereinsmeisterschaften()
        check(response.isSuccessful) { "Vereinsmeisterschaften konnten nicht geladen werden." }
        // A missing body is passed on as an empty string instead of failing.
        parseMeisterschaftenCsv(response.body()?.string().orEmpty())
    }

    /** The CSV rows, header row first. */
    suspend fun spielsysteme(): Result<List<List<String>>> = runCatching {
        val response = api.spielsysteme()
        check(response.isSuccessful) { "Spielsysteme konnten nicht geladen werden." }
        parseCsv(response.body()?.string().orEmpty())
    }
}

/**
 * Fallback sections, used only when neither the structured links nor the links HTML yield any
 * section.
 */
private val defaultLinkSections = listOf(
    LinkSectionDto(
        title = "Ergebnisse & Portale",
        items = listOf(
            LinkItemDto("MyTischtennis.de", "http://www.mytischtennis.de/public/home", "(offizielle QTTR-Werte)"),
            LinkItemDto("Click-tt Ergebnisse", "http://httv.click-tt.de/", "(offizieller Ergebnisdienst HTTV)"),
            LinkItemDto("Tischtennis Pur", "https://www.tischtennis-pur.de/", "(Informationen, Blogs und Tipps)"),
            LinkItemDto("Liveticker 2. und 3. TT-Bundesliga", "https://ticker.tt-news.com/")
        )
    ),
    LinkSectionDto(
        title = "Verbände",
        items = listOf(
            LinkItemDto("Hessischer Tischtennisverband (HTTV)", "http://www.httv.de/"),
            LinkItemDto("Deutscher Tischtennisbund (DTTB)", "http://www.tischtennis.de/aktuelles/"),
            LinkItemDto("European Table Tennis Union (ETTU)", "http://www.ettu.org/"),
            LinkItemDto("International Table Tennis Federation (ITTF)", "https://www.ittf.com/")
        )
    ),
    LinkSectionDto(
        title = "Regionale Links",
        items = listOf(
            LinkItemDto("Stadt Frankfurt", "http://www.frankfurt.de/"),
            LinkItemDto("Vereinsring Harheim", "http://www.harheim.com/")
        )
    ),
    LinkSectionDto(
        title = "Partner & Vereine",
        items = listOf(
            LinkItemDto("TTC OE Bad Homburg", "http://www.ttcoe.de/"),
            LinkItemDto(
                "SpVgg Steinkirchen e.V.",
                "https://www.spvgg-steinkirchen.de/menue-abteilungen/abteilungen/tischtennis"
            ),
            LinkItemDto(
                "Ergebnisse SpVgg Steinkirchen",
                "https://www.mytischtennis.de/clicktt/ByTTV/24-25/ligen/Bezirksklasse-A-Gruppe-2-IN-PAF/gruppe/466925/tabelle/gesamt/"
            )
        )
    )
)

internal fun parseCsv(csv: String): List<List<String>> {
    // Each physical line is parsed on its own. Blank lines and the quoted @odata.context line are
    // dropped, so empty input gives an empty list.
    return csv.lineSequence()
        .filter { it.isNotBlank() && !it.startsWith("\"@odata.context\"") }
        .map { parseCsvLine(it) }
        .toList()
}

/**
 * Splits one line at commas outside double quotes and trims each cell. For a,"b,""c""",d the
 * result is a, b,"c" and d: the inner comma stays, each doubled quote becomes one quote, and the
 * enclosing quotes are dropped. An empty line gives one empty cell, and a trailing comma adds an
 * empty last cell.
 */
internal fun parseCsvLine(line: String): List<String> {
    val cells = mutableListOf<String>()
    val current = StringBuilder()
    var inQuotes = false
    var index = 0
    while (index < line.length) {
        when (val char = line[index]) {
            '"' -> {
                // A doubled quote inside a quoted cell is an escaped quote character
                val nextIsQuote = inQuotes && index + 1 < line.length && line[index + 1] == '"'
                if (nextIsQuote) {
                    current.append('"')
                    index++
                } else {
                    inQuotes = !inQuotes
                }
            }
            ',' -> {
                if (inQuotes) current.append(char) else {
                    cells += current.toString().trim()
                    current.clear()
                }
            }
            else -> current.append(char)
        }
        // Coming after the extra step for an escaped quote, this advance skips both characters of
        // the pair.
        index++
    }
    // The text after the last separator is always flushed, so the result has at least one cell.
    cells += current.toString().trim()
    return cells
}

/**
 * Structured sections with a blank title or no items are discarded first. If any remain, they are
 * returned and the HTML is ignored.
 */
fun ConfigResponse.linkSections(): List<LinkSectionDto> {
    val structured = seiten.linksStructured
        .filter { it.title.isNotBlank() && it.items.isNotEmpty() }
    if (structured.isNotEmpty()) return structured

    return parseLinkSections(seiten.links).ifEmpty { defaultLinkSections }
}

private fun parseLinkSections(html: String): List<LinkSectionDto> {
    if (html.isBlank()) return emptyList()
    // A section runs from an h2 heading up to the next h2 tag or the end of the text, matched
    // lazily across lines.
    val sectionRegex = Regex("<h2[^>]*>(.*?)</h2>(.*?)(?=<h2[^>]*>|$)", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
    val listItemRegex = Regex("<li[^>]*>(.*?)</li>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
    val anchorRegex = Regex("<a[^>]*href=[\"']([^\"']+)[\"'][^>]*>(.*?)</a>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))

    return sectionRegex.findAll(html).mapNotNull { sectionMatch ->
        val title = sectionMatch.groupValues[1].stripHtml()
        val body = sectionMatch.groupValues[2]
        val items = listItemRegex.findAll(body).mapNotNull { itemMatch ->
            val raw = itemMatch.groupValues[1]
            val anchor = anchorRegex.find(raw) ?: return@mapNotNull null
            val url = anchor.groupValues[1].trim()
            val label = anchor.groupValues[2].stripHtml()
            // The note is whatever the item holds besides the anchor. For example, <li><a
            // href="u">Club</a> (Info)</li> gives label Club and note (Info).
            val note = raw.replace(anchor.value, "").stripHtml()
            LinkItemDto(label = label, url = url, note = note)
        }.toList()
        // Sections without a readable title or without any anchored list item are left out.
        if (title.isBlank() || items.isEmpty()) null else LinkSectionDto(title, items)
    }.toList()
}

internal fun String.stripHtml(): String {
    // Tags are removed before entities are decoded. Runs of whitespace then collapse to one space
    // and the ends are trimmed.
    return replace(Regex("<[^>]*>"), "")
        .replace("&amp;", "&")
        .replace("&quot;", "\"")
        .replace("&#39;", "'")
        .replace("&nbsp;", " ")
        .replace(Regex("\\s+"), " ")
        .trim()
}
