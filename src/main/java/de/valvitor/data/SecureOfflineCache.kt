package de.valvitor.data

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dagger.hilt.android.qualifiers.ApplicationContext
import de.valvitor.security.DeviceKeyManager
import java.io.File
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Encrypted offline copies of server reads: one file per entry holding the save time and the JSON,
 * encrypted with the device key. A get returns null when the entry is missing, older than maxAgeMs
 * or unreadable; without maxAgeMs any age is accepted.
 */
@Singleton
class SecureOfflineCache @Inject constructor(
    @ApplicationContext context: Context,
    private val moshi: Moshi,
) {
    /**
     * The files sit under filesDir, not cacheDir, so the system does not remove them to free
     * space.
     */
    private val dir = File(context.filesDir, "offline_cache")
    private val keys = DeviceKeyManager(context)

    fun putConfig(value: ConfigResponse) = put("config", value)
    fun getConfig(maxAgeMs: Long): ConfigResponse? = get("config", ConfigResponse::class.java, maxAgeMs)

    fun putCmsUsers(value: CmsUsersResponse) = put("cms_users", value)
    fun getCmsUsers(maxAgeMs: Long): CmsUsersResponse? = get("cms_users", CmsUsersResponse::class.java, maxAgeMs)
    fun clearCmsUsersCache() = clear("cms_users")

    fun putContactRequests(value: List<ContactRequestDto>) = put("contact_requests", value, CONTACT_LIST)
    fun getContactRequests(maxAgeMs: Long): List<ContactRequestDto>? = get("contact_requests", CONTACT_LIST, maxAgeMs)
    fun clearContactRequestsCache() = clear("contact_requests")

    fun putNewsletters(value: NewsletterListResponse) = put("newsletters", value)
    fun getNewsletters(maxAgeMs: Long): NewsletterListResponse? = get("newsletters", NewsletterListResponse::class.java, maxAgeMs)
    fun clearNewslettersCache() = clear("newsletters")

    fun putNewsletterGroups(value: NewsletterGroupsResponse) = put("newsletter_groups", value)
    fun getNewsletterGroups(maxAgeMs: Long): NewsletterGroupsResponse? =
        get("newsletter_groups", NewsletterGroupsResponse::class.java, maxAgeMs)
    fun clearNewsletterGroupsCache() = clear("newsletter_groups")

    fun putPasswordResetDiagnostics(value: PasswordResetDiagnosticsResponse) = put("password_reset", value)
    fun getPasswordResetDiagnostics(maxAgeMs: Long): PasswordResetDiagnosticsResponse? =
        get("password_reset", PasswordResetDiagnosticsResponse::class.java, maxAgeMs)

    // CMS and member area read the same /api/news, so both write and read one entry.
    fun putNews(value: NewsResponse) = put("news", value)
    /**
     * Writes the same "news" entry as putNews.
     */
    fun saveNews(value: NewsResponse) = put("news", value)
    /**
     * The default Long.MAX_VALUE accepts an entry of any age.
     */
    fun getNews(maxAgeMs: Long = Long.MAX_VALUE): NewsResponse? = get("news", NewsResponse::class.java, maxAgeMs)
    fun clearCmsNewsCache() = clear("news")

    fun saveMembers(value: MembersResponse) = put("members", value)
    /**
     * Members and birthdays are read with no age limit.
     */
    fun getMembers(): MembersResponse? = get("members", MembersResponse::class.java, Long.MAX_VALUE)

    fun saveBirthdays(value: BirthdaysResponse) = put("birthdays", value)
    fun getBirthdays(): BirthdaysResponse? = get("birthdays", BirthdaysResponse::class.java, Long.MAX_VALUE)

    fun saveQttrValues(value: QttrValuesResponse) = put("qttr", value)
    fun getQttrValues(maxAgeMs: Long): QttrValuesResponse? = get("qttr", QttrValuesResponse::class.java, maxAgeMs)

    /**
     * put, get and clear lock the same instance, so one of them never reads a file another is
     * still writing.
     */
    @Synchronized
    private fun put(name: String, value: Any, type: Type = value.javaClass) {
        // A list needs its parameterized type, e.g. CONTACT_LIST, because value.javaClass loses
        // the element type.
        val json = moshi.adapter<Any>(type).toJson(value)
        dir.mkdirs()
        // Plain text before encryption is the save time in milliseconds, a newline, then the JSON;
        // each put replaces the whole file.
        File(dir, name).writeBytes(keys.encrypt("${System.currentTimeMillis()}\n$json".toByteArray(Charsets.UTF_8)))
    }

    @Synchronized
    private fun <T> get(name: String, type: Type, maxAgeMs: Long): T? = runCatching {
        val file = File(dir, name)
        // runCatching is inline, so this return leaves get itself with null.
        if (!file.exists()) return null
        val text = String(keys.decrypt(file.readBytes()), Charsets.UTF_8)
        // A damaged file fails in decrypt or toLong, and runCatching turns the exception into
        // null.
        val savedAt = text.substringBefore('\n').toLong()
        // E.g. saved 10 000 ms ago with maxAgeMs 5 000 gives null; a save time in the future
        // always passes.
        if (System.currentTimeMillis() - savedAt > maxAgeMs) return null
        moshi.adapter<T>(type).fromJson(text.substringAfter('\n'))
    }.getOrNull()

    @Synchronized
    private fun clear(name: String) {
        File(dir, name).delete()
    }

    private companion object {
        /**
         * Moshi needs this type to read or write List<ContactRequestDto>.
         */
        val CONTACT_LIST: Type = Types.newParameterizedType(List::class.java, ContactRequestDto::class.java)
    }
}
