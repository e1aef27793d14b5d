/*
 * Draws the Save text button for the top app bar. Clicking it passes the screen's state holders,
 * session, context and back callback to saveProfile. The button reads `isLoading` on every
 * recomposition, so whenever that flag is true it is disabled and shows a spinner instead of its
 * label.
 */
package com.telrenor.app.ui.screens.profile

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.core.theme.vyomElectricCyan
import kotlinx.coroutines.CoroutineScope

/**
 * Save action shown in the top app bar.
 */
@Composable
internal fun RowScope.ProfileSaveAction(
    scope: CoroutineScope,
    apiClient: ApiClient,
    sessionManager: SessionManager,
    context: Context,
    onBackClick: () -> Unit,
    isLoading: MutableState<Boolean>,
    displayName: MutableState<String>,
    bio: MutableState<String>,
    phone: MutableState<String>,
    location: MutableState<String>,
    website: MutableState<String>,
    birthDate: MutableState<String>,
    gender: MutableState<String>
) {
    // The click lambda is rebuilt only when one of these five keys changes. The state holders are
    // not keys, so if new holder objects are passed in, the lambda keeps the old ones until a key
    // changes.
    val onSave = remember(scope, apiClient, sessionManager, context, onBackClick) {
        {
            saveProfile(scope, apiClient, isLoading, displayName, bio, phone, location, website, birthDate, gender, sessionManager, context, onBackClick)
        }
    }

    // Disabling the button while `isLoading` is true stops a second tap from starting another save
    // during one that is still running.
    TextButton(
        onClick = onSave,
        enabled = !isLoading.value
    ) {
        // The 20dp spinner takes the label's place, so the button stays about the same size while
        // loading.
        if (isLoading.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = vyomElectricCyan
            )
        } else {
            Text(
                text = "Save",
                color = vyomElectricCyan,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
