package com.telrenor.app.start

import com.telrenor.app.VyomApplication
import com.telrenor.stub.StubServer
import kotlinx.coroutines.runBlocking

/** Registers a user through the app's ApiClient and stores the session, as a finished sign-up does. */
internal fun signUpThroughApi(app: VyomApplication, server: StubServer, email: String, username: String) = runBlocking {
    val api = app.apiClient.apiService
    api.sendOtp(mapOf("email" to email, "type" to "verification"))
    val body = api.verifyAndSetPassword(
        mapOf(
            "identifier" to email, "otp" to server.lastOtpFor(email)!!, "password" to "secret123",
            "displayName" to username, "username" to username, "deviceName" to "test"
        )
    ).body()!!
    app.sessionManager.setToken(body.token)
    app.sessionManager.setCurrentUser(body.user)
}
