/*
 * Runs the activation step: it raises the shared loading flag, sends the OTP and the form fields
 * to be verified, and only when both the HTTP status and the body report success does it fill
 * SessionManager and call onAuthSuccess. Timeouts, rejected responses and other exceptions each
 * end in a toast. ActivateButtonLabel reads the same flag to swap its spinner.
 */
package com.telrenor.app.ui.screens.auth

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.AuthResponse
import com.telrenor.app.core.storage.SessionManager
import kotlinx.coroutines.withTimeoutOrNull
import retrofit2.Response

// Verifies the registration OTP (30 s timeout) and stores the session on success.
class ActivateAccountAction(
    private val context: Context,
    private val sessionManager: SessionManager,
    private val onAuthSuccess: () -> Unit,
    private val isLoading: MutableState<Boolean>,
    private val apiClient: ApiClient,
    private val email: MutableState<String>,
    private val otpCode: MutableState<String>,
    private val password: MutableState<String>,
    private val displayName: MutableState<String>,
    private val username: MutableState<String>
) {
    suspend operator fun invoke() {
                            isLoading.value = true
                            try {
                                // withTimeoutOrNull returns null instead of throwing once 30000 ms
                                // pass, so the null check below is the timeout branch.
                                val response: Response<AuthResponse>? = withTimeoutOrNull(30000L) {
                                    verifyOtpRequest(apiClient, email, otpCode, password, displayName, username)
                                }
                                if (response == null) {
                                    Toast.makeText(context, "Connection timeout. Please check your internet and try again.", Toast.LENGTH_LONG).show()
                                    return
                                }
                                // A 200 response whose body has success false, or has no body,
                                // falls through to the error toast.
                                if (response.isSuccessful && response.body()?.success == true) {
                                    sessionManager.token = response.body()!!.token
                                    sessionManager.currentUser = response.body()!!.user
                                    Toast.makeText(context, "Account activated! User ID & Password saved.", Toast.LENGTH_LONG).show()
                                    onAuthSuccess()
                                } else {
                                    // parseAuthError gets the response and the text "Invalid OTP
                                    // code" for the toast.
                                    val errMsg = parseAuthError(response, "Invalid OTP code")
                                    Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show()
                                }
                            } catch (e: kotlinx.coroutines.CancellationException) {
                                // Leaving the screen cancels the request: no error, and the
                                // cancellation goes on.
                                throw e
                            } catch (e: Exception) {
                                Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                            } finally {
                                // This also runs after the early return on timeout and after a
                                // rethrown cancellation, so the button never stays stuck in its
                                // loading state.
                                isLoading.value = false
                            }
    }
}
