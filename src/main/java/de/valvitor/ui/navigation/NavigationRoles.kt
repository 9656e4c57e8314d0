package de.valvitor.ui.navigation

import de.valvitor.data.AuthStatusResponse

/**
 * Merges roles from the roles list, the single role and the nested user's roles; the set drops
 * duplicates, and a blank role or null user adds nothing.
 */
internal fun AuthStatusResponse.navigationRoles(): Set<String> {
    val roles = mutableSetOf<String>()
    // Entries of both lists are added unchecked; only the single role is filtered for blanks.
    roles.addAll(this.roles)
    this.role?.takeIf { it.isNotBlank() }?.let(roles::add)
    roles.addAll(user?.roles.orEmpty())
    return roles
}
