/*
 * Holds a catalogue entry's title, price and description as plain strings.
 */
package com.telrenor.app.ui.screens.chat

data class CatalogueInfo(
    val title: String,
    val price: String,
    val description: String
)
