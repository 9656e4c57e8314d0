package de.valvitor.repositories

import de.valvitor.data.AuthUser
import de.valvitor.data.LoginResponse

/** The signed-in session kept on the device: access token, refresh token and user. */
interface AuthRepository {
    fun getToken(): String?
    fun getRefreshToken(): String?
    fun getUser(): AuthUser?

    /** Stores the tokens and user of a login or refresh reply; absent fields keep their stored value. */
    fun saveSession(response: LoginResponse)

    /** Forgets the session (logout, or a refresh token the server no longer accepts). */
    fun clear()
}
