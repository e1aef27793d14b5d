/*
 * Gson model describing one uploaded file by its file name, URL, MIME type and size in bytes.
 */
package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName

data class UploadedFileInfo(
    @SerializedName("filename") val filename: String,
    @SerializedName("url") val url: String,
    @SerializedName("mimeType") val mimeType: String,
    @SerializedName("sizeBytes") val sizeBytes: Long,
)
