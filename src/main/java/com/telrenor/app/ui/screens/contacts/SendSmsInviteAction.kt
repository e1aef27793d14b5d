/*
 * Opens an SMS compose screen addressed to one unregistered contact with a prefilled invite
 * message, and shares the app through the share helper if that fails. It implements a no-argument
 * function type, so an instance can be passed directly as a click handler.
 */
package com.telrenor.app.ui.screens.contacts

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.telrenor.app.core.utils.ShareHelper
import com.telrenor.app.data.models.UnregisteredPhoneContact

/**
 * Opens the SMS app with an invite for the contact, falling back to the share sheet.
 */
internal class SendSmsInviteAction(
    private val context: Context,
    private val unregisteredContact: UnregisteredPhoneContact
) : () -> Unit {
    override fun invoke() {
        try {
            val smsIntent = Intent(Intent.ACTION_SENDTO).apply {
                // With the smsto scheme, the SMS app uses the contact's number as the recipient.
                data = Uri.parse("smsto:${unregisteredContact.phoneNumber}")
                putExtra(
                    "sms_body",
                    "Hey, join me on Chitter to chat and voice call for free! Download the app: https://app-downloads.example/chitter.apk"
                )
            }
            context.startActivity(smsIntent)
        } catch (e: Exception) {
            // Any exception from building or starting the intent lands here, such as having no app
            // that handles smsto.
            ShareHelper.shareApp(context)
        }
    }
}
