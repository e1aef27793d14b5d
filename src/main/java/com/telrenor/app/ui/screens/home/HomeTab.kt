/*
 * Defines the home tabs in declaration order, each holding a fixed English label string.
 */
package com.telrenor.app.ui.screens.home

// ── Home tabs ─────────────────────────────────────────────────────────────────
enum class HomeTab(val label: String) {
    CHATS    ("Chats"),
    CHANNELS ("Channels"),
    CALLS    ("Calls"),
    UPDATES  ("Updates"),
    TOOLS    ("Tools")
}
