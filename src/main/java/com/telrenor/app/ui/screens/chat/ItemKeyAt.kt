/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.telrenor.app.ui.screens.chat

class ItemKeyAt(
  private val key: Function1<Any, Any>,
  private val items: List<Any>,
) : Function1<Int, Any?> {

  override fun invoke(index: Int): Any? {
    return key(items[index])
  }
}
