package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Maps an item index to the grid span of the attachment item at that index.
class AttachmentItemsSpan(
    private val span: Function2<LazyGridItemSpanScope, Any?, GridItemSpan>,
    private val items: List<*>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {

    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // span receives the item at index, not the index, along with the grid's scope. An index
        // outside items throws.
        return span.invoke(scope, items[index])
    }
}
