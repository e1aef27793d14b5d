/*
 * Orders two messages by ascending createdAt; compareValues ranks a null value before any non-null
 * one.
 */
package com.telrenor.app.ui.screens.chat

import com.telrenor.app.data.models.Message
import kotlin.comparisons.compareValues

class MessageCreatedAtComparator<T> : Comparator<Message> {
    override fun compare(a: Message, b: Message) = compareValues(a.createdAt, b.createdAt)
}
