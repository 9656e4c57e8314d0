/*
 * Success flag with an optional message, download URL and token; every field defaults to false or
 * null.
 */
package de.valvitor.data

data class MembershipResponse(
    val success: Boolean = false,
    val message: String? = null,
    val downloadUrl: String? = null,
    val downloadToken: String? = null,
)
