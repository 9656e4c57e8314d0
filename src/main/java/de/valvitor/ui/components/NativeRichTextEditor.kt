/*
 * Provides a Compose editor in which the user edits HTML source directly, with a toolbar, a live
 * preview and dialogs for adding links and images. Every edit, whether typed or produced by a
 * toolbar or dialog action, goes through commit. commit stores the new TextFieldValue in the
 * shared field state and reports the normalizeEmptyHtml form of its text to the parent. The
 * toolbar helpers are pure functions that take the current TextFieldValue and return a new one
 * with its selection replaced. They never mutate state themselves.
 */
package de.valvitor.ui.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

@Composable
fun NativeRichTextEditor(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
) {
    // Keyed on value, so a new value from the parent puts the cursor at the end, e.g. "abc" gives
    // TextRange(3); the parent passing back this field's own committed text keeps the field state.
    val field = remember { mutableStateOf(TextFieldValue(value, TextRange(value.length))) }
    // remember(value) hands back the same MutableState held by field, so text reads and writes
    // field. A new value from the parent resets field only when it differs from the normalized
    // text already shown.
    var text by remember(value) {
        field.also { if (normalizeEmptyHtml(it.value.text) != value) it.value = TextFieldValue(value, TextRange(value.length)) }
    }
    var linkOpen by remember { mutableStateOf(false) }
    var imageOpen by remember { mutableStateOf(false) }

    fun commit(next: TextFieldValue) {
        text = next
        onValueChange(normalizeEmptyHtml(next.text))
    }

    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(label, style = MaterialTheme.typography.titleLarge)
        ToolbarRow(
            onAction = { action ->
                when (action) {
                    // Link and Image only open a dialog here. The actual edit happens when the
                    // dialog confirms.
                    RichTextAction.Link -> linkOpen = true
                    RichTextAction.Image -> imageOpen = true
                    RichTextAction.Clean -> {
                        val clean = stripHtml(text.text)
                        // After stripHtml the old selection may point past the shorter text, so
                        // the cursor is moved to the end of the cleaned text.
                        commit(text.copy(text = clean, selection = TextRange(clean.length)))
                    }
                    else -> commit(applyAction(text, action))
                }
            },
        )
        OutlinedTextField(
            value = text,
            onValueChange = { commit(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("HTML") },
            minLines = 12,
        )
        Surface(modifier = Modifier.fillMaxWidth(), color = Color(0xFFF4F4F5)) {
            Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Vorschau", style = MaterialTheme.typography.labelLarge)
                if (text.text.isBlank()) {
                    Text("Noch kein Inhalt.", color = Color(0xFF71717A))
                } else {
                    // The preview renders the raw field text rather than the normalized value sent
                    // to the parent.
                    RichText(text.text)
                }
            }
        }
    }

    // The dialog leaves composition when the flag is cleared, so the url state inside UrlDialog is
    // dropped and each opening starts empty.
    if (linkOpen) {
        UrlDialog(
            title = "Link einfügen",
            placeholder = "https://...",
            onDismiss = { linkOpen = false },
            onConfirm = { url ->
                commit(applyLink(text, url))
                linkOpen = false
            },
        )
    }
    if (imageOpen) {
        UrlDialog(
            title = "Bild einfügen",
            placeholder = "https://.../bild.jpg",
            onDismiss = { imageOpen = false },
            onConfirm = { url ->
                commit(insertHtml(text, """<p><img src="${escapeHtml(url)}"></p>"""))
                imageOpen = false
            },
        )
    }
}

@Composable
private fun ToolbarRow(onAction: (RichTextAction) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Adds one chip per RichTextAction entry, in declaration order. The row scrolls sideways
        // when the chips overflow.
        RichTextAction.entries.forEach { action ->
            AssistChip(onClick = { onAction(action) }, label = { Text(action.label) })
        }
    }
}

@Composable
private fun UrlDialog(
    title: String,
    placeholder: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    var url by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = { onConfirm(url.trim()) }, enabled = url.isNotBlank()) { Text("OK") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Abbrechen") } },
        title = { Text(title) },
        text = {
            OutlinedTextField(
                value = url,
                onValueChange = { url = it },
                label = { Text(placeholder) },
                singleLine = true,
            )
        },
    )
}

