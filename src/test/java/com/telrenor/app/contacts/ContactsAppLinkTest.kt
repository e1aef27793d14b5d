/*
 * Builds an address-book "Message" row the way the contacts sync writes it, then launches
 * MainActivity with a view intent for that row, as the Contacts app would. It installs a fake
 * contacts provider, grants contacts permissions, gives Bob a phone number matching a phone
 * contact, and runs the sync. The test then waits until Alice has one conversation on the server
 * and Bob's name shows.
 */
package com.telrenor.app.contacts

import android.Manifest
import android.content.ContentUris
import android.content.Intent
import android.provider.ContactsContract
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.MainActivity
import com.telrenor.app.testing.StubServerRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** A "Message" row the sync wrote into the address book, opened from the Contacts app. */
@RunWith(AndroidJUnit4::class)
class ContactsAppLinkTest {
    @get:Rule(order = 0) val stub = StubServerRule(signedInAs = "Alice")
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1) val compose = createEmptyComposeRule(Dispatchers.Main)

    @Test
    fun messageRowOpensThatChat() {
        val phoneBook = FakeContactsProvider.install()
        shadowOf(stub.app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        val bob = stub.newUser("Bob").also { it.call("PUT", "users/profile", mapOf("phone" to "+1 555 0101")) }
        phoneBook.addPhoneContact("Bobby", "+1 555 0101")
        // Runs the sync directly, so the chat row exists before the activity is launched.
        runBlocking { ChitterContactsSyncManager.syncPhoneContactsWithServer(stub.app) }
        // single() requires exactly one chat row for the one matched contact.
        val row = phoneBook.data.single { it["mimetype"] == ChitterContactsSyncManager.MIME_CHAT }
        val uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, row["_id"] as Long)
        // The intent carries the row's data URI together with the chat MIME type and targets
        // MainActivity explicitly.
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, ChitterContactsSyncManager.MIME_CHAT)
            .setClass(stub.app, MainActivity::class.java)

        ActivityScenario.launch<MainActivity>(intent).use {
            // The conversation is created on the server side as a result of opening the link.
            compose.waitUntil(10_000) {
                stub.me.get("chats").getAsJsonArray("conversations").size() == 1
            }
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("Bob")).fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
