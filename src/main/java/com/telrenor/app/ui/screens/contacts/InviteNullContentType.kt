/*
 * Content-type function that returns null whatever it is passed.
 */
package com.telrenor.app.ui.screens.contacts

class InviteNullContentType : Function1<Any?, Nothing?> {
  override fun invoke(it: Any?): Nothing? = null

  companion object {
    @JvmField
    val INSTANCE = InviteNullContentType()
  }
}
