package com.telrenor.app.ui.screens.home

import androidx.compose.runtime.Composer
import com.telrenor.app.data.models.User

/**
 * Captures every argument of recomposeChatList so it can be called again with a fresh composer and
 * changed mask. The three changed-flag ints and defaultFlags are passed on unchanged.
 */
class ChatListRecompose(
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
        // Argument order must match recomposeChatList's parameter list exactly, with composer and
        // changed last.
        return recomposeChatList(firstList, secondList, user, firstText, firstFlag, secondText, secondFlag, chatFilter, firstCallback, secondCallback,
            fourArgCallback, thirdCallback, firstAction, fourthCallback, fifthCallback, sixthCallback, twoArgCallback, secondAction, thirdAction, firstNumber, secondNumber, fourthAction, changedFlags, moreChangedFlags, extraChangedFlags, defaultFlags,
            composer, changed)
    }
}
