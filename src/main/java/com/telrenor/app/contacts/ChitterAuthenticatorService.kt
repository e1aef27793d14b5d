package com.telrenor.app.contacts

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The background service that exposes the Chitter account authenticator to the Android Account Manager.
 */
class ChitterAuthenticatorService : Service() {

    private lateinit var authenticator: ChitterAccountAuthenticator

    /**
     * The authenticator is built once per service instance, so every bind to this service returns
     * the same binder.
     */
    override fun onCreate() {
        super.onCreate()
        authenticator = ChitterAccountAuthenticator(this)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return authenticator.iBinder
    }
}
