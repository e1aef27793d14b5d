/*
 * Keeps the device address book linked to Chitter users. `syncPhoneContactsWithServer` reads the
 * device contacts and uploads their names and numbers in one request. It splits the reply into
 * registered and unregistered contacts. For registered ones it writes raw contacts under a custom
 * account, created on demand by `ensureAccount`; each carries a chat row and a call row tagged
 * with the MIME constants. `resolveTargetFromDataUri` later reads one of those rows back and
 * parses the user ID, action and name from the fields written here, so the DATA1/DATA2/DATA3
 * layout and the "Message … on Chitter" wording must stay in step between writer and reader.
 */
package com.telrenor.app.contacts

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract
import android.util.Log
import androidx.core.content.ContextCompat
import com.telrenor.app.VyomApplication
import com.telrenor.app.core.utils.PhoneContactsHelper
import com.telrenor.app.data.models.RegisteredPhoneContact
import com.telrenor.app.data.models.UnregisteredPhoneContact
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ChitterContactsSyncManager {

    private const val TAG = "ChitterContactsSync"
    
    // Custom account credentials
    const val ACCOUNT_TYPE = "com.chitter.app.account"
    /**
     * The account is identified by this name together with `ACCOUNT_TYPE`; `ensureAccount` checks
     * for exactly this pair.
     */
    const val ACCOUNT_NAME = "Chitter"
    
    // Custom MIME-Types for linking in system Address-Book
    const val MIME_CHAT = "vnd.android.cursor.item/vnd.com.chitter.app.chat"
    /**
     * These strings are stored in the MIMETYPE column of the rows written below.
     * `resolveTargetFromDataUri` compares against `MIME_CALL` to tell calls from chats.
     */
    const val MIME_CALL = "vnd.android.cursor.item/vnd.com.chitter.app.call"

    /**
     * Ensures the Chitter custom Android account exists.
     * Returns null if the account could not be checked or created.
     */
    fun ensureAccount(context: Context): Account? {
        // Any exception from the account or sync calls is logged and turned into a null result
        // rather than thrown.
        try {
            val accountManager = AccountManager.get(context)
            val account = Account(ACCOUNT_NAME, ACCOUNT_TYPE)
            
            // Check if account already exists
            val accounts = accountManager.getAccountsByType(ACCOUNT_TYPE)
            // Only an account of this type with exactly `ACCOUNT_NAME` counts; other accounts of
            // the same type do not stop a new one being added.
            val exists = accounts.any { it.name == ACCOUNT_NAME }
            
            if (!exists) {
                // After adding, the account is marked syncable (1) for the contacts authority and
                // set to sync automatically, so the framework may run the sync adapter for it.
                accountManager.addAccountExplicitly(account, null, null)
                ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1)
                ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true)
            }
            // The same name/type pair is returned whether the account was just added or already
            // existed.
            return account
        } catch (e: Exception) {
            Log.w(TAG, "Could not ensure Chitter sync account: ${e.message}")
        }
        return null
    }

    /**
     * Syncs the user's local device contacts with the backend API
     * and sync any registered matches to the system address book.
     */
    suspend fun syncPhoneContactsWithServer(
        context: Context
    ): Pair<List<RegisteredPhoneContact>, List<UnregisteredPhoneContact>> = withContext(Dispatchers.IO) {
        // Without the application class there is no API client, so the call gives two empty lists
        // without reading any contacts.
        val app = context.applicationContext as? VyomApplication ?: return@withContext Pair(emptyList(), emptyList())
        val apiClient = app.apiClient
        
        // 1. Get contacts on device
        val phoneContacts = PhoneContactsHelper.getPhoneContacts(context)
        // An empty device address book skips the network call entirely.
        if (phoneContacts.isEmpty()) {
            return@withContext Pair(emptyList(), emptyList())
        }

        // 2. Prepare contacts for upload
        val contactsPayload = phoneContacts.map { c ->
            mapOf("name" to c.name, "number" to c.phoneNumber)
        }

        // These stay empty if the request throws, fails, or the body lacks `success == true`. The
        // returned pair then looks the same as "no matches".
        var registered = listOf<RegisteredPhoneContact>()
        var unregistered = listOf<UnregisteredPhoneContact>()

        // 3. Call the bulk sync on the server
        try {
            // For two device contacts the body is {"contacts": [{name, number}, {name, number}]},
            // one map per contact, in device order.
            val response = apiClient.apiService.syncPhoneContacts(mapOf("contacts" to contactsPayload))
            // Both an HTTP success and a true `success` flag in the body are required; missing
            // lists in the body become empty lists.
            if (response.isSuccessful && response.body()?.success == true) {
                registered = response.body()?.registered ?: emptyList()
                unregistered = response.body()?.unregistered ?: emptyList()
            }
        } catch (e: Exception) {
            // Only logged; with `registered` still empty, the address-book step below is skipped.
            Log.e(TAG, "Error syncing contacts with backend: ${e.message}")
        }

        // 4. Write registered number metadata into Android Address Book (Integrated Linking)
        if (registered.isNotEmpty() && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // Runs only with matches and the WRITE_CONTACTS permission; without it the lists are
            // still returned, just not written.
            writeRegisteredContactsToAndroidAddressBook(context, registered)
        }

        // The pair is returned whatever happened in the address-book write, since that step
        // reports errors only through the log.
        return@withContext Pair(registered, unregistered)
    }

    /**
     * Inserts or updates Android RawContacts containing hidden Chitter MIME-Type rows so they display in the
     * native dialer Contact details as "Message on Chitter" and "Voice call on Chitter".
     */
    private fun writeRegisteredContactsToAndroidAddressBook(
        context: Context,
        registeredList: List<RegisteredPhoneContact>
    ) {
        // If the custom account cannot be ensured, nothing is written for any contact.
        val account = ensureAccount(context) ?: return
        val resolver = context.contentResolver

        // Each contact gets its own try block and its own batch, so one failing contact does not
        // stop the rest.
        for (reg in registeredList) {
            try {
                // Falls back from `phone` to `matchedNumber`; a contact with neither, or a blank
                // one, is skipped.
                val phoneNum = reg.phone ?: reg.matchedNumber ?: ""
                if (phoneNum.isBlank()) continue

                // A raw contact already linked to this user decides between the insert branch and
                // the update branch.
                val rawContactId = findRawContactId(resolver, reg.userId)
                val ops = ArrayList<ContentProviderOperation>()

                if (rawContactId == null) {
                    // INSERT NEW RAW CONTACT
                    val rawIndex = ops.size
                    // `rawIndex` is 0 because `ops` is new. The four data rows use it as a back
                    // reference, so they get the ID the provider assigns to this raw contact
                    // within the same batch.
                    ops.add(
                        ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account.name)
                            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type)
                            .withValue(ContactsContract.RawContacts.SYNC1, reg.userId)
                            .withValue(ContactsContract.RawContacts.SYNC2, phoneNum)
                            .build()
                    )
                    // Attach Name
                    ops.add(
                        ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawIndex)
                            .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                            )
                            .withValue(
                                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                reg.localName ?: reg.displayName
                            )
                            .build()
                    )
                    // Attach Phone Number
                    ops.add(
                        ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawIndex)
                            .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                            )
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNum)
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                            .build()
                    )
                    // Attach custom MIME-Type for Chat
                    ops.add(
                        ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawIndex)
                            .withValue(ContactsContract.Data.MIMETYPE, MIME_CHAT)
                            .withValue(ContactsContract.Data.DATA1, reg.userId)
                            .withValue(ContactsContract.Data.DATA2, "Message")
                            .withValue(ContactsContract.Data.DATA3, "Message ${reg.localName ?: reg.displayName} on Chitter")
                            .build()
                    )
                    // Attach custom MIME-Type for Voice Call
                    ops.add(
                        ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawIndex)
                            .withValue(ContactsContract.Data.MIMETYPE, MIME_CALL)
                            .withValue(ContactsContract.Data.DATA1, reg.userId)
                            .withValue(ContactsContract.Data.DATA2, "Voice call")
                            .withValue(ContactsContract.Data.DATA3, "Voice call ${reg.localName ?: reg.displayName} on Chitter")
                            .build()
                    )
                } else {
                    // UPDATE EXISTING RAW CONTACT DATA
                    ops.add(
                        ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection(
                                "${ContactsContract.Data.RAW_CONTACT_ID} = ? AND ${ContactsContract.Data.MIMETYPE} = ?",
                                arrayOf(rawContactId.toString(), MIME_CHAT)
                            )
                            .withValue(ContactsContract.Data.DATA1, reg.userId)
                            .withValue(ContactsContract.Data.DATA2, "Message")
                            .withValue(ContactsContract.Data.DATA3, "Message ${reg.localName ?: reg.displayName} on Chitter")
                            .build()
                    )
                    // The update branch rewrites only the chat and call rows. The name, phone row
                    // and SYNC2 keep their earlier values, and an update whose row is missing
                    // simply matches nothing.
                    ops.add(
                        ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection(
                                "${ContactsContract.Data.RAW_CONTACT_ID} = ? AND ${ContactsContract.Data.MIMETYPE} = ?",
                                arrayOf(rawContactId.toString(), MIME_CALL)
                            )
                            .withValue(ContactsContract.Data.DATA1, reg.userId)
                            .withValue(ContactsContract.Data.DATA2, "Voice call")
                            .withValue(ContactsContract.Data.DATA3, "Voice call ${reg.localName ?: reg.displayName} on Chitter")
                            .build()
                    )
                }

                // `applyBatch` sends this contact's operations to the contacts provider in one
                // call; any exception it throws is caught below.
                if (ops.isNotEmpty()) {
                    resolver.applyBatch(ContactsContract.AUTHORITY, ops)
                }
            } catch (e: Exception) {
                // Failure is logged per contact and the loop moves on to the next one.
                Log.w(TAG, "Failed to apply batch contacts for ${reg.displayName}: ${e.message}")
            }
        }
    }

    /**
     * Finds a raw contact of the Chitter account type whose SYNC1 holds this user ID, as written
     * by the insert branch. It returns null when none exists or the query returns no cursor.
     */
    private fun findRawContactId(resolver: ContentResolver, userId: String): Long? {
        val query = "${ContactsContract.RawContacts.ACCOUNT_TYPE} = ? AND ${ContactsContract.RawContacts.SYNC1} = ?"
        val selectionArgs = arrayOf(ACCOUNT_TYPE, userId)
        val cursor = resolver.query(
            ContactsContract.RawContacts.CONTENT_URI,
            arrayOf(ContactsContract.RawContacts._ID),
            query,
            selectionArgs,
            null
        )
        // `use` closes the cursor on every path; if several raw contacts match, only the first
        // row's ID is returned.
        cursor?.use {
            if (it.moveToFirst()) {
                return it.getLong(0)
            }
        }
        return null
    }

    /**
     * Parses an incoming Intent data URI (content://.../data/xxx)
     * and queries the Contacts Provider to resolve which Chitter user this is,
     * and whether the requested action was SMS/Chat or Call.
     */
    fun resolveTargetFromDataUri(context: Context, dataUri: Uri): ResolvedContactAction? {
        // Any failure, such as a bad URI or missing read permission, is logged and yields null.
        try {
            val resolver = context.contentResolver
            val projection = arrayOf(
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DATA1, // usually userId
                ContactsContract.Data.DATA2, // Actions string
                ContactsContract.Data.DATA3  // Human readable status string
            )

            // The URI names a single data row, and the projection order fixes the column indices 0
            // to 3 read below.
            val cursor = resolver.query(dataUri, projection, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    // Null columns become empty strings, so the checks below need no null
                    // handling.
                    val mime = it.getString(0) ?: ""
                    val userId = it.getString(1) ?: ""
                    val label = it.getString(2) ?: ""
                    val status = it.getString(3) ?: ""

                    // A row without a user ID, such as a row of another MIME type, resolves to
                    // null.
                    if (userId.isNotBlank()) {
                        // A row counts as a call if its MIME type is `MIME_CALL` or its label
                        // contains "call" in any case. For example, "Voice call" gives true and
                        // "Message" gives false.
                        val isCall = mime == MIME_CALL || label.contains("call", true)
                        // The name is recovered from DATA3. For "Voice call Ann on Chitter" the
                        // "Message " prefix does not match, stripping "Voice call " leaves "Ann on
                        // Chitter", and the suffix removal gives "Ann".
                        return ResolvedContactAction(
                            targetUserId = userId,
                            isVoiceCall = isCall,
                            displayName = status
                                .removePrefix("Message ")
                                .removePrefix("Voice call ")
                                .removeSuffix(" on Chitter")
                        )
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error resolving contact data URI: ${e.message}", e)
        }
        return null
    }
}
