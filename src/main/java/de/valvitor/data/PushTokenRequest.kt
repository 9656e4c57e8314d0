/*
 * Carries a required token; platform defaults to android and app version to null.
 */
package de.valvitor.data

data class PushTokenRequest(
    val token: String,
    val platform: String = "android",
    val appVersion: String? = null,
)
