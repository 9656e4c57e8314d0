package de.valvitor.data

data class NewsletterDto(
    val id: String = "",
    val subject: String = "",
    val content: String = "",
    val groupIds: List<String> = emptyList(),
    val status: String? = null,
    val createdAt: String? = null,
    val sentAt: String? = null,
)

/**
 * newsletters is nullable, so a missing list is null rather than empty.
 */
data class NewsletterListResponse(val success: Boolean = false, val newsletters: List<NewsletterDto>? = null)

data class NewsletterGroupDto(
    val id: String = "",
    val name: String = "",
    val description: String? = null,
    val subscriberCount: Int = 0,
)

data class NewsletterGroupsResponse(val success: Boolean = false, val groups: List<NewsletterGroupDto>? = null)

data class NewsletterCreateRequest(
    val subject: String = "",
    val content: String = "",
    val groupIds: List<String> = emptyList(),
)

data class NewsletterCreateResponse(val success: Boolean = false, val message: String? = null, val id: String? = null)

/**
 * sent defaults to 0 when the reply has no count.
 */
data class NewsletterSendResponse(val success: Boolean = false, val message: String? = null, val sent: Int = 0)

/**
 * A null groups list is left out of the written JSON.
 */
data class NewsletterSubscriptionRequest(val email: String = "", val groups: List<String>? = null)
