package com.telrenor.app.ui.screens.calling;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import org.webrtc.EglBase;

/**
 * Carries the two flags, the EGL context and the two states captured at creation, so each instance
 * replays the same values.
 */
public final class CallScreenKt$$ExternalSyntheticLambda4 implements Function1 {
    public final boolean firstFlag;
    public final EglBase.Context eglContext;
    public final boolean secondFlag;
    public final MutableState firstState;
    public final MutableState secondState;

    public CallScreenKt$$ExternalSyntheticLambda4(boolean firstFlag, EglBase.Context eglContext, boolean secondFlag, MutableState firstState, MutableState secondState) {
        this.firstFlag = firstFlag;
        this.eglContext = eglContext;
        this.secondFlag = secondFlag;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-Context argument fails the cast with ClassCastException before CallScreenKt is
        // reached.
        return CallScreenKt.$r8$lambda$5o_9w1UTjgcqpBieasc2307loUE(this.firstFlag, this.eglContext, this.secondFlag, this.firstState, this.secondState, (Context) obj);
    }
}
