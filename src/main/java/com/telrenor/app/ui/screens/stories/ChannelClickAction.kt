package com.telrenor.app.ui.screens.stories

import com.telrenor.app.data.models.Channel


/**
 * Passes the channel's id, name and avatar URL in that fixed order. The avatar URL may be null.
 */
internal class ChannelClickAction internal constructor(
    private val onChannelClick: Function3<String, String, String?, Unit>,
    private val ch: Channel
) : Function0<Unit> {
    override fun invoke() {
        onChannelClick(ch.id, ch.name, ch.avatarUrl)
    }
}
