package com.telrenor.app.ui.screens.chat

/**
 * Default content type for list items: always null.
 */
val NullContentType: (Any?) -> Nothing? = { _ -> null }
