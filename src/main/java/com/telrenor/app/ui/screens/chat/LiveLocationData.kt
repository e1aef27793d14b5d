/*
 * Holds a location snapshot: coordinates, accuracy, speed, live flag, name, and start and expiry
 * times.
 */
package com.telrenor.app.ui.screens.chat

data class LiveLocationData(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
    val speed: Float,
    val expiresAt: Long,
    val isLive: Boolean,
    val startedAt: Long,
    val name: String
)
