/*
 * Holds an event's title, date, time and location as unparsed strings.
 */
package com.telrenor.app.ui.screens.chat

data class EventInfo(
    val title: String,
    val date: String,
    val time: String,
    val location: String
)
