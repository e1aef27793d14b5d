/*
 * Turns a list index into the content type of the registered phone contact stored there.
 */
package com.telrenor.app.ui.screens.contacts

import com.telrenor.app.data.models.RegisteredPhoneContact

class PhoneContactContentTypeAt(val contentType: Function1<RegisteredPhoneContact, Any?>, val items: List<RegisteredPhoneContact>) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
