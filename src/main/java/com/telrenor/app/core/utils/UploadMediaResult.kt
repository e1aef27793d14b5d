/*
 * Carries an upload's URL and media type, and the other fields default to empty or zero.
 */
package com.telrenor.app.core.utils

data class UploadMediaResult(
    val url: String,
    val mediaType: String,
    val durationSeconds: Int = 0,
    val fileName: String = "",
    val sizeBytes: Long = 0
)
