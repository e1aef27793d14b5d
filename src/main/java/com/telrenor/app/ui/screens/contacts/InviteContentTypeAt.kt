/*
 * Turns a list index into the content type of the unregistered phone contact stored there.
 */
package com.telrenor.app.ui.screens.contacts

import com.telrenor.app.data.models.UnregisteredPhoneContact

class InviteContentTypeAt(val contentType: Function1<UnregisteredPhoneContact, Any?>, val items: List<UnregisteredPhoneContact>) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
