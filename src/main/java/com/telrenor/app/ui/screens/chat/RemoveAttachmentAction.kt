/*
 * A no-argument callable tied to one attachment. When invoked, it gives the shared
 * pending-attachment state a newly built list that leaves out that attachment. The old list is
 * never mutated, and replacing the state's value is the only change made.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class RemoveAttachmentAction(
   private val pendingAttachments: MutableState<List<PendingAttachment>>,
   private val item: PendingAttachment
) : () -> Unit {
   override fun invoke() {
      removeItem(pendingAttachments, item)
   }

   companion object {
      // Keeps every pending attachment except the one with the same id as the given item
      private fun removeItem(
         pendingAttachments: MutableState<List<PendingAttachment>>,
         item: PendingAttachment
      ) {
         val attachments: Iterable<PendingAttachment> = pendingAttachments.value
         val remaining = ArrayList<PendingAttachment>()

         // Entries are compared by id only, so every entry sharing the id is dropped. If none
         // match, the new list has the same contents as before.
         for (element in attachments) {
            if (element.id != item.id) {
               remaining.add(element)
            }
         }

         pendingAttachments.value = remaining
      }
   }
}
