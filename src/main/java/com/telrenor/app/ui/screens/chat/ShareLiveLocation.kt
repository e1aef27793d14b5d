/*
 * Sends a live-location message through the REST API, then runs a coroutine that pushes position
 * updates over the WebSocket until expiresAt. On success the server's message replaces the
 * optimistic entry, and its id goes into activeLiveMessageId, which every later event carries. The
 * loop job is kept in activeLiveLocationJob, so a new share cancels the old one. Each tick sends
 * LIVE_LOCATION_UPDATE and rewrites the message's JSON content locally, and LIVE_LOCATION_STOP
 * follows the loop.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.SendMessageRequest
import com.telrenor.app.data.models.Message
import com.telrenor.app.realtime.VyomWebSocketManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

suspend fun shareLiveLocation(
    listState: LazyListState, apiClient: ApiClient, conversationId: String,
    liveClientMsgId: String, initialPayload: String, replyTargetId: String?,
    scope: CoroutineScope, context: Context,
    messages: androidx.compose.runtime.MutableState<List<Message>>,
    activeLiveMessageId: androidx.compose.runtime.MutableState<String?>,
    activeLiveLocationJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    expiresAt: Long, webSocketManager: VyomWebSocketManager
) {
    // Clamped to 0 so an empty list scrolls to index 0 instead of -1. The scroll runs on its own,
    // so a newer scroll that cancels it does not stop the share.
    scope.launch { listState.animateScrollToItem(kotlin.math.max(0, messages.value.size - 1)) }
    try {
        // Runs on the caller's coroutine, so an error thrown here reaches the toast below.
        val response = apiClient.apiService.sendMessage(SendMessageRequest(conversationId, liveClientMsgId, "LIVE_LOCATION", initialPayload, replyToMessageId = replyTargetId))
        // Needs both a 2xx status and success true in the body; otherwise nothing changes and the
        // placeholder stays.
        if (response.isSuccessful && response.body()?.success == true) {
            val sentMessage = response.body()!!.message
            activeLiveMessageId.value = sentMessage.id
            // Replace the optimistic placeholder with the message returned by the server
            messages.value = messages.value.map { if (it.clientMsgId == liveClientMsgId) sentMessage else it }
            // Cancels any earlier share loop so only the newest one pushes updates.
            activeLiveLocationJob.value?.cancel()
            activeLiveLocationJob.value = scope.launch {
                // If the cast fails this is null, so every later lookup yields null and no update
                // is sent.
                val locationManager = context.getSystemService(android.content.Context.LOCATION_SERVICE) as? android.location.LocationManager
                // Push the last known position every 10 s until the share expires
                while (isActive && System.currentTimeMillis() < expiresAt) {
                    // Expiry is checked before the wait, so with expiresAt 5 s away, one update
                    // still goes out at about 10 s.
                    delay(10_000)
                    var location: android.location.Location? = null
                    // Tries GPS first and falls back to the network provider; a SecurityException
                    // leaves location null and this tick is skipped.
                    try { location = locationManager?.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER) ?: locationManager?.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER) } catch (e: SecurityException) { }
                    if (location != null) {
                        val lat = location.latitude; val lon = location.longitude; val acc = location.accuracy; val spd = location.speed; val hdg = location.bearing
                        webSocketManager.send(mapOf("type" to "LIVE_LOCATION_UPDATE", "payload" to mapOf("messageId" to activeLiveMessageId.value, "conversationId" to conversationId, "latitude" to lat, "longitude" to lon, "accuracy" to acc, "speed" to spd, "heading" to hdg, "updatedAt" to java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(java.util.Date()))))
                        // Null content starts from an empty object. Heading is sent but not
                        // stored, and a parse failure keeps the message unchanged.
                        messages.value = messages.value.map { msg -> if (msg.id == activeLiveMessageId.value || msg.clientMsgId == liveClientMsgId) { try { val payloadWrapper = org.json.JSONObject(msg.content ?: "{}"); payloadWrapper.put("latitude", lat); payloadWrapper.put("longitude", lon); payloadWrapper.put("accuracy", acc.toDouble()); payloadWrapper.put("speed", spd.toDouble()); payloadWrapper.put("isLive", true); msg.copy(content = payloadWrapper.toString()) } catch (e: Exception) { msg } } else { msg } }
                    }
                }
                // Sent once expiresAt passes or isActive turns false; a cancel during delay throws
                // there and skips this line.
                webSocketManager.send(mapOf("type" to "LIVE_LOCATION_STOP", "payload" to mapOf("messageId" to activeLiveMessageId.value, "conversationId" to conversationId)))
            }
        }
    } catch (e: Exception) { android.widget.Toast.makeText(context, "Failed to share live location: ${e.message}", android.widget.Toast.LENGTH_SHORT).show() }
}
