/*
 * Shapes of the member list, birthday, rating and news calls; each field has a default, so omitted
 * fields read as empty, false or null.
 */
package de.valvitor.data

data class MemberDto(
    val id: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val geburtsdatum: String = "",
    val email: String? = null,
    val phone: String? = null,
    val address: String? = null,
    val notes: String? = null,
    val isMannschaftsspieler: Boolean = false,
    val hasHallKey: Boolean = false,
    val showBirthday: Boolean = false,
)

data class MembersResponse(val success: Boolean = false, val members: List<MemberDto> = emptyList())

/**
 * age is nullable, so a birthday can arrive without an age.
 */
data class BirthdayDto(val name: String = "", val date: String = "", val age: Int? = null)

data class BirthdaysResponse(val success: Boolean = false, val birthdays: List<BirthdayDto> = emptyList())

/**
 * ttr and qttr are both nullable, so a player may have either value, both or neither.
 */
data class QttrValueDto(val name: String = "", val ttr: Int? = null, val qttr: Int? = null)

data class QttrValuesResponse(
    val success: Boolean = false,
    val values: List<QttrValueDto> = emptyList(),
    val updatedAt: String? = null,
)

data class NewsDto(
    val id: String? = null,
    val title: String = "",
    val content: String = "",
    val isPublic: Boolean = false,
    val isHidden: Boolean = false,
    val expiresAt: String? = null,
    val createdAt: String? = null,
    val author: String? = null,
)

data class NewsResponse(val success: Boolean = false, val news: List<NewsDto> = emptyList())

/**
 * Carries the editable news fields; a null id, the default, is left out of the request body by
 * Moshi.
 */
data class NewsSaveRequest(
    val id: String? = null,
    val title: String = "",
    val content: String = "",
    val isPublic: Boolean = false,
    val isHidden: Boolean = false,
    val expiresAt: String? = null,
)
