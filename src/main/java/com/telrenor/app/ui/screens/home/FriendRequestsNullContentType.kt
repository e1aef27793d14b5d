/*
 * Ignores its argument and always returns null.
 */
package com.telrenor.app.ui.screens.home

// Default content type: every item maps to null.
internal object FriendRequestsNullContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
