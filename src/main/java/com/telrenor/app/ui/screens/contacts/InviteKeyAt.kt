/*
 * Turns a list index into the key of the unregistered phone contact at that index.
 */
package com.telrenor.app.ui.screens.contacts

import com.telrenor.app.data.models.UnregisteredPhoneContact

class InviteKeyAt(val key: Function1<UnregisteredPhoneContact, String>, val items: List<UnregisteredPhoneContact>) : Function1<Int, Any> {
  override fun invoke(index: Int): Any = key.invoke(items[index])
}
