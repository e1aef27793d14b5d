/*
 * Turns a list index into the key of the contact at that index.
 */
package com.telrenor.app.ui.screens.contacts

import com.telrenor.app.data.models.Contact

class FriendKeyAt(val key: Function1<Contact, String>, val items: List<Contact>) : Function1<Int, Any> {
  override fun invoke(index: Int): Any = key.invoke(items[index])
}
