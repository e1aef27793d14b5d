package com.telrenor.app.ui.screens.chat

// Runs the click action of one attachment option.
internal class AttachmentBottomSheetItemClick(private val item: AttachmentOptionItem) : Function0<Unit> {

    override fun invoke() {
        // onClick is read at click time, not at construction.
        item.onClick.invoke()
    }
}
