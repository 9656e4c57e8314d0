/*
 * An instance holds the news list and the screen's shared Compose states, and invoke is called
 * once per lazy-list index to render that entry through NewsListItem. The selection, editor and
 * delete callbacks all write to these same MutableState objects, so a change made from one row is
 * seen by every other row and by the screen that owns the states.
 */
package de.valvitor.ui.screens.cms

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import de.valvitor.data.NewsDto
import java.time.format.DateTimeFormatter

/**
 * Renders one news entry of the list with its selection, edit and delete callbacks.
 */
internal class NewsItemContent(
	private val items: List<NewsDto>,
	private val canWrite: Boolean,
	private val dtFormatter: DateTimeFormatter,
	private val selection: MutableState<Set<String>>,
	private val editing: MutableState<NewsDto?>,
	private val title: MutableState<String>,
	private val content: MutableState<String>,
	private val isPublic: MutableState<Boolean>,
	private val isHidden: MutableState<Boolean>,
	private val expiresAt: MutableState<String>,
	private val dialogOpen: MutableState<Boolean>,
	private val deletingIds: MutableState<Set<String>>
) {
	@Composable
	operator fun invoke(scope: LazyItemScope, index: Int) {
		// Throws if index is outside items, so the list's item count must equal items.size.
		val news = items[index]
		val id: String? = news.id
		// An entry with a null id is never shown as checked, because the selection set holds only
		// ids.
		val isChecked: Boolean = if (id != null) {
			selectedNewsIds(selection).contains(id)
		} else {
			false
		}

		// The toggle callback is remembered once, while the editor and delete callbacks are
		// rebuilt only when their keys change, so plain recompositions reuse the same lambdas.
		NewsListItem(
			news,
			canWrite,
			isChecked,
			remember { toggleNewsSelection(selection) },
			remember(dtFormatter, news) {
				openNewsEditor(
					news,
					editing,
					title,
					content,
					isPublic,
					isHidden,
					dtFormatter,
					expiresAt,
					dialogOpen
				)
			},
			remember(news) { deleteNews(news, deletingIds) }
		)
	}
}
