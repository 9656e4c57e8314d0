package de.valvitor.repositories

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** The user's order of the home widgets, kept as a JSON list; null means the server default. */
@Singleton
class HomeLayoutPreferences @Inject constructor(
    @ApplicationContext context: Context,
    moshi: Moshi
) {
    private val prefs = context.getSharedPreferences("home_layout", Context.MODE_PRIVATE)
    private val adapter = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))

    /**
     * A stored value that is not valid JSON gives null, the same as nothing stored. A corrupt
     * entry therefore falls back to the server default.
     */
    fun load(): List<String>? =
        prefs.getString(KEY, null)?.let { runCatching { adapter.fromJson(it) }.getOrNull() }

    fun save(widgets: List<String>) {
        // apply() returns before the value reaches disk, but later loads already see it.
        prefs.edit().putString(KEY, adapter.toJson(widgets)).apply()
    }

    fun reset() {
        prefs.edit().remove(KEY).apply()
    }

    private companion object {
        const val KEY = "widgets"
    }
}
