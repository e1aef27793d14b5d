/*
 * A content-type function that returns null for every item of any type.
 */
package com.telrenor.app.ui.screens.contacts

internal object PhoneContactNullContentType : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? {
        return null
    }
}
