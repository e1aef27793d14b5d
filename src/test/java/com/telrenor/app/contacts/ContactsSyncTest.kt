/*
 * Tests the Android framework side of contacts: the account authenticator, the sync adapter and
 * its service, and the rows they write. Accounts come from
 * ChitterContactsSyncManager.ensureAccount. onPerformSync is called directly with a provider
 * client for the contacts authority, and rows are read back from a fake provider. One test also
 * checks that a failure in the provider is recorded in the SyncResult.
 */
package com.telrenor.app.contacts

import android.Manifest
import android.accounts.AccountManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.SyncResult
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.testing.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The Android side of contacts: the Chitter account and the sync adapter's address-book rows. */
@RunWith(AndroidJUnit4::class)
class ContactsSyncTest {
    @get:Rule val stub = StubServerRule(signedInAs = "Alice")

    @Test
    fun accountIsCreatedOnceAndServedByTheAuthenticator() {
        // Builds the authenticator service through Robolectric and checks that binding returns a
        // binder.
        val binder = Robolectric.buildService(ChitterAuthenticatorService::class.java).create().get().onBind(Intent())
        assertNotNull(binder)
        ChitterContactsSyncManager.ensureAccount(stub.app)
        // Called twice, yet the assertion below still expects exactly one account.
        ChitterContactsSyncManager.ensureAccount(stub.app)
        val accounts = AccountManager.get(stub.app).getAccountsByType(ChitterContactsSyncManager.ACCOUNT_TYPE)
        assertEquals(listOf(ChitterContactsSyncManager.ACCOUNT_NAME), accounts.map { it.name })
    }

    @Test
    fun syncServiceWritesMessageAndVoiceCallRows() {
        // The fake provider stands in for the contacts authority, so the rows the adapter writes
        // can be read back.
        val phoneBook = FakeContactsProvider.install()
        shadowOf(stub.app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        val bob = stub.newUser("Bob").also { it.call("PUT", "users/profile", mapOf("phone" to "+1 555 0101")) }
        phoneBook.addPhoneContact("Bobby", "+1 555 0101")

        val service = Robolectric.buildService(ChitterSyncService::class.java).create().get()
        assertNotNull(service.onBind(Intent()))
        val account = ChitterContactsSyncManager.ensureAccount(stub.app)!!
        val client = stub.app.contentResolver.acquireContentProviderClient(ContactsContract.AUTHORITY)!!
        // The sync adapter is invoked directly, not scheduled through the framework.
        ChitterSyncAdapter(stub.app, true).onPerformSync(account, Bundle(), ContactsContract.AUTHORITY, client, SyncResult())

        // Bob's rows carry his user id in data1, keyed by MIME type and mapped to the label in
        // data3.
        val rows = phoneBook.data.filter { it["data1"] == bob.id }.associate { it["mimetype"] to it["data3"] }
        // The label uses the address-book name "Bobby", not Bob's name on the server.
        assertEquals("Message Bobby on Chitter", rows[ChitterContactsSyncManager.MIME_CHAT])
        assertEquals("Voice call Bobby on Chitter", rows[ChitterContactsSyncManager.MIME_CALL])
        // A second sync updates the same raw contact instead of adding another.
        ChitterSyncAdapter(stub.app, true).onPerformSync(account, Bundle(), ContactsContract.AUTHORITY, client, SyncResult())
        // Exactly one raw contact has Bob's id in sync1 after two syncs.
        assertEquals(1, phoneBook.rawContacts.count { it["sync1"] == bob.id })
        client.close()
    }

    @Test
    fun failedSyncIsReportedToTheFramework() {
        // The refusing provider takes the contacts authority for this test.
        Robolectric.setupContentProvider(RefusingContactsProvider::class.java, ContactsContract.AUTHORITY)
        val account = ChitterContactsSyncManager.ensureAccount(stub.app)!!
        val client = stub.app.contentResolver.acquireContentProviderClient(ContactsContract.AUTHORITY)!!
        val result = SyncResult()
        ChitterSyncAdapter(stub.app, true).onPerformSync(account, Bundle(), ContactsContract.AUTHORITY, client, result)
        // The adapter must record the provider's exception in the SyncResult instead of letting it
        // escape.
        assertTrue(result.hasError())
        client.close()
    }

    /** The contacts provider as it answers an app without the contacts permission: every query is refused. */
    class RefusingContactsProvider : ContentProvider() {
        /**
         * Reports a successful start, so the provider can be registered.
         */
        override fun onCreate() = true
        /**
         * Every query throws the SecurityException that a caller without READ_CONTACTS receives.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor =
            throw SecurityException("Permission Denial: reading contacts requires android.permission.READ_CONTACTS")
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    }
}
