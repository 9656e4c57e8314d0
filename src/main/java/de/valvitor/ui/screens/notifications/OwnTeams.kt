/*
 * Selects the teams whose players or mannschaftsfuehrer match a user's name. Names are compared
 * after lowercasing, turning each run of characters other than a-z, digits and äöüß into one
 * space, and trimming.
 */
package de.valvitor.ui.screens.notifications

import de.valvitor.repositories.Mannschaft
import java.util.Locale

internal fun ownTeamsForUser(
    userName: String,
    teams: List<Mannschaft>,
): List<Mannschaft> {
    val normalizedUser = normalizePersonName(userName)
    // A name with no letters or digits, such as "--", normalizes to blank and yields no teams.
    if (normalizedUser.isBlank()) return emptyList()

    return teams.filter { team ->
        team.spieler.any { player -> personNameMatches(player, userName) } ||
            personNameMatches(team.mannschaftsfuehrer, userName)
    }
}

// Matches on the full normalized name, or when every token of a multi-word user name occurs in the candidate
private fun personNameMatches(
    candidate: String,
    userName: String,
): Boolean {
    val person = normalizePersonName(candidate)
    val user = normalizePersonName(userName)
    if (person.isBlank() || user.isBlank()) return false
    if (person == user) return true

    val personTokens = person.split(" ").filter { it.isNotBlank() }.toSet()
    val userTokens = user.split(" ").filter { it.isNotBlank() }
    // One-word names need an exact match, while "schmidt anna" matches "Anna-Maria Schmidt"
    // because both of its tokens occur there.
    return userTokens.size >= 2 && userTokens.all { it in personTokens }
}

private fun normalizePersonName(value: String): String {
    return value
        .lowercase(Locale.ROOT)
        .replace(Regex("[^a-z0-9äöüß]+"), " ")
        .trim()
}
