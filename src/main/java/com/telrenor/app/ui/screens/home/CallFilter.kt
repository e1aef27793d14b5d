package com.telrenor.app.ui.screens.home

// ── Call filter ───────────────────────────────────────────────────────────────
enum class CallFilter { ALL, MISSED }
