/*
 * Delegates to repository.spielplan() and hands its Result straight back to the caller.
 */
package de.valvitor.ui.screens.cms

import de.valvitor.data.SpielplanResponse

suspend fun CmsViewModel.fetchSpielplan(): Result<SpielplanResponse> =
	repository.spielplan()
