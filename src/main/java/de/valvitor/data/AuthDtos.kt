/*
 * Request and reply shapes of the authentication, passkey and profile calls. Every property has a
 * default, so each class has a no-argument constructor, and with the Kotlin reflection adapter of
 * NetworkModule's Moshi a missing JSON field takes its default.
 */
package de.valvitor.data

data class LoginRequest(val email: String = "", val password: String = "")

/**
 * refreshToken is nullable here, unlike in RefreshRequest, so a logout can be sent without one.
 */
data class LogoutRequest(val refreshToken: String? = null)

data class RefreshRequest(val refreshToken: String = "")

data class RegistrationRequest(val name: String = "", val email: String = "", val password: String = "")

data class ResetPasswordRequest(val email: String = "")

/** The signed-in user as login, refresh and status report it. */
data class AuthUser(
    val id: String? = null,
    val name: String? = null,
    val email: String? = null,
    val roles: List<String> = emptyList(),
)

/** Reply of login, refresh and passkey login; the tokens are kept by AuthRepository. */
data class LoginResponse(
    val success: Boolean = false,
    val message: String? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val user: AuthUser? = null,
)

/**
 * isLoggedIn defaults to false, so a reply without that field reads as signed out.
 */
data class AuthStatusResponse(
    val isLoggedIn: Boolean = false,
    val role: String? = null,
    val roles: List<String> = emptyList(),
    val user: AuthUser? = null,
)

data class AuthMessageResponse(val success: Boolean = false, val message: String? = null)

data class PasskeyRegistrationOptionsRequest(val name: String? = null)

data class PasskeyAuthenticationOptionsRequest(val email: String? = null)

data class PasskeyDto(val id: String = "", val name: String? = null, val createdAt: String? = null)

data class PasskeysResponse(val success: Boolean = false, val passkeys: List<PasskeyDto> = emptyList())

data class RemovePasskeyRequest(val id: String = "")

/**
 * Non-null strings default to empty, so a missing field arrives as the empty string instead of
 * null; visibility defaults to a fresh ProfileVisibilityDto.
 */
data class ProfileResponse(
    val success: Boolean = false,
    val message: String? = null,
    val name: String = "",
    val email: String = "",
    val phone: String = "",
    val birthDate: String = "",
    val visibility: ProfileVisibilityDto = ProfileVisibilityDto(),
)

/**
 * Mirrors the editable fields of ProfileResponse; currentPassword and newPassword default to null,
 * which Moshi omits from the body when no password change is sent.
 */
data class ProfileUpdateRequest(
    val name: String = "",
    val email: String = "",
    val phone: String = "",
    val birthDate: String = "",
    val visibility: ProfileVisibilityDto = ProfileVisibilityDto(),
    val currentPassword: String? = null,
    val newPassword: String? = null,
)
