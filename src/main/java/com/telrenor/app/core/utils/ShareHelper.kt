/*
 * Builds a Hindi-language promotional message that embeds the app version and two download links,
 * puts it with a subject into a plain-text ACTION_SEND intent, and hands that intent to the system
 * chooser. The two functions differ only in message text, subject and chooser title, and the
 * invite variant also names the inviter. Both start the chooser at once, so callers must be
 * somewhere that starting an activity is allowed.
 */
package com.telrenor.app.core.utils

import android.content.Context
import android.content.Intent

object ShareHelper {

    /**
     * Both constants are interpolated into every message, so changing either one changes the text
     * of both share flows.
     */
    const val APP_DOWNLOAD_URL = "https://app-downloads.example/chitter.apk"
    const val WEB_DOWNLOAD_URL = "https://app-downloads.example/download.html"

    fun shareApp(context: Context, versionName: String = "1.0.71") {
        // trimIndent removes the leading indentation shared by the raw string's lines, so the
        // shared text starts at the left margin.
        val message = """
            ✨ *फासले जितने भी हों, अपने हमेशा दिल के करीब रहते हैं...* ❤️

            अब बातें होंगी बिना किसी रुकावट के! मैंने Chitter (v$versionName) जॉइन कर लिया है और मैं चाहता हूँ कि आप भी मेरे साथ यहाँ जुड़ें।

            🚀 *Chitter की नई खास बातें:*
            📞 *Crystal-Clear Calls & Loud Ringtone* — ऐप बंद होने पर भी फ़ोन की घंटी बजेगी और नोटिफिकेशन आएगा!
            💬 *Fast & Secure Chatting* — 100% प्राइवेट और सुरक्षित बातचीत।
            🎥 *HD Video & Voice Messaging* — क्रिस्टल क्लियर वॉयस और वीडियो।
            ⚡ *Super Fast & Lightweight* — मक्खन जैसा स्मूथ और बिना किसी विज्ञापन के।

            📲 *अभी नया APK डाउनलोड / अपडेट करें:*
            👉 $APP_DOWNLOAD_URL

            🌐 *Web Link & QR Code:*
            👉 $WEB_DOWNLOAD_URL

            _इंतज़ार रहेगा... आइए साथ मिलकर बातें करते हैं!_ 💫
        """.trimIndent()

        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "Join me on Chitter v$versionName ❤️")
            putExtra(Intent.EXTRA_TEXT, message)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        val chooser = Intent.createChooser(shareIntent, "Share Chitter via...")
        // The chooser is a separate intent and needs its own NEW_TASK flag, because starting an
        // activity from a non-Activity context without that flag throws.
        chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(chooser)
    }

    /**
     * inviterName goes into the subject and body as it is, so an empty name gives a subject that
     * starts with " has invited you".
     */
    fun shareContactInvite(context: Context, inviterName: String, versionName: String = "1.0.71") {
        val message = """
            ✨ *सच्चे रिश्तों में दूरी कोई मायने नहीं रखती जब दिल से जुड़ाव हो...* ❤️

            *$inviterName* ने आपको *Chitter (v$versionName)* पर जुड़ने का ख़ास न्योता भेजा है!

            🌟 *Chitter क्यों खास है?*
            📞 क्रिस्टल क्लियर कॉल्स और लाउड रिंगटोन अलर्ट (ऐप बंद होने पर भी)
            💬 सुपरफास्ट और 100% प्राइवेट चैट
            🎥 24 घंटे की स्टोरीज़ और मोमेंट्स शेयरिंग

            📲 *Chitter App अभी डाउनलोड करें:*
            👉 $APP_DOWNLOAD_URL

            🌐 *QR Code व वेब लिंक:*
            👉 $WEB_DOWNLOAD_URL

            _आइए Chitter पर बातें शुरू करते हैं!_ 💫
        """.trimIndent()

        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "$inviterName has invited you to Chitter v$versionName!")
            putExtra(Intent.EXTRA_TEXT, message)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        val chooser = Intent.createChooser(shareIntent, "Invite friend via...")
        chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(chooser)
    }
}
