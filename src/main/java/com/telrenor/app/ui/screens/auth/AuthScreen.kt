/*
 * Runs a five-mode auth flow from one authMode state. Each mode picks a title and subtitle pair
 * and its own fields and buttons, and link buttons switch modes by assigning authMode directly.
 * Every form value lives in a remembered MutableState holder. The holders are passed by reference
 * to the step functions and to ActivateAccountAction and ResendOtpAction, which read the inputs
 * and write back the flags they receive. isLoading disables every primary button while a request
 * runs, and resendCooldown disables the resend buttons until it reaches zero. The private helpers
 * at the end give all fields and buttons one shared look.
 */
package com.telrenor.app.ui.screens.auth

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.core.theme.VyomBorder
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomNebulaViolet
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Sign in, sign up with an emailed code, and password reset. [onAuthSuccess] runs once a session
 * is stored (after sign-in or after the account is activated).
 */
@Composable
fun AuthScreen(sessionManager: SessionManager, apiClient: ApiClient, onAuthSuccess: () -> Unit) {
    // Passed to every step so each can show toasts from its coroutine.
    val context = LocalContext.current
    // Each request below is launched on Main: the step functions show toasts when the reply comes.
    val scope = rememberCoroutineScope()
    // Plain remember, not rememberSaveable, so mode and inputs reset if the Activity is recreated.
    val authMode = remember { mutableStateOf(AuthMode.LOGIN_PASSWORD) }
    // One holder per field, shared by every mode. The email typed in a step-one mode is the one
    // the matching step two sends.
    val email = remember { mutableStateOf("") }
    // The same holder backs the sign-in, registration and new-password fields, so text typed in
    // one mode still appears after switching.
    val password = remember { mutableStateOf("") }
    val otpCode = remember { mutableStateOf("") }
    val displayName = remember { mutableStateOf("") }
    val username = remember { mutableStateOf("") }
    // A single flag shared by all requests, so only one request can be started at a time from the
    // primary buttons.
    val isLoading = remember { mutableStateOf(false) }
    // Seconds left before resend is allowed, where 0 means allowed.
    val resendCooldown = remember { mutableStateOf(0) }
    // One toggle for all password fields.
    val passwordVisible = remember { mutableStateOf(false) }

    // The step functions set the cooldown to 60; this counts it down once a second.
    LaunchedEffect(resendCooldown.value) {
        // The effect is keyed on the value, so each decrement restarts it: 60 waits a second and
        // becomes 59, and so on until 0 stops the chain. A new 60 set mid-delay cancels the
        // pending step and starts over.
        if (resendCooldown.value > 0) {
            delay(1000)
            resendCooldown.value -= 1
        }
    }

    // The when is exhaustive, so a new AuthMode needs a pair here and a branch below. Step-two
    // subtitles show the trimmed email.
    val (title, subtitle) = when (authMode.value) {
        AuthMode.LOGIN_PASSWORD -> "Welcome back" to "Sign in with your email and password"
        AuthMode.REGISTER_OTP_STEP1 -> "Create your account" to "We will email you a verification code"
        AuthMode.REGISTER_OTP_STEP2 -> "Verify your email" to "Code sent to ${email.value.trim()}"
        AuthMode.FORGOT_PASSWORD_STEP1 -> "Reset your password" to "We will email you a reset code"
        AuthMode.FORGOT_PASSWORD_STEP2 -> "Set a new password" to "Code sent to ${email.value.trim()}"
    }

    // Insets are applied before verticalScroll so the scroll area sits inside the system bars and
    // above the keyboard, letting focused fields scroll into view.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(VyomCosmicCanvas)
            .systemBarsPadding()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Chitter", color = VyomElectricCyan, fontSize = 32.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(24.dp))
        Text(title, color = VyomTextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        Text(subtitle, color = VyomTextSecondary, fontSize = 14.sp)
        Spacer(Modifier.height(24.dp))

        when (authMode.value) {
            AuthMode.LOGIN_PASSWORD -> {
                AuthField(email, "Email", KeyboardType.Email)
                PasswordField(password, "Password", passwordVisible)
                PrimaryButton(isLoading, VyomElectricCyan, onClick = {
                    scope.launch(Dispatchers.Main) { signIn(context, sessionManager, onAuthSuccess, isLoading, apiClient, email, password) }
                }) { SignInButtonContent(isLoading) }
                // Switching modes keeps all field contents, including the password.
                LinkButton("Forgot password?") { authMode.value = AuthMode.FORGOT_PASSWORD_STEP1 }
                LinkButton("Create account") { authMode.value = AuthMode.REGISTER_OTP_STEP1 }
            }
            AuthMode.REGISTER_OTP_STEP1 -> {
                AuthField(email, "Email", KeyboardType.Email)
                PrimaryButton(isLoading, VyomElectricCyan, onClick = {
                    scope.launch(Dispatchers.Main) { sendRegisterOtp(context, isLoading, apiClient, email, resendCooldown, authMode) }
                }) { SendOtpButtonContent(isLoading) }
                LinkButton("Back to sign in") { authMode.value = AuthMode.LOGIN_PASSWORD }
            }
            AuthMode.REGISTER_OTP_STEP2 -> {
                AuthField(otpCode, "Verification Code", KeyboardType.Number)
                AuthField(displayName, "Display Name", KeyboardType.Text)
                AuthField(username, "Username", KeyboardType.Text)
                PasswordField(password, "Password", passwordVisible)
                // Keyed on the holder object, which is the same on every recomposition, so the
                // label object is built once rather than per loading change.
                val activateLabel = remember(isLoading) { ActivateButtonLabel(isLoading) }
                PrimaryButton(isLoading, VyomNebulaViolet, onClick = {
                    scope.launch(Dispatchers.Main) {
                        // A new action is built on each click from the current holders and run
                        // through its invoke operator. It handles its own errors and loading flag.
                        ActivateAccountAction(
                            context, sessionManager, onAuthSuccess, isLoading, apiClient,
                            email, otpCode, password, displayName, username
                        )()
                    }
                }) { with(activateLabel) { Label() } }
                // Visible in step two but enabled only when the cooldown is 0.
                ResendButton(resendCooldown) {
                    scope.launch(Dispatchers.Main) {
                        try {
                            // ResendOtpAction does not catch its own failures here, so any
                            // exception it throws is turned into a toast by the handler below.
                            ResendOtpAction(apiClient, context, email, resendCooldown)()
                        } catch (e: Exception) {
                            Toast.makeText(context, "Network error: ${e.message}", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                // Returns to step one to edit the email; the typed code and other fields are kept.
                LinkButton("Change email") { authMode.value = AuthMode.REGISTER_OTP_STEP1 }
            }
            AuthMode.FORGOT_PASSWORD_STEP1 -> {
                AuthField(email, "Email", KeyboardType.Email)
                PrimaryButton(isLoading, VyomNebulaViolet, onClick = {
                    scope.launch(Dispatchers.Main) { sendResetOtp(context, isLoading, apiClient, email, resendCooldown, authMode) }
                }) { SendResetOtpButtonContent(isLoading) }
                LinkButton("Back to sign in") { authMode.value = AuthMode.LOGIN_PASSWORD }
            }
            AuthMode.FORGOT_PASSWORD_STEP2 -> {
                AuthField(otpCode, "Reset Code", KeyboardType.Number)
                PasswordField(password, "New Password", passwordVisible)
                PrimaryButton(isLoading, VyomNebulaViolet, onClick = {
                    scope.launch(Dispatchers.Main) { resetPassword(context, isLoading, apiClient, email, otpCode, password, authMode) }
                }) { ResetPasswordButtonContent(isLoading) }
                // Resending the reset code reuses the step-one request and receives authMode as
                // that call does.
                ResendButton(resendCooldown) {
                    scope.launch(Dispatchers.Main) { sendResetOtp(context, isLoading, apiClient, email, resendCooldown, authMode) }
                }
                LinkButton("Back to sign in") { authMode.value = AuthMode.LOGIN_PASSWORD }
            }
        }
    }
}

/**
 * A single-line field that writes each keystroke straight into its holder, with a 12dp gap below.
 */
@Composable
private fun AuthField(value: MutableState<String>, label: String, keyboardType: KeyboardType) {
    OutlinedTextField(
        value = value.value,
        onValueChange = { value.value = it },
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        colors = authFieldColors(),
        modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp)
    )
}

/**
 * Masked unless the shared toggle is on, so revealing one password field reveals every password
 * field.
 */
@Composable
private fun PasswordField(value: MutableState<String>, label: String, passwordVisible: MutableState<Boolean>) {
    OutlinedTextField(
        value = value.value,
        onValueChange = { value.value = it },
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        trailingIcon = { PasswordVisibilityToggle(passwordVisible) },
        colors = authFieldColors(),
        modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp)
    )
}

/**
 * One color set for all auth fields, so plain and password fields look the same.
 */
@Composable
private fun authFieldColors() = OutlinedTextFieldDefaults.colors(
    focusedTextColor = VyomTextPrimary,
    unfocusedTextColor = VyomTextPrimary,
    focusedBorderColor = VyomElectricCyan,
    unfocusedBorderColor = VyomBorder,
    focusedLabelColor = VyomElectricCyan,
    unfocusedLabelColor = VyomTextSecondary,
    cursorColor = VyomElectricCyan
)

/**
 * Disabled while any request runs. The 4dp top padding comes after the 54dp height, so it is taken
 * out of that height, leaving about 50dp of button with a gap above.
 */
@Composable
private fun PrimaryButton(
    isLoading: MutableState<Boolean>,
    containerColor: Color,
    onClick: () -> Unit,
    content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit
) {
    Button(
        onClick = onClick,
        enabled = !isLoading.value,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = containerColor),
        modifier = Modifier.fillMaxWidth().height(54.dp).padding(top = 4.dp),
        content = content
    )
}

@Composable
private fun ResendButton(resendCooldown: MutableState<Int>, onClick: () -> Unit) {
    // Keyed on the holder object, so the label is built once per holder and not on each tick.
    val label = remember(resendCooldown) { ResendButtonLabel(resendCooldown) }
    // Enabled only at exactly 0.
    TextButton(onClick = onClick, enabled = resendCooldown.value == 0) {
        with(label) { Label() }
    }
}

/**
 * A plain text link used for mode switches, with no loading check, so it stays tappable during
 * requests.
 */
@Composable
private fun LinkButton(text: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(text, color = VyomTextSecondary, fontSize = 14.sp)
    }
}
