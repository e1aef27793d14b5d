package com.telrenor.app.contacts

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The service through which the system sync framework runs ChitterSyncAdapter for the Chitter
 * account.
 */
class ChitterSyncService : Service() {

    private lateinit var syncAdapter: ChitterSyncAdapter

    override fun onCreate() {
        super.onCreate()
        syncAdapter = ChitterSyncAdapter(applicationContext, true)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return syncAdapter.syncAdapterBinder
    }
}
