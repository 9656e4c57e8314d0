/*
 * Plain unit tests for the CSV helpers and for building the link sections from the site config.
 * They check that team rows written as CSV read back cell for cell, and that link sections come
 * from structured data first, then from the links HTML, and finally from a default.
 */
package de.valvitor.repositories

import de.valvitor.data.ConfigResponse
import de.valvitor.data.LinkItemDto
import de.valvitor.data.LinkSectionDto
import de.valvitor.data.SeitenDto
import org.junit.Assert.assertEquals
import org.junit.Test

class CsvTest {
    /**
     * Maps the 11 cells by position onto the row's constructor.
     */
    private fun row(c: List<String>) = CmsMannschaftRow(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10])

    @Test fun teamsCsvReadsBackTheRowsItWrote() {
        val cells = listOf(
            listOf("Herren I", "Halle, Eingang \"Süd\"", "Di", "19:30", "A \"B\"", "a@x.de", "1", "T", "t@x.de", "2", "https://x.de/?a=1,2"),
            listOf("Damen", "Halle\nHallenweg 1", "", "\"", ",", "", "", "", "", "", ""),
        )
        // Line breaks inside cells come back as spaces, and each parsed row has one extra empty
        // column. drop(1) removes the header row.
        val expected = cells.map { r -> r.map { it.replace('\n', ' ') } + "" }
        assertEquals(expected, parseCsv(cells.map(::row).toMannschaftenCsv()).drop(1))
        // Cells holding the delimiter or a quote are quoted, and inner quotes are doubled.
        assertEquals("\"a;b\";\"c\"\"d\"", listOf("a;b", "c\"d").toCsvRow(";"))
    }

    @Test fun linkSectionsComeFromStructuredThenHtmlThenDefaults() {
        val own = LinkSectionDto("Vereine", listOf(LinkItemDto("TTC", "https://ttc.example")))
        val html = "<p>Vorwort</p><h2>Verb&amp;ände</h2><ul><li><a href=\"https://httv.de\">HTTV</a> (Ergebnisse)</li><li>ohne Link</li></ul>" +
            "<h2>Leer</h2><ul><li>nichts</li></ul>"
        fun sections(html: String, vararg structured: LinkSectionDto) =
            ConfigResponse(seiten = SeitenDto(links = html, linksStructured = structured.toList())).linkSections()
        // A structured section with a blank title is dropped.
        assertEquals(listOf(own), sections(html, own, LinkSectionDto(" ", own.items)))
        // A structured section with no items leads to the HTML being parsed instead. h2 headings
        // become titles with entities decoded, and text after a link becomes its note. List items
        // without a link are dropped, and so is a section without any links.
        assertEquals(listOf(LinkSectionDto("Verb&ände", listOf(LinkItemDto("HTTV", "https://httv.de", "(Ergebnisse)")))), sections(html, LinkSectionDto("Leer")))
        // With no h2 heading, the first section takes the title "Ergebnisse & Portale".
        assertEquals("Ergebnisse & Portale", sections("<h3>Links</h3><ul><li><a href=\"x\">y</a></li></ul>").first().title)
    }
}
