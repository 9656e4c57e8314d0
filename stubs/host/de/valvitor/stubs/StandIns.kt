// Puts the stand-ins in place for a run of the app under Robolectric (the tests and the start): the club
// server on 127.0.0.1, its address in the setting valvitor.baseUrl (one server per JVM), the
// AndroidKeyStore provider and the passkey provider for the app's package.
package de.valvitor.stubs

import android.content.Context
import de.valvitor.stubs.keystore.AndroidKeyStoreStub
import de.valvitor.stubs.passkey.PasskeyProviderStub
import de.valvitor.stubs.server.ClubServer

object StandIns {
    val server: ClubServer by lazy { ClubServer().also { System.setProperty("valvitor.baseUrl", it.start()) } }

    fun install(context: Context): ClubServer {
        AndroidKeyStoreStub.install()
        PasskeyProviderStub.install(context)
        return server
    }
}
