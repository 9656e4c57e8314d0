/*
 * Holds one immutable snapshot of a profile form: contact fields, four visibility switches (only
 * email and phone start on) and three password fields that start empty.
 */
package de.valvitor.ui.screens.profile

data class ProfileFormState(
    val name: String = "",
    val email: String = "",
    val phone: String = "",
    val birthDate: String = "",
    // Datenschutz
    val showEmail: Boolean = true,
    val showPhone: Boolean = true,
    val showAddress: Boolean = false,
    val showBirthday: Boolean = false,
    // Passwort
    val currentPassword: String = "",
    val newPassword: String = "",
    val confirmPassword: String = "",
)
