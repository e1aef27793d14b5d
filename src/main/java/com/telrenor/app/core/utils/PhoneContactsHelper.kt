package com.telrenor.app.core.utils

import android.content.Context
import android.provider.ContactsContract

/**
 * Reads the phone's address book (needs READ_CONTACTS).
 */
object PhoneContactsHelper {

    /**
     * Every phone number with its contact's name, sorted by name. A contact with several numbers
     * gives one entry per number; a number stored twice for one contact gives one entry.
     */
    fun getPhoneContacts(context: Context): List<PhoneContact> {
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
        )
        val contacts = mutableListOf<PhoneContact>()
        val seen = HashSet<String>()
        context.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            projection,
            null,
            null,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                val number = cursor.getString(2)?.trim().orEmpty()
                if (number.isEmpty()) continue
                val name = cursor.getString(1)?.takeIf { it.isNotBlank() } ?: number
                if (seen.add("$id|${number.filter { it.isDigit() || it == '+' }}")) {
                    contacts.add(PhoneContact(id, name, number))
                }
            }
        }
        return contacts
    }
}
