package de.valvitor.repositories

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.hilt.android.qualifiers.ApplicationContext
import de.valvitor.data.AuthUser
import de.valvitor.data.LoginResponse
import de.valvitor.security.DeviceKeyManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps the session as JSON in SharedPreferences, encrypted with the device key. A stored value
 * that cannot be decrypted (e.g. the key is gone) counts as signed out.
 */
@Singleton
class AuthRepositoryImpl @Inject constructor(
    @ApplicationContext context: Context,
    private val deviceKeyManager: DeviceKeyManager,
) : AuthRepository {
    private val prefs = context.getSharedPreferences("auth_session", Context.MODE_PRIVATE)
    private val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(LoginResponse::class.java)

    @Volatile
    private var session: LoginResponse? = runCatching {
        prefs.getString(KEY, null)?.let { adapter.fromJson(deviceKeyManager.decryptString(it)) }
    }.getOrNull()

    override fun getToken(): String? = session?.accessToken

    override fun getRefreshToken(): String? = session?.refreshToken

    override fun getUser(): AuthUser? = session?.user

    @Synchronized
    override fun saveSession(response: LoginResponse) {
        val stored = LoginResponse(
            accessToken = response.accessToken ?: session?.accessToken,
            refreshToken = response.refreshToken ?: session?.refreshToken,
            user = response.user ?: session?.user,
        )
        prefs.edit().putString(KEY, deviceKeyManager.encryptString(adapter.toJson(stored))).apply()
        session = stored
    }

    @Synchronized
    override fun clear() {
        prefs.edit().remove(KEY).apply()
        session = null
    }

    private companion object {
        const val KEY = "session"
    }
}
