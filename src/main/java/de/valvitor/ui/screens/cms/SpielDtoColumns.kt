/*
 * Maps a column header name to the matching SpielDto field as text.
 */
package de.valvitor.ui.screens.cms

import de.valvitor.data.SpielDto

fun SpielDto.valueForHeader(header: String): String {
	// Unknown headers and a null runde both give an empty string, so a cell always gets a value.
	return when (header) {
		"Staffel" -> staffel
		"Termin" -> termin
		"Runde" -> runde ?: ""
		"Liga" -> liga
		"Altersklasse" -> altersklasse
		"HeimMannschaft" -> heimMannschaft
		"GastMannschaft" -> gastMannschaft
		"HeimMannschaftAltersklasse" -> heimAltersklasse
		"GastMannschaftAltersklasse" -> gastAltersklasse
		"SpieleGast" -> spieleGast
		"SpieleHeim" -> spieleHeim
		else -> ""
	}
}
