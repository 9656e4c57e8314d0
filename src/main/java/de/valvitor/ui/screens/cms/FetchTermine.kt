/*
 * Delegates to repository.managedTermine() and returns its Result with the TerminDto list
 * unchanged.
 */
package de.valvitor.ui.screens.cms

import de.valvitor.data.TerminDto

suspend fun CmsViewModel.fetchTermine(): Result<List<TerminDto>> =
	repository.managedTermine()
