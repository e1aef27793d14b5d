/*
 * Ends live location sharing for one message. invoke cancels the local update job, tells the
 * server over the websocket, and marks the message's JSON content as no longer live in the local
 * list, then shows a toast.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.telrenor.app.data.models.Message
import com.telrenor.app.realtime.VyomWebSocketManager
import kotlinx.coroutines.Job
import org.json.JSONObject

internal class StopLiveLocationAction(
    private val webSocketManager: VyomWebSocketManager,
    private val conversationId: String,
    private val context: Context,
    private val activeLiveLocationJob: MutableState<Job?>,
    private val activeLiveMessageId: MutableState<String?>,
    private val messages: MutableState<List<Message>>,
) : (Message) -> Unit {
    override fun invoke(targetMsg: Message) {
        // The job is cancelled before its reference is cleared, so the running updates are stopped
        // rather than just forgotten.
        activeLiveLocationJob.value?.cancel()
        activeLiveLocationJob.value = null
        activeLiveMessageId.value = null
        webSocketManager.send(
            mapOf(
                "type" to "LIVE_LOCATION_STOP",
                "payload" to mapOf(
                    "messageId" to targetMsg.id,
                    "conversationId" to conversationId,
                ),
            ),
        )
        messages.value =
            messages.value.map { 
                if (it.id == targetMsg.id) {
                    try {
                        // Null content is treated as an empty object and becomes {"isLive":false}.
                        // Content that is not JSON throws, and that message is kept unchanged.
                        val json = JSONObject(it.content ?: "{}")
                        json.put("isLive", false)
                        it.copy(content = json.toString())
                    } catch (e: Exception) {
                        it
                    }
                } else it
            }
        Toast.makeText(context, "Live location sharing stopped", Toast.LENGTH_SHORT).show()
    }
}
