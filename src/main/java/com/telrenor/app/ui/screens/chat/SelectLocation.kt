package com.telrenor.app.ui.screens.chat

import androidx.compose.runtime.MutableState

/**
 * Handles place selection by storing the place name and its coordinates.
 */
fun selectLocation(
    name: String, lat: Double, lng: Double,
    placeNameState: MutableState<String>,
    selectedCoordsState: MutableState<Pair<Double, Double>?>
) {
    placeNameState.value = name
    // The pair holds latitude first, longitude second.
    selectedCoordsState.value = lat to lng
}
