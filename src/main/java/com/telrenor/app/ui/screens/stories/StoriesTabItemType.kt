/*
 * A content-type function that returns null for every input.
 */
package com.telrenor.app.ui.screens.stories

internal val StoriesTabItemType: (Any?) -> Any? = { null }
