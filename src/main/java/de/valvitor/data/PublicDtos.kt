package de.valvitor.data

data class ContactRequest(
    val name: String = "",
    val email: String = "",
    val subject: String = "",
    val message: String = "",
)

data class ContactResponse(val success: Boolean = false, val message: String? = null)

data class HeroImageDto(val url: String = "", val title: String? = null)

data class HeroImagesResponse(val success: Boolean = false, val images: List<HeroImageDto> = emptyList())

data class NewsPublicResponse(val success: Boolean = false, val news: List<NewsDto> = emptyList())

/** The whole site configuration; PUT /api/config sends it back as it came. */
data class ConfigResponse(
    val vereinName: String = "",
    val kontaktEmail: String = "",
    /** Server default order of the home widgets. */
    val homeWidgets: List<String> = emptyList(),
    val seiten: SeitenDto = SeitenDto(),
)

/** HTML texts of the public pages. */
data class SeitenDto(
    val startseite: String = "",
    val ueberUns: String = "",
    val vorstand: String = "",
    val geschichte: String = "",
    val satzung: String = "",
    val impressum: String = "",
    val training: String = "",
    val regeln: String = "",
    val links: String = "",
    val linksStructured: List<LinkSectionDto> = emptyList(),
)

data class LinkSectionDto(val title: String = "", val items: List<LinkItemDto> = emptyList())

data class LinkItemDto(val label: String = "", val url: String = "", val note: String = "")

/**
 * defaultSeason and currentSeason are nullable; either may be missing while seasons has entries.
 */
data class MannschaftenSeasonsResponse(
    val success: Boolean = false,
    val seasons: List<String> = emptyList(),
    val defaultSeason: String? = null,
    val currentSeason: String? = null,
)

data class SeasonDto(val value: String = "", val label: String = "")

/**
 * Every field but success is nullable, so missing headers, data or seasons come as null, not as
 * empty lists.
 */
data class SpielplanResponse(
    val success: Boolean = false,
    val message: String? = null,
    val headers: List<String>? = null,
    val data: List<SpielDto>? = null,
    val season: String? = null,
    val seasons: List<SeasonDto>? = null,
)

data class SpielDto(
    val staffel: String = "",
    val termin: String = "",
    val runde: String? = null,
    val liga: String = "",
    val altersklasse: String = "",
    val heimMannschaft: String = "",
    val gastMannschaft: String = "",
    val heimAltersklasse: String = "",
    val gastAltersklasse: String = "",
    val spieleHeim: String = "",
    val spieleGast: String = "",
)

data class TableRowDto(val platz: Int = 0, val mannschaft: String = "", val spiele: Int = 0, val punkte: String = "")

data class TeamTableResponse(
    val success: Boolean = false,
    val message: String? = null,
    val team: String = "",
    val season: String? = null,
    val table: List<TableRowDto> = emptyList(),
    val matches: List<SpielDto> = emptyList(),
)

data class TerminDto(
    val datum: String = "",
    val uhrzeit: String? = null,
    val titel: String = "",
    val beschreibung: String? = null,
    val kategorie: String? = null,
)

/**
 * termine defaults to an empty list here, while TermineManageResponse leaves a missing list null.
 */
data class TermineResponse(val success: Boolean = false, val termine: List<TerminDto> = emptyList())

data class TermineManageResponse(val success: Boolean = false, val termine: List<TerminDto>? = null)

/**
 * isPublic defaults to true, so an image whose JSON lacks the field counts as public.
 */
data class PublicGalleryImageDto(
    val id: String = "",
    val url: String = "",
    val title: String? = null,
    val description: String? = null,
    val isPublic: Boolean = true,
    val createdAt: String? = null,
)

/**
 * With the defaults page 1 and perPage 60, a total of 130 spans 3 pages: 60, 60 and 10.
 */
data class GalleryListResponse(
    val success: Boolean = false,
    val images: List<PublicGalleryImageDto> = emptyList(),
    val page: Int = 1,
    val perPage: Int = 60,
    val total: Int = 0,
)

/**
 * image is null when the reply carries none, even if success is true.
 */
data class GalleryUploadResponse(
    val success: Boolean = false,
    val message: String? = null,
    val image: PublicGalleryImageDto? = null,
)

/** Membership application; the server answers with the filled-in PDF. */
data class MembershipRequest(
    val firstName: String = "",
    val lastName: String = "",
    val birthDate: String = "",
    val address: String = "",
    val email: String = "",
    val phone: String = "",
    val membershipType: String = "",
    val iban: String = "",
    val accountHolder: String = "",
)
