package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Body of a message edit: the new text.
 */
data class EditMessageRequest(
    @SerializedName("content") val content: String
)
