package com.telrenor.app.core.utils

/**
 * One phone number of a contact in the phone's address book; id is the contact's id there.
 */
data class PhoneContact(
    val id: Long,
    val name: String,
    val phoneNumber: String
)
