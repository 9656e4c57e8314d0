package de.valvitor.ui.screens.login

/**
 * isCheckingSession starts true while the session check of LoginViewModel's init is running.
 */
data class LoginUiState(
    val email: String = "",
    val password: String = "",
    val fieldErrors: Map<String, String> = emptyMap(),
    val errorMessage: String? = null,
    val successMessage: String? = null,
    val isLoading: Boolean = false,
    val isCheckingSession: Boolean = true,
    val isLoggedIn: Boolean = false,
    val userName: String? = null,
    val roles: List<String> = emptyList(),
)
