package com.telrenor.app.contacts

import android.accounts.Account
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.SyncResult
import android.os.Bundle
import kotlinx.coroutines.runBlocking

// Synchronization adapter for the system Sync Framework
class ChitterSyncAdapter(
    context: Context,
    autoInitialize: Boolean
) : AbstractThreadedSyncAdapter(context, autoInitialize) {

    override fun onPerformSync(
        account: Account,
        extras: Bundle?,
        authority: String,
        provider: ContentProviderClient,
        syncResult: SyncResult
    ) {
        // When the system sync framework triggers a contacts sync, perform a silent sync
        runBlocking {
            // The account, extras, authority and provider are not used. runBlocking holds the sync
            // thread until the sync finishes, because the framework treats the sync as done once
            // onPerformSync returns.
            try {
                ChitterContactsSyncManager.syncPhoneContactsWithServer(context)
            } catch (e: Exception) {
                e.printStackTrace()
                // Counted as an I/O error, so the framework sees the sync as failed and retries it.
                syncResult.stats.numIoExceptions++
            }
        }
    }
}
