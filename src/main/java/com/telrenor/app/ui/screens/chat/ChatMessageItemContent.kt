package com.telrenor.app.ui.screens.chat

import androidx.compose.runtime.Composer
import com.telrenor.app.data.models.Message

// Re-runs chatMessageItem with the captured arguments for the given composer.
class ChatMessageItemContent(
    @JvmField val message: Message,
    @JvmField val firstFlag: Boolean,
    @JvmField val firstText: String,
    @JvmField val secondText: String,
    @JvmField val secondFlag: Boolean,
    @JvmField val firstCallback: Function1<Any?, Unit>,
    @JvmField val firstAction: Function0<Unit>,
    @JvmField val secondAction: Function0<Unit>,
    @JvmField val thirdAction: Function0<Unit>,
    @JvmField val fourthAction: Function0<Unit>,
    @JvmField val secondCallback: Function1<Any?, Unit>,
    @JvmField val thirdCallback: Function1<Any?, Unit>,
    @JvmField val fourthCallback: Function1<Any?, Unit>,
    @JvmField val fifthCallback: Function1<Any?, Unit>,
    @JvmField val fifthAction: Function0<Unit>,
    @JvmField val firstFlags: Int,
    @JvmField val secondFlags: Int,
    @JvmField val thirdFlags: Int
) : Function2<Composer, Int, Any?> {

    override fun invoke(composer: Composer, updateFlags: Int): Any? {
        // Only the composer and updateFlags come from each call. Every captured field, including
        // firstFlags, secondFlags and thirdFlags, is passed unchanged, so chatMessageItem reruns
        // with the inputs it had when built.
        return chatMessageItem(message, firstFlag, firstText, secondText, secondFlag, firstCallback, firstAction, secondAction, thirdAction, fourthAction, secondCallback, thirdCallback, fourthCallback, fifthCallback, fifthAction, firstFlags, secondFlags, thirdFlags, composer, updateFlags)
    }
}
