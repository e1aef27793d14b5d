/*
 * Maps an index to key(items[index]), and unlike the content type, the key must be a non-null
 * value.
 */
package com.telrenor.app.ui.screens.chat

class PendingAttachmentKeyAt<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
   override fun invoke(index: Int): Any {
      return this.key.invoke(this.items[index])
   }
}
