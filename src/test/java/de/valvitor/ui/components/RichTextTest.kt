/*
 * Tests for the rich-text helpers and for the toolbar of NativeRichTextEditor. The editor's value
 * lives in a Compose state that the editor writes back through its callback. So each toolbar
 * action is checked by reading the HTML string after selecting a range in the "HTML" field.
 */
package de.valvitor.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextInputSelection
import androidx.compose.ui.text.TextRange
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RichTextTest {
    @get:Rule val compose = createComposeRule()

    @Test fun escapingAndEmptyEditorHtml() {
        assertEquals("&lt;b title=&quot;x&quot;&gt;Tom &amp; Jerry&#39;s&lt;/b&gt;", escapeHtml("<b title=\"x\">Tom & Jerry's</b>"))
        // Paragraphs holding only br, &nbsp; or spaces, in any letter case, collapse to an empty
        // string. Once there is real content, the input is returned unchanged.
        assertEquals("", normalizeEmptyHtml("<p><br></p><P>&nbsp; <br/></P>"))
        assertEquals("<p>Hallo</p><p><br></p>", normalizeEmptyHtml("<p>Hallo</p><p><br></p>"))
    }

    @OptIn(ExperimentalTestApi::class)
    @Test fun toolbarActionsWriteMarkup() {
        var html by mutableStateOf("Hallo <Welt>")
        compose.setContent { NativeRichTextEditor(html, { html = it }, "Inhalt") }
        fun action(label: String) = compose.onNodeWithText(label).performScrollTo().performClick()
        // Range 6..12 of "Hallo <Welt>" covers "<Welt>". Bold wraps the raw selection without
        // escaping it.
        compose.onNode(hasSetTextAction() and hasText("HTML")).performTextInputSelection(TextRange(6, 12))
        action("Fett")
        assertEquals("Hallo <strong><Welt></strong>", html)
        val field = compose.onNode(hasSetTextAction() and hasText("HTML"))
        field.performTextInputSelection(TextRange(5))
        field.performTextInput("X")
        // The cursor is at 5, just after "Hallo". Both inputs land there in order, so the field
        // keeps its cursor after each round trip through html.
        field.performTextInput("Y")
        assertEquals("HalloXY <strong><Welt></strong>", html)
        html = "a\n\nb & c"
        // Range 0..8 covers all of "a\n\nb & c". The list action skips the empty line, makes each
        // line an item, and escapes "&".
        compose.onNode(hasSetTextAction() and hasText("HTML")).performTextInputSelection(TextRange(0, 8))
        action("Aufzählung")
        assertEquals("<ul><li>a</li><li>b &amp; c</li></ul>", html)
        action("Link")
        // The entered URL is trimmed and HTML-escaped. It is then appended as both the href and
        // the link text.
        compose.onNode(hasSetTextAction() and hasText("https://...")).performTextInput(" https://x.example/?a=1&b=\"2\" ")
        compose.onNodeWithText("OK").performClick()
        val url = "https://x.example/?a=1&amp;b=&quot;2&quot;"
        assertEquals("<ul><li>a</li><li>b &amp; c</li></ul><a href=\"$url\">$url</a>", html)
    }
}
