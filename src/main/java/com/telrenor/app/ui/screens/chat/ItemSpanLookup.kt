/*
 * Adapts a per-message grid span function to the index-based span callback by resolving each index
 * to its message and passing the scope straight through.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.telrenor.app.data.models.Message

internal class ItemSpanLookup(
    private val span: (LazyGridItemSpanScope, Message) -> GridItemSpan,
    private val items: List<Message>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
