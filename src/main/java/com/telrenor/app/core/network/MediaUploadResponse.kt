/*
 * Gson-mapped upload reply with a success flag, the uploaded file's details as UploadedFileInfo,
 * and a nullable error.
 */
package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName

data class MediaUploadResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("file") val file: UploadedFileInfo,
    @SerializedName("error") val error: String?
)
