// Stand-in for the passkey provider, the sign-in service the system supplies to androidx.credentials.
// On SDK 34+ CredentialProviderFactory first takes the framework service "credential"; Robolectric
// answers it with an inert binder whose calls never return. When that service is absent, the factory
// falls back to a provider that a package of the app declares as a <service> with the meta-data
// androidx.credentials.CREDENTIAL_PROVIDER_KEY. install() hides the framework service and declares
// this class there (Robolectric's package manager), so CredentialManager.create(context) lands here.
// It registers a new credential id per account (the options' user.id) and signs in with that id and
// the server's challenge, answering JSON as a WebAuthn client does; the signature is a made-up value.
// Called by the tests and the start, never by app code.
package de.valvitor.stubs.passkey

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.CancellationSignal
import android.util.Base64
import androidx.credentials.*
import androidx.credentials.exceptions.*
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.Executor

class PasskeyProviderStub(@Suppress("UNUSED_PARAMETER") context: Context) : CredentialProvider {
    override fun isAvailableOnDevice() = true

    override fun onCreateCredential(
        context: Context, request: CreateCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        val result = runCatching { CreatePublicKeyCredentialResponse(register((request as CreatePublicKeyCredentialRequest).requestJson)) }
        executor.execute { result.fold(callback::onResult) { callback.onError(it as? CreateCredentialException ?: CreateCredentialUnknownException(it.message)) } }
    }

    override fun onGetCredential(
        context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val result = runCatching {
            val option = request.credentialOptions.filterIsInstance<GetPublicKeyCredentialOption>().firstOrNull()
                ?: throw NoCredentialException("Nur Passkeys werden unterstützt.")
            GetCredentialResponse(PublicKeyCredential(authenticate(option.requestJson)))
        }
        executor.execute { result.fold(callback::onResult) { callback.onError(it as? GetCredentialException ?: GetCredentialUnknownException(it.message)) } }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) = executor.execute { callback.onResult(null) }

    companion object {
        const val ORIGIN = "android:apk-key-hash:passkey-stand-in"
        /** The credentials this provider holds: credential id -> user handle (the options' user.id), oldest first. */
        val credentials = linkedMapOf<String, String>()

        /** Hooks the stand-in in for [context]'s package and forgets earlier credentials. */
        fun install(context: Context) {
            credentials.clear()
            ShadowServiceManager.setServiceAvailability("credential", false)
            shadowOf(context.packageManager).addOrUpdateService(ServiceInfo().apply {
                packageName = context.packageName
                name = PasskeyProviderStub::class.java.name
                metaData = Bundle().apply { putString("androidx.credentials.CREDENTIAL_PROVIDER_KEY", PasskeyProviderStub::class.java.name) }
            })
        }

        private fun b64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        private fun clientData(type: String, challenge: String) =
            b64(JSONObject().put("type", type).put("challenge", challenge).put("origin", ORIGIN).toString().toByteArray())
        /** rpIdHash, flags (user present + verified, attested data on registration) and a zero counter. */
        private fun authData(rpId: String, flags: Int) =
            MessageDigest.getInstance("SHA-256").digest(rpId.toByteArray()) + byteArrayOf(flags.toByte(), 0, 0, 0, 0)
        private fun credentialJson(id: String, response: JSONObject) = JSONObject().put("id", id).put("rawId", id).put("type", "public-key")
            .put("authenticatorAttachment", "platform").put("clientExtensionResults", JSONObject()).put("response", response).toString()

        @Synchronized
        fun register(requestJson: String): String {
            val o = JSONObject(requestJson)
            val user = o.getJSONObject("user").getString("id")
            val excluded = o.optJSONArray("excludeCredentials").ids()
            // A real authenticator refuses any excluded credential id it holds; here only ids held
            // for the same user.id count.
            if (credentials.any { (id, u) -> u == user && id in excluded }) throw CreateCredentialUnknownException("Für dieses Konto ist bereits ein Passkey gespeichert.")
            val id = b64(ByteArray(16).also { SecureRandom().nextBytes(it) })
            credentials[id] = user
            val auth = authData(o.getJSONObject("rp").optString("id"), 0x45)
            // The attestationObject is plain text, not the CBOR a real authenticator returns.
            return credentialJson(id, JSONObject().put("clientDataJSON", clientData("webauthn.create", o.getString("challenge")))
                .put("attestationObject", b64("stand-in-attestation:$id".toByteArray())).put("authenticatorData", b64(auth))
                .put("transports", JSONArray().put("internal")).put("publicKeyAlgorithm", -7))
        }

        @Synchronized
        fun authenticate(requestJson: String): String {
            val o = JSONObject(requestJson)
            val allowed = o.optJSONArray("allowCredentials").ids()
            // The newest matching credential is taken without asking and without checking rpId,
            // where a real provider lets the user choose among those for that rpId.
            val id = credentials.keys.lastOrNull { allowed.isEmpty() || it in allowed } ?: throw NoCredentialException("Kein Passkey für dieses Konto gespeichert.")
            val challenge = o.getString("challenge")
            return credentialJson(id, JSONObject().put("clientDataJSON", clientData("webauthn.get", challenge))
                .put("authenticatorData", b64(authData(o.optString("rpId"), 0x05)))
                .put("signature", b64("stand-in-signature:$id:$challenge".toByteArray())).put("userHandle", credentials[id]))
        }

        private fun JSONArray?.ids() = (0 until (this?.length() ?: 0)).map { this!!.getJSONObject(it).getString("id") }.toSet()
    }
}
