package com.telrenor.app.ui.screens.chat

/** Maps a list index to the key of the item at that index. */
class ItemKeyMapper(
    val key: Function1<Any?, Any?>,
    val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        // Non-Number arguments throw ClassCastException, and fractional numbers are truncated by
        // toInt.
        return invoke((it as Number).toInt())
    }

    fun invoke(i: Int): Any? {
        return key(items[i])
    }
}
