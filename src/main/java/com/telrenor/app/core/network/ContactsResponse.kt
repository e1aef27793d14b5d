package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName
import com.telrenor.app.data.models.Contact

// ═══════════════════════════════════════════════════════════════════════════
// Responses
// ═══════════════════════════════════════════════════════════════════════════

data class ContactsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("contacts") val contacts: List<Contact>,
    @SerializedName("error") val error: String?
)
