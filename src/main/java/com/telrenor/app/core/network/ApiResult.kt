package com.telrenor.app.core.network

/**
 * Outcome of an ApiClient call that does not hand back a retrofit Response: the reply's body, or
 * the reason it failed.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val message: String) : ApiResult<Nothing>()
}
