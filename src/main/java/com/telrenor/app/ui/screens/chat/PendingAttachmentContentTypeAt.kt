/*
 * Turns an item-based content-type function into an index-based one through items[index], so an
 * out-of-range index throws.
 */
package com.telrenor.app.ui.screens.chat

class PendingAttachmentContentTypeAt<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
   override fun invoke(index: Int): Any? {
      return this.contentType.invoke(this.items[index])
   }
}
