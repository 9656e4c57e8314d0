package de.valvitor.data

/**
 * Defaults share email and phone but keep address and birthday hidden unless explicitly enabled.
 */
data class ProfileVisibilityDto(
    /** E-Mail-Adresse freigeben. */
    val showEmail: Boolean = true,
    /** Telefonnummer freigeben. */
    val showPhone: Boolean = true,
    /** Adresse freigeben. */
    val showAddress: Boolean = false,
    /** Geburtstag freigeben. */
    val showBirthday: Boolean = false,
)
