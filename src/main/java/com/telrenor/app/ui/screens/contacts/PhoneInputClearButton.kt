package com.telrenor.app.ui.screens.contacts

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telrenor.app.data.models.LookupPhoneResponse

/** Shows a button that clears the phone input, the lookup result and the error while there is input. */
@Composable
fun PhoneInputClearButton(
    phoneInput: MutableState<String>,
    searchResult: MutableState<LookupPhoneResponse?>,
    errorMessage: MutableState<String?>
) {
    // No button is shown for empty input, so there is never a control with nothing to clear.
    if (phoneInput.value.length > 0) {
        // The result and error are cleared together with the input, so nothing from a previous
        // lookup stays on screen.
        IconButton(onClick = {
            phoneInput.value = ""
            searchResult.value = null
            errorMessage.value = null
        }) {
            // A null contentDescription gives accessibility services no label to announce.
            Icon(Icons.Default.Clear, contentDescription = null)
        }
    }
}
