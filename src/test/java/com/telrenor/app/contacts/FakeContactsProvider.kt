/*
 * Keeps contacts data in two in-memory row lists so tests can seed an address book and read it
 * back through a ContentResolver. install registers the provider with Robolectric under the
 * contacts authority. addPhoneContact seeds rows through insert. query, update and getType all
 * start from rowsFor, which maps a URI path to rows, and query and update then filter them with
 * matches. The data/phones view is rebuilt on each read by joining every phone row with its raw
 * contact's name row, so rows inserted or updated in data show up there at once.
 */
package com.telrenor.app.contacts

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import org.robolectric.Robolectric

/**
 * The system contacts provider for tests, kept in memory: raw contacts, data rows, the phone view
 * (data/phones) and single data rows (data/<id>). Selections are "col = ?" terms joined by AND.
 */
class FakeContactsProvider : ContentProvider() {
    /**
     * Each row maps column names to values; the rows are the maps that update changes in place.
     */
    val rawContacts = mutableListOf<MutableMap<String, Any?>>()
    /**
     * Holds name and phone rows alike; each is told apart by its mimetype and linked to a raw
     * contact by raw_contact_id.
     */
    val data = mutableListOf<MutableMap<String, Any?>>()
    /**
     * Shared by both lists, so ids are unique across raw contacts and data rows and start at 1.
     */
    private var nextId = 1L

    override fun onCreate() = true
    /**
     * Answers only for data/<number> URIs, with that row's mimetype; any other URI, or an id with
     * no row, gives null.
     */
    override fun getType(uri: Uri): String? =
        if (uri.pathSegments.firstOrNull() == "data" && uri.lastPathSegment?.toLongOrNull() != null)
            rowsFor(uri).firstOrNull()?.get("mimetype") as String? else null

    private fun rowsFor(uri: Uri): List<MutableMap<String, Any?>> {
        val seg = uri.pathSegments
        return when {
            seg == listOf("raw_contacts") -> rawContacts
            seg == listOf("data") -> data
            // Each phone row is copied and given contact_id, number and display_name, where
            // display_name is the data1 of the first name row with the same raw_contact_id, or
            // null if it has none; queries on this view return these copies.
            seg == listOf("data", "phones") -> data.filter { it["mimetype"] == ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }
                .map { row -> row.toMutableMap().apply {
                    put("contact_id", row["raw_contact_id"]); put("number", row["data1"])
                    put("display_name", data.firstOrNull { it["raw_contact_id"] == row["raw_contact_id"] &&
                        it["mimetype"] == ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE }?.get("data1"))
                } }
            // Any other two-segment data path is read as data/<id>; a second segment that is not a
            // number makes toLong throw.
            seg.size == 2 && seg[0] == "data" -> data.filter { it["_id"] == seg[1].toLong() }
            else -> emptyList()
        }
    }

    /**
     * Terms are paired with args by position and compared as strings, so "mimetype = ? AND
     * raw_contact_id = ?" with args [m, "3"] matches a row whose raw_contact_id is the Long 3; an
     * absent column gives null and fails against a non-null arg.
     */
    private fun matches(row: Map<String, Any?>, selection: String?, args: Array<out String>?): Boolean {
        if (selection.isNullOrBlank()) return true
        return selection.split(Regex("(?i)\\s+AND\\s+")).withIndex().all { (i, term) ->
            val col = term.substringBefore("=").trim()
            row[col]?.toString() == args?.getOrNull(i)
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
        val rows = rowsFor(uri).filter { matches(it, selection, args) }
        // With no projection the first matching row's keys become the columns; an empty result
        // with no projection gives one "_id" column and no rows.
        val columns = projection ?: rows.firstOrNull()?.keys?.toTypedArray() ?: arrayOf("_id")
        return MatrixCursor(columns).apply { rows.forEach { row -> addRow(columns.map { row[it] }) } }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = mutableMapOf<String, Any?>("_id" to nextId++)
        values?.keySet()?.forEach { row[it] = values.get(it) }
        (if (uri.pathSegments.first() == "raw_contacts") rawContacts else data) += row
        return ContentUris.withAppendedId(uri, row["_id"] as Long)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
        val rows = rowsFor(uri).filter { matches(it, selection, args) }
        // Writes into the stored maps for raw_contacts, data and data/<id>, and returns the number
        // of matched rows.
        rows.forEach { row -> values?.keySet()?.forEach { row[it] = values.get(it) } }
        return rows.size
    }

    /**
     * Removes nothing and always reports zero rows.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    /** Adds a phone contact as the address book holds it: a raw contact with a name and a number. */
    fun addPhoneContact(name: String, number: String) {
        // The raw contact's id is read back from the URI that insert returns, so both data rows
        // point at it.
        val raw = insert(ContactsContract.RawContacts.CONTENT_URI, ContentValues()).lastPathSegment!!.toLong()
        insert(ContactsContract.Data.CONTENT_URI, ContentValues().apply {
            put("raw_contact_id", raw); put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE); put("data1", name)
        })
        insert(ContactsContract.Data.CONTENT_URI, ContentValues().apply {
            put("raw_contact_id", raw); put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE); put("data1", number); put("data2", 2)
        })
    }

    companion object {
        /**
         * Registering under ContactsContract.AUTHORITY makes resolver calls in the test reach this
         * instance.
         */
        fun install(): FakeContactsProvider =
            Robolectric.setupContentProvider(FakeContactsProvider::class.java, ContactsContract.AUTHORITY)
    }
}
