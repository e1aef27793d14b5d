package com.telrenor.app.ui.screens.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import com.telrenor.app.data.models.User

/**
 * Stores the actions, user, numbers and context for homeListContent. Only the LazyListScope comes
 * from the caller, and it is passed as the last argument.
 */
class HomeListContent(
    val firstAction: Function0<*>,
    val user: User,
    val firstNumber: Int,
    val secondAction: Function0<*>,
    val secondNumber: Int,
    val thirdAction: Function0<*>,
    val fourthAction: Function0<*>,
    val fifthAction: Function0<*>,
    val context: Context,
    val sixthAction: Function0<*>,
    val seventhAction: Function0<*>
) : (LazyListScope) -> Any? {

    override fun invoke(scope: LazyListScope): Any? {
        return homeListContent(firstAction, user, firstNumber, secondAction, secondNumber, thirdAction, fourthAction, fifthAction, context, sixthAction,
            seventhAction, scope)
    }
}