private fun applyAction(value: TextFieldValue, action: RichTextAction): TextFieldValue =
    when (action) {
        RichTextAction.H1 -> value.wrapBlock("h1")
        RichTextAction.H2 -> value.wrapBlock("h2")
        RichTextAction.H3 -> value.wrapBlock("h3")
        RichTextAction.Bold -> value.wrapInline("strong")
        RichTextAction.Italic -> value.wrapInline("em")
        RichTextAction.Underline -> value.wrapInline("u")
        RichTextAction.Strike -> value.wrapInline("s")
        RichTextAction.Color -> value.wrapInline("span", """ style="color: #dc2626;"""")
        RichTextAction.Background -> value.wrapInline("span", """ style="background-color: #fef3c7;"""")
        RichTextAction.OrderedList -> value.wrapLines("ol")
        RichTextAction.BulletList -> value.wrapLines("ul")
        RichTextAction.AlignCenter -> value.wrapSelection("""<p class="ql-align-center">""", "</p>")
        RichTextAction.Blockquote -> value.wrapBlock("blockquote")
        RichTextAction.CodeBlock -> value.wrapSelection("""<pre class="ql-syntax" spellcheck="false">""", "</pre>")
        // These three return the value unchanged because NativeRichTextEditor handles them before
        // applyAction is reached.
        RichTextAction.Link, RichTextAction.Image, RichTextAction.Clean -> value
    }

private fun applyLink(value: TextFieldValue, url: String): TextFieldValue {
    val safeUrl = escapeHtml(url)
    val selected = value.selectedText()
    // The selected text becomes the link text as it stands. With no selection or a blank one, the
    // escaped URL is used instead, e.g. URL "x" with nothing selected gives <a href="x">x</a>.
    return value.replaceSelection("""<a href="$safeUrl">${selected.ifBlank { safeUrl }}</a>""")
}

private fun TextFieldValue.wrapInline(tag: String, attrs: String = ""): TextFieldValue =
    wrapSelection("<$tag$attrs>", "</$tag>")

private fun TextFieldValue.wrapBlock(tag: String): TextFieldValue =
    wrapSelection("<$tag>", "</$tag>")

private fun TextFieldValue.wrapLines(listTag: String): TextFieldValue {
    // A whitespace-only or empty selection is replaced by the single placeholder item
    // "Listeneintrag". Otherwise each non-blank line becomes its own escaped <li>, so "a\n\nb"
    // yields two items.
    val selected = selectedText().ifBlank { "Listeneintrag" }
    val items = selected.lines().filter { it.isNotBlank() }.joinToString("") { "<li>${escapeHtml(it)}</li>" }
    return replaceSelection("<$listTag>$items</$listTag>")
}

private fun TextFieldValue.wrapSelection(prefix: String, suffix: String): TextFieldValue {
    // A collapsed cursor or a blank selection inserts the placeholder "Text" between the tags. Any
    // non-blank selection is wrapped unchanged.
    val selected = selectedText().ifBlank { "Text" }
    return replaceSelection("$prefix$selected$suffix")
}

private fun insertHtml(value: TextFieldValue, html: String): TextFieldValue =
    value.replaceSelection(html)

/**
 * selection.min and max are used so that a selection dragged backwards still gives start <= end.
 * Both are clamped to the text length before replaceRange.
 */
private fun TextFieldValue.replaceSelection(replacement: String): TextFieldValue {
    val start = selection.min.coerceIn(0, text.length)
    val end = selection.max.coerceIn(0, text.length)
    val next = text.replaceRange(start, end, replacement)
    // The result has a collapsed cursor right after the inserted text. For example, "abcd" with
    // selection 1..3 and replacement "XY" becomes "aXYd" with the cursor at 3.
    return TextFieldValue(next, TextRange(start + replacement.length))
}

private fun TextFieldValue.selectedText(): String {
    val start = selection.min.coerceIn(0, text.length)
    val end = selection.max.coerceIn(0, text.length)
    // Uses the same clamping as replaceSelection, so both functions see the same range for an
    // out-of-bounds selection.
    return text.substring(start, end)
}
