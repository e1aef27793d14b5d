package com.telrenor.app.ui.screens.home

// ── Chat filters ──────────────────────────────────────────────────────────────
enum class ChatFilter { ALL, UNREAD, GROUPS, DIRECT }
