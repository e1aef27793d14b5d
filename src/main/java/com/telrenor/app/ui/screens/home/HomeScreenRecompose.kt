package com.telrenor.app.ui.screens.home

import androidx.compose.runtime.Composer
import com.telrenor.app.calling.CallSessionManager
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.realtime.VyomWebSocketManager

/**
 * Captures the managers, client, callbacks and flag ints so recomposeHomeScreen can be called
 * again with a new composer and changed mask.
 */
class HomeScreenRecompose(
    val sessionManager: SessionManager,
    val apiClient: ApiClient,
    val webSocketManager: VyomWebSocketManager,
    val callSessionManager: CallSessionManager,
    val fourArgCallback: Function4<*, *, *, *, *>,
    val firstAction: Function0<*>,
    val secondAction: Function0<*>,
    val thirdAction: Function0<*>,
    val fourthAction: Function0<*>,
    val twoArgCallback: Function2<*, *, *>,
    val threeArgCallback: Function3<*, *, *, *>,
    val changedFlags: Int,
    val moreChangedFlags: Int,
    val defaultFlags: Int
) : (Composer, Int) -> Any? {

    override fun invoke(composer: Composer, changed: Int): Any? {
        // Keep this order in step with recomposeHomeScreen's parameters, with composer and changed
        // last.
        return recomposeHomeScreen(sessionManager, apiClient, webSocketManager, callSessionManager, fourArgCallback, firstAction, secondAction, thirdAction, fourthAction, twoArgCallback,
            threeArgCallback, changedFlags, moreChangedFlags, defaultFlags, composer, changed)
    }
}
