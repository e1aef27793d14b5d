/*
 * Builds the body of a dialog where the user types a phone number, looks it up through
 * lookupPhoneNumber with the given ApiClient, and then shows either a card with chat and call
 * actions or an invite card. All state lives in MutableState holders passed in by the caller. The
 * dialog's owner keeps the text, the lookup result, the error and the busy flag, and this
 * composable only reads and writes them. Typing clears the old result and error. The button checks
 * the length and launches the lookup in the given scope. The result section below redraws whenever
 * searchResult changes.
 */
package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dialpad
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.VyomBorder
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomEmeraldOnline
import com.telrenor.app.core.theme.VyomSolarCoral
import com.telrenor.app.core.theme.VyomSurfaceContainer
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.LookupPhoneResponse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Being an extension on ColumnScope, it can only be called from inside a Column's content lambda.
 * scope is used only to launch the lookup. context is only handed on to the invite card.
 */
@Composable
fun ColumnScope.ChatByPhoneNumberDialogColumnContent(
    scope: CoroutineScope,
    apiClient: ApiClient,
    onDismiss: () -> Unit,
    phoneInput: MutableState<String>,
    searchResult: MutableState<LookupPhoneResponse?>,
    errorMessage: MutableState<String?>,
    isChecking: MutableState<Boolean>,
    onStartChat: (String) -> Unit,
    onVoiceCall: (Contact) -> Unit,
    context: Context
) {
    // The inner Column adds the 20dp padding and start alignment for every row below, whatever the
    // caller's Column does.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A 36dp circle tinted with cyan at 15% alpha sits behind a 20dp dialpad icon. The
                // icon has a null description because the title text beside it already says what
                // the dialog is.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(VyomElectricCyan.copy(alpha = 0.15f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.Dialpad,
                        contentDescription = null,
                        tint = VyomElectricCyan,
                        modifier = Modifier.size(20.dp)
                    )
                }
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    text = "Direct Phone Chat",
                    color = VyomTextPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // Closing calls onDismiss only and leaves phoneInput, searchResult and errorMessage
            // untouched, so any reset on close is up to the caller.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier.size(32.dp)
            ) {
                ChatByPhoneNumberDialogCloseIcon()
            }
        }

        Spacer(modifier = Modifier.height(14.dp))

        Text(
            text = "Enter any mobile number to start a chat or voice call directly on Chitter, just like WhatsApp:",
            color = VyomTextSecondary,
            fontSize = 12.sp,
            lineHeight = 17.sp
        )

        // Every edit writes the new text and clears searchResult and errorMessage, so a result
        // card never stays under a number it was not looked up for. The trailing clear button gets
        // the same three holders. KeyboardType.Phone only picks the keyboard and does not filter
        // the characters typed.
        Spacer(modifier = Modifier.height(14.dp))

        // Input Field
        OutlinedTextField(
            value = phoneInput.value,
            onValueChange = {
                phoneInput.value = it
                searchResult.value = null
                errorMessage.value = null
            },
            modifier = Modifier.fillMaxWidth(),
            label = { ChatByPhoneNumberDialogLabel() },
            placeholder = { ChatByPhoneNumberDialogPlaceholder() },
            leadingIcon = { ChatByPhoneNumberDialogLeadingIcon() },
            trailingIcon = {
                PhoneInputClearButton(
                    phoneInput = phoneInput,
                    searchResult = searchResult,
                    errorMessage = errorMessage
                )
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = VyomTextPrimary,
                unfocusedTextColor = VyomTextPrimary,
                cursorColor = VyomElectricCyan,
                focusedBorderColor = VyomElectricCyan,
                unfocusedBorderColor = VyomBorder
            )
        )

        // The button is enabled once the trimmed input is non-empty and no check is running. The
        // click then needs at least 5 characters after trimming. For example, " 1234 " trims to
        // "1234", which is 4 characters, so only the error is set and no request is made.
        Spacer(modifier = Modifier.height(14.dp))

        // Lookup button
        Button(
            onClick = {
                val targetNumber = phoneInput.value.trim()
                if (targetNumber.length < 5) {
                    errorMessage.value = "Please enter a valid mobile number"
                    // The label returns from the onClick lambda alone, which skips the launch
                    // below.
                    return@Button
                }

                scope.launch {
                    // The trimmed number is sent, not the raw field text. The holders are passed
                    // so the lookup writes its result, error and busy flag into the same state
                    // this composable reads. The button never sets isChecking itself, so its
                    // disabled state depends on the lookup setting that flag.
                    lookupPhoneNumber(
                        apiClient = apiClient,
                        trimmedNumber = targetNumber,
                        errorMessage = errorMessage,
                        searchResult = searchResult,
                        isChecking = isChecking
                    )
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(46.dp),
            enabled = phoneInput.value.trim().isNotEmpty() && !isChecking.value,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = VyomElectricCyan,
                contentColor = VyomCosmicCanvas
            )
        ) {
            // The button content gets the isChecking holder, so its label can follow the busy flag
            // while a lookup runs.
            ChatByPhoneNumberDialogButtonContent(isChecking = isChecking)
        }

        // Error feedback
        if (errorMessage.value != null) {
            // The error row is shown only while errorMessage is non-null. It appears between the
            // button and any result card.
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = errorMessage.value!!,
                color = VyomSolarCoral,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        }

        // Result preview Card
        val lookupResult = searchResult.value
        // searchResult is read once into a local, so the checks below and the card they choose all
        // use the same response.
        if (lookupResult != null) {
            Spacer(modifier = Modifier.height(16.dp))
            
            // The user card appears only when registered is true and user is non-null. A response
            // with registered true but a null user falls through to the invite card, the same as
            // an unregistered number.
            if (lookupResult.registered && lookupResult.user != null) {
                // The local lookupResult lets the null check above smart-cast user here. Reading
                // searchResult.value again would not smart-cast.
                val user = lookupResult.user
                // Registered Card!
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    color = VyomSurfaceContainer,
                    border = BorderStroke(1.dp, VyomEmeraldOnline.copy(alpha = 0.5f))
                ) {
                    // The user card gets the phone holder and both callbacks. Which action calls
                    // which callback is decided inside that card.
                    ChatByPhoneNumberDialogUserCard(
                        user = user,
                        phoneInput = phoneInput,
                        onStartChat = onStartChat,
                        onVoiceCall = onVoiceCall
                    )
                }
            } else {
                // Not Registered / Invite Card
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    color = VyomSurfaceContainer,
                    border = BorderStroke(1.dp, VyomBorder)
                ) {
                    // The invite card gets only the phone holder and the Context, with none of the
                    // chat or call callbacks.
                    NotOnChitterContent(phoneInputState = phoneInput, context = context)
                }
            }
        }
    }
}
