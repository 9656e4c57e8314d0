/*
 * Exposes the repository's mannschaftenSeasons call on CmsViewModel, returning its Result
 * unchanged.
 */
package de.valvitor.ui.screens.cms

import de.valvitor.data.MannschaftenSeasonsResponse

suspend fun CmsViewModel.fetchSeasons(): Result<MannschaftenSeasonsResponse> =
	repository.mannschaftenSeasons()
