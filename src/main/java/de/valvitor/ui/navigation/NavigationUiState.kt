package de.valvitor.ui.navigation

import de.valvitor.repositories.Mannschaft

/**
 * The CMS flags follow from the roles: "admin" may use the whole CMS, "vorstand" the dashboard,
 * the newsletter and the contact requests.
 */
data class NavigationUiState(
    val teams: List<Mannschaft> = emptyList(),
    val hasPublicImages: Boolean = false,
    val isAuthenticated: Boolean = false,
    val userRoles: Set<String> = emptySet(),
    val connectionNote: String? = null,
) {
    /**
     * Every flag requires isAuthenticated, so leftover roles grant nothing while signed out. Role
     * names are matched exactly, case included.
     */
    val canAccessFullCms: Boolean get() = isAuthenticated && "admin" in userRoles
    val canAccessCms: Boolean get() = canAccessFullCms || (isAuthenticated && "vorstand" in userRoles)
    val canAccessNewsletter: Boolean get() = canAccessCms
    val canAccessContactRequests: Boolean get() = canAccessCms
}
