package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName
import com.telrenor.app.data.models.StoryViewer

// ── Story viewers ─────────────────────────────────────────────────────────────

data class StoryViewersResponse(
    @SerializedName("success")     val success:     Boolean      = true,
    @SerializedName("statusId")    val statusId:    String       = "",
    @SerializedName("viewerCount") val viewerCount: Int          = 0,
    @SerializedName("viewers")     val viewers:     List<StoryViewer> = emptyList()
)
