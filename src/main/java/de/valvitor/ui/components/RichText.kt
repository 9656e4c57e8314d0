package de.valvitor.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import de.valvitor.repositories.stripHtml as stripTags
import de.valvitor.ui.theme.primary600

/** Toolbar entries of NativeRichTextEditor, in toolbar order. */
enum class RichTextAction(val label: String) {
    H1("Überschrift 1"),
    H2("Überschrift 2"),
    H3("Überschrift 3"),
    Bold("Fett"),
    Italic("Kursiv"),
    Underline("Unterstrichen"),
    Strike("Durchgestrichen"),
    Color("Textfarbe"),
    Background("Hintergrund"),
    OrderedList("Nummerierte Liste"),
    BulletList("Aufzählung"),
    AlignCenter("Zentrieren"),
    Blockquote("Zitat"),
    CodeBlock("Codeblock"),
    Link("Link"),
    Image("Bild"),
    Clean("Formatierung entfernen"),
}

/** Same stripping as the public pages use: tags removed, common entities decoded, spaces collapsed. */
fun stripHtml(html: String): String = html.stripTags()

fun escapeHtml(text: String): String = text
    .replace("&", "&amp;")
    .replace("<", "&lt;")
    .replace(">", "&gt;")
    .replace("\"", "&quot;")
    .replace("'", "&#39;")

private val emptyParagraph = Regex("<p>(\\s|&nbsp;|<br\\s*/?>)*</p>", RegexOption.IGNORE_CASE)

/** Editor HTML holding nothing but empty paragraphs (e.g. "<p><br></p>") becomes "". */
fun normalizeEmptyHtml(html: String): String =
    if (html.replace(emptyParagraph, "").isBlank()) "" else html

@Composable
fun RichText(html: String, modifier: Modifier = Modifier) {
    val text = remember(html) { htmlToAnnotatedString(html) }
    Text(text, modifier = modifier, style = MaterialTheme.typography.bodyMedium)
}

private val token = Regex("<(/?)([a-zA-Z][a-zA-Z0-9]*)([^>]*)>|[^<]+|<")
private val blockTags = setOf("p", "div", "h1", "h2", "h3", "li", "blockquote", "pre", "ul", "ol")
private val colorAttr = Regex("(background-)?color:\\s*#([0-9a-fA-F]{6})")

private fun decodeEntities(text: String): String = text
    .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
    .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&")

private fun tagStyle(tag: String, attrs: String): SpanStyle? = when (tag) {
    "strong", "b" -> SpanStyle(fontWeight = FontWeight.Bold)
    "em", "i" -> SpanStyle(fontStyle = FontStyle.Italic)
    "u" -> SpanStyle(textDecoration = TextDecoration.Underline)
    "s", "strike", "del" -> SpanStyle(textDecoration = TextDecoration.LineThrough)
    "h1" -> SpanStyle(fontWeight = FontWeight.Bold, fontSize = 24.sp)
    "h2" -> SpanStyle(fontWeight = FontWeight.Bold, fontSize = 20.sp)
    "h3" -> SpanStyle(fontWeight = FontWeight.Bold, fontSize = 17.sp)
    "blockquote" -> SpanStyle(fontStyle = FontStyle.Italic)
    "pre", "code" -> SpanStyle(fontFamily = FontFamily.Monospace)
    "a" -> SpanStyle(color = primary600, textDecoration = TextDecoration.Underline)
    "span" -> colorAttr.find(attrs)?.let { m ->
        val color = Color(0xFF000000 or m.groupValues[2].toLong(16))
        if (m.groupValues[1].isEmpty()) SpanStyle(color = color) else SpanStyle(background = color)
    }
    else -> null
}

/**
 * Renders the tags the editor writes as plain styled text: inline styles as spans, block tags as
 * line breaks, list items with "•" or their number, images as "[Bild]".
 */
internal fun htmlToAnnotatedString(html: String): AnnotatedString {
    val result = buildAnnotatedString {
        val open = ArrayList<Pair<String, Int>>()
        val lists = ArrayList<IntArray>() // [0] = next number, or -1 for bullets
        var last = '\n'
        fun add(text: String) { if (text.isNotEmpty()) { append(text); last = text.last() } }
        fun newLine() { if (last != '\n') add("\n") }
        token.findAll(html).forEach { m ->
            val tag = m.groupValues[2].lowercase()
            if (tag.isEmpty()) { add(decodeEntities(m.value)); return@forEach }
            if (m.groupValues[1] == "/") {
                val i = open.indexOfLast { it.first == tag }
                if (i >= 0) { pop(open[i].second); while (open.size > i) open.removeAt(open.size - 1) }
                if (tag == "ul" || tag == "ol") lists.removeLastOrNull()
                if (tag in blockTags) newLine()
                return@forEach
            }
            when (tag) {
                "br" -> add("\n")
                "img" -> add("[Bild]")
                "ul" -> lists.add(intArrayOf(-1))
                "ol" -> lists.add(intArrayOf(1))
            }
            if (tag in blockTags) newLine()
            if (tag == "li") {
                val list = lists.lastOrNull()
                add(if (list == null || list[0] < 0) "• " else "${list[0]++}. ")
            }
            tagStyle(tag, m.groupValues[3])?.let { open.add(tag to pushStyle(it)) }
        }
    }
    return result.subSequence(0, result.text.trimEnd().length)
}
