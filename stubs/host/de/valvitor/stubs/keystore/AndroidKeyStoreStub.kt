// Stand-in for the device's Android Keystore (the JCA provider "AndroidKeyStore"), which Robolectric
// lacks. It offers only what DeviceKeyManager uses: a KeyStore of AES keys by alias and a KeyGenerator
// for AES taking a KeyGenParameterSpec. Keys live in memory for the life of the JVM.
// Installed by the test setup and the start, never by app code.
package de.valvitor.stubs.keystore

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object AndroidKeyStoreStub {
    private const val NAME = "AndroidKeyStore"
    private val keys = ConcurrentHashMap<String, SecretKey>()

    fun install() {
        if (Security.getProvider(NAME) is StubProvider) return
        Security.removeProvider(NAME)
        Security.addProvider(StubProvider())
    }

    private class StubProvider : Provider(NAME, "1.0", "Stand-in for the Android Keystore") {
        init {
            putService(object : Service(this, "KeyStore", NAME, StubKeyStore::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = StubKeyStore()
            })
            putService(object : Service(this, "KeyGenerator", "AES", StubKeyGenerator::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = StubKeyGenerator()
            })
        }
    }

    private class StubKeyGenerator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var size = 256
        private var random = SecureRandom()

        override fun engineInit(random: SecureRandom?) {
            random?.let { this.random = it }
        }

        // The spec is read by reflection: under Robolectric it may come from another class loader.
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            val spec = requireNotNull(params) { "KeyGenParameterSpec fehlt" }
            alias = spec.javaClass.getMethod("getKeystoreAlias").invoke(spec) as String
            size = (spec.javaClass.getMethod("getKeySize").invoke(spec) as Int).takeIf { it > 0 } ?: 256
            random?.let { this.random = it }
        }

        override fun engineInit(keysize: Int, random: SecureRandom?) {
            size = keysize
            random?.let { this.random = it }
        }

        override fun engineGenerateKey(): SecretKey {
            // Unlike the Android Keystore, whose keys stay inside the secure keystore and whose
            // getEncoded() gives null, this key is made in software as a plain SecretKeySpec that
            // carries its raw bytes.
            val key = SecretKeySpec(ByteArray(size / 8).also(random::nextBytes), "AES")
            alias?.let { keys[it] = key }
            return key
        }
    }

    private class StubKeyStore : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): java.util.Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }
}
