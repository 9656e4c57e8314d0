package de.valvitor.repositories

/**
 * Result of a membership application: the message to show and the content:// Uri of the saved
 * PDF, or null when it could not be saved on the device.
 */
data class MembershipDocument(
    val message: String,
    val downloadedUrl: String?,
)
