package com.telrenor.app.ui.screens.chat

// Returns null for every attachment item.
class AttachmentItemsNullDefault : Function1<Any?, Void?> {

    override fun invoke(value: Any?): Void? {
        return null
    }

    companion object {
        /**
         * One shared instance; it captures nothing, so callers reuse it.
         */
        @JvmField
        val INSTANCE = AttachmentItemsNullDefault()
    }
}
