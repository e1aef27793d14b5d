package com.telrenor.app.ui.screens.home

// Default content type for lazy list items: no item has one.
object NullContentType : (Any?) -> Any? {
    /**
     * Every item shares one null content type, so any item's composition can be reused for
     * another.
     */
    override fun invoke(item: Any?): Any? = null
}
