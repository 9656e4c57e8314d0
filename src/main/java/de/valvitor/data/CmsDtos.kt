/*
 * Shapes of the user administration, contact request, password-reset diagnostics and CSV save
 * calls; absent fields take the defaults written here.
 */
package de.valvitor.data

data class CmsUserDto(
    val id: String = "",
    val name: String = "",
    val email: String? = null,
    val roles: List<String> = emptyList(),
    val active: Boolean = false,
)

/**
 * users is nullable with no list default, unlike the other list replies, so a reply lacking it
 * yields null rather than an empty list.
 */
data class CmsUsersResponse(val success: Boolean = false, val users: List<CmsUserDto>? = null)

data class ContactRequestDto(
    val id: String = "",
    val name: String = "",
    val email: String = "",
    val subject: String = "",
    val message: String = "",
    val status: String = "",
    val createdAt: String? = null,
)

data class PasswordResetAttemptDto(
    val email: String = "",
    val createdAt: String? = null,
    val success: Boolean = false,
    val reason: String? = null,
)

data class PasswordResetMatchingUserDto(val id: String = "", val name: String = "", val email: String = "")

/**
 * retentionHours defaults to 72 when the server leaves it out.
 */
data class PasswordResetDiagnosticsResponse(
    val success: Boolean = false,
    val attempts: List<PasswordResetAttemptDto> = emptyList(),
    val matchingUsers: List<PasswordResetMatchingUserDto> = emptyList(),
    val retentionHours: Int = 72,
    val searchedEmail: String? = null,
)

data class SaveCsvRequest(val filename: String = "", val content: String = "")

data class SaveCsvResponse(val success: Boolean = false, val message: String? = null)
