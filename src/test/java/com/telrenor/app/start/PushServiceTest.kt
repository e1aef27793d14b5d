/*
 * Checks the boot receiver and the push service with no screen shown. The boot test calls
 * BootReceiver directly and reads Robolectric's record of started services. The message test
 * creates and starts ChitterPushService and waits for the app's socket to connect. It then has a
 * friend send the user a message and inspects the notification that is posted. waitOnMain polls
 * with real sleeps and idles the main looper between checks.
 */
package com.telrenor.app.start

import android.app.NotificationManager
import android.content.Intent
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.notifications.BootReceiver
import com.telrenor.app.notifications.ChitterPushService
import com.telrenor.app.realtime.VyomWebSocketManager.ConnectionState
import com.telrenor.app.testing.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The push service, as the boot receiver starts it, keeps the user reachable while no screen is shown. */
@RunWith(AndroidJUnit4::class)
class PushServiceTest {
    @get:Rule val stub = StubServerRule(signedInAs = "Ann")

    /**
     * Polls until the condition holds, sleeping 20 ms in real time and then running work posted to
     * the main looper; it throws once 10 s have passed.
     */
    private fun waitOnMain(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test fun bootStartsThePushServiceOnlyWhenSignedIn() {
        val app = shadowOf(stub.app)
        BootReceiver().onReceive(stub.app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // While the user is signed in, the boot broadcast starts the push service.
        assertEquals(ChitterPushService::class.java.name, app.nextStartedService.component?.className)
        stub.app.sessionManager.clearSession()
        BootReceiver().onReceive(stub.app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // After the session is cleared, a second boot starts no service.
        assertNull(app.nextStartedService)
    }

    @Test fun newMessageInTheBackgroundIsNotifiedAndOpensItsChat() {
        // Creates the service and then calls onStartCommand with no flags and start id 1.
        Robolectric.buildService(ChitterPushService::class.java).create().startCommand(0, 1)
        waitOnMain { stub.app.webSocketManager.connectionState.value == ConnectionState.CONNECTED }
        val bob = stub.newUser("Bob").also { stub.me.befriend(it) }
        // The chat is created here so that its id can be matched against the notification's tap
        // intent.
        val chatId = bob.post("chats/direct", mapOf("targetUserId" to stub.me.id))
            .getAsJsonObject("conversation").get("id").asString
        bob.post("chats/messages", mapOf("conversationId" to chatId, "contentType" to "TEXT", "content" to "Lunch at one?"))
        val notifications = shadowOf(stub.app.getSystemService(NotificationManager::class.java))
        waitOnMain { notifications.allNotifications.any { shadowOf(it).contentText == "Lunch at one?" } }
        val notification = notifications.allNotifications.first { shadowOf(it).contentText == "Lunch at one?" }
        assertEquals("Bob", shadowOf(notification).contentTitle)
        // Tapping the notification must open an intent that carries this chat's id as an extra.
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(chatId, open.getStringExtra("EXTRA_CONVERSATION_ID"))
    }
}
