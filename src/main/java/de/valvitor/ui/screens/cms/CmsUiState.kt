/*
 * Holds, as one immutable value, everything a CMS screen draws: progress flags, an error or
 * message text, the site config, and lists of users, contact requests, newsletters, password-reset
 * attempts, news, championships and sport data with their seasons. Every field has a default, so
 * `CmsUiState()` gives a valid starting state, and changes are made with the data class's `copy`.
 */
package de.valvitor.ui.screens.cms

import de.valvitor.data.CmsUserDto
import de.valvitor.data.ConfigResponse
import de.valvitor.data.ContactRequestDto
import de.valvitor.data.NewsDto
import de.valvitor.data.NewsletterDto
import de.valvitor.data.NewsletterGroupDto
import de.valvitor.data.PasswordResetAttemptDto
import de.valvitor.data.PasswordResetMatchingUserDto
import de.valvitor.data.SeasonDto
import de.valvitor.data.TerminDto
import de.valvitor.repositories.CmsMannschaftRow
import de.valvitor.repositories.MeisterschaftResult

/**
 * The state starts with `loading` true and nothing saving. The password-reset filter starts at
 * failed attempts only, with an empty search term and a 72-hour retention value. The sport section
 * has its own `sportLoading` and `sportSaving` flags, kept apart from the general ones. Each inner
 * list of `sportSpielplanRows` is one row of string cells.
 */
data class CmsUiState(
    val loading: Boolean = true,
    val saving: Boolean = false,
    val error: String? = null,
    val message: String? = null,
    val config: ConfigResponse? = null,
    val users: List<CmsUserDto> = emptyList(),
    val contactRequests: List<ContactRequestDto> = emptyList(),
    val newsletters: List<NewsletterDto> = emptyList(),
    val newsletterGroups: List<NewsletterGroupDto> = emptyList(),
    val passwordResetAttempts: List<PasswordResetAttemptDto> = emptyList(),
    val passwordResetMatchingUsers: List<PasswordResetMatchingUserDto> = emptyList(),
    val passwordResetRetentionHours: Int = 72,
    val passwordResetSearchTerm: String = "",
    val passwordResetFailedOnly: Boolean = true,
    val news: List<NewsDto> = emptyList(),
    val meisterschaften: List<MeisterschaftResult> = emptyList(),
    val sportLoading: Boolean = false,
    val sportSaving: Boolean = false,
    val sportTermine: List<TerminDto> = emptyList(),
    val sportMannschaften: List<CmsMannschaftRow> = emptyList(),
    val sportMannschaftenSeasons: List<String> = emptyList(),
    val sportMannschaftenSeason: String = "",
    val sportSpielplanHeaders: List<String> = emptyList(),
    val sportSpielplanRows: List<List<String>> = emptyList(),
    val sportSpielplanSeason: String = "",
    val sportSpielplanSeasons: List<SeasonDto> = emptyList(),
)
