/*
 * Turns a list index into the key of the registered phone contact at that index.
 */
package com.telrenor.app.ui.screens.contacts

import com.telrenor.app.data.models.RegisteredPhoneContact

class PhoneContactKeyAt(val key: Function1<RegisteredPhoneContact, String>, val items: List<RegisteredPhoneContact>) : Function1<Int, Any> {
  override fun invoke(index: Int): Any = key.invoke(items[index])
}
