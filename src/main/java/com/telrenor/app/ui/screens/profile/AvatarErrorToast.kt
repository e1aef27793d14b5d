/*
 * Shows a caller-supplied error message as a long toast each time run is called.
 */
package com.telrenor.app.ui.screens.profile

import android.content.Context
import android.widget.Toast

internal class AvatarErrorToast(private val context: Context, private val errMsg: String) {
    fun run() {
        Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show()
    }
}
