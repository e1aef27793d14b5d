/*
 * Enumerates auth modes: password login, plus two-step OTP registration and forgot-password flows.
 */
package com.telrenor.app.ui.screens.auth

enum class AuthMode {
    LOGIN_PASSWORD,
    REGISTER_OTP_STEP1,
    REGISTER_OTP_STEP2,
    FORGOT_PASSWORD_STEP1,
    FORGOT_PASSWORD_STEP2
}
