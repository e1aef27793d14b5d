/*
 * Defines a closed set of exactly two modes, TEXT and MEDIA.
 */
package com.telrenor.app.ui.screens.stories

enum class StoryStudioMode { TEXT, MEDIA }
