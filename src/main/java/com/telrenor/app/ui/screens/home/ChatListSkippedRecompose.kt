package com.telrenor.app.ui.screens.home

import androidx.compose.runtime.Composer
import com.telrenor.app.data.models.User

/**
 * Captures every argument of recomposeSkippedChatList so it can run again with a new composer and
 * changed mask. The stored flag ints are passed through as captured.
 */
class ChatListSkippedRecompose(
    val firstList: List<*>,
    val secondList: List<*>,
    val user: User,
    val firstText: String,
    val firstFlag: Boolean,
    val secondText: String,
    val secondFlag: Boolean,
    val chatFilter: ChatFilter,
    val firstCallback: Function1<*, *>,
    val secondCallback: Function1<*, *>,
    val fourArgCallback: Function4<*, *, *, *, *>,
    val thirdCallback: Function1<*, *>,
    val firstAction: Function0<*>,
    val fourthCallback: Function1<*, *>,
    val fifthCallback: Function1<*, *>,
    val sixthCallback: Function1<*, *>,
    val twoArgCallback: Function2<*, *, *>,
    val secondAction: Function0<*>,
    val thirdAction: Function0<*>,
    val firstNumber: Int,
    val secondNumber: Int,
    val fourthAction: Function0<*>,
    val changedFlags: Int,
    val moreChangedFlags: Int,
    val extraChangedFlags: Int,
    val defaultFlags: Int
) : (Composer, Int) -> Any? {

    override fun invoke(composer: Composer, changed: Int): Any? {
        // Order must match recomposeSkippedChatList's parameters, with composer and changed
        // appended last.
        return recomposeSkippedChatList(firstList, secondList, user, firstText, firstFlag, secondText, secondFlag, chatFilter, firstCallback, secondCallback,
            fourArgCallback, thirdCallback, firstAction, fourthCallback, fifthCallback, sixthCallback, twoArgCallback, secondAction, thirdAction, firstNumber, secondNumber, fourthAction, changedFlags, moreChangedFlags, extraChangedFlags, defaultFlags,
            composer, changed)
    }
}
