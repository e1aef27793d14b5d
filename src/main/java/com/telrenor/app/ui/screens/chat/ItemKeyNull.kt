/*
 * A key function that ignores its item and always returns null.
 */
package com.telrenor.app.ui.screens.chat

object ItemKeyNull : Function1<Any?, Nothing?> {

  override fun invoke(item: Any?): Nothing? = null
}
