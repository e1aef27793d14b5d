package com.telrenor.app.ui.screens.calling;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CallEndKt;
import androidx.compose.material.icons.filled.CameraswitchKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Holds four icon lambdas built once as static fields, so every recomposition gets the same
 * instances and no new lambda objects.
 */
public final class ComposableSingletons$CallScreenKt {
    public static final ComposableSingletons$CallScreenKt INSTANCE = new ComposableSingletons$CallScreenKt();

    /**
     * Switch-camera icon, fixed at 16 dp and white. The key passed to composableLambdaInstance
     * must match the one given to traceEventStart.
     */
    public static Function2<Composer, Integer, Unit> lambda_1 = (Function2) ComposableLambdaKt.composableLambdaInstance(-789210061, false, new Function2<Composer, Integer, Unit>() {
        @Override
        public Unit invoke(Composer composer, Integer num) {
            invoke(composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(Composer composer, int i) {
            // When the low bits equal 2 and the composer is skipping, nothing the body reads has
            // changed, so drawing is skipped.
            if ((i & 3) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
                return;
            }
            // Tracing is checked on both sides so that each traceEventStart is paired with the
            // traceEventEnd below.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-789210061, i, -1, "com.telrenor.app.ui.screens.calling.ComposableSingletons$CallScreenKt.lambda-1.<anonymous> (CallScreen.kt:212)");
            }
            IconKt.Icon_ww6aTOc(CameraswitchKt.getCameraswitch(Icons.INSTANCE.getDefault()), "Switch Camera", SizeKt.size_3ABfNKs((Modifier) Modifier.Companion_2, Dp.constructor_impl(16)), Color.Companion.getWhite_0d7_KjU(), composer, 3504, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });

    /**
     * Decline icon at 28 dp, which is larger than the 26 dp End Call icon in lambda_4. The two
     * differ in size and label, so one cannot replace the other.
     */
    public static Function2<Composer, Integer, Unit> lambda_2 = (Function2) ComposableLambdaKt.composableLambdaInstance(1166340087, false, new Function2<Composer, Integer, Unit>() {
        @Override
        public Unit invoke(Composer composer, Integer num) {
            invoke(composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(Composer composer, int i) {
            if ((i & 3) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
                return;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1166340087, i, -1, "com.telrenor.app.ui.screens.calling.ComposableSingletons$CallScreenKt.lambda-2.<anonymous> (CallScreen.kt:295)");
            }
            IconKt.Icon_ww6aTOc(CallEndKt.getCallEnd(Icons.INSTANCE.getDefault()), "Decline", SizeKt.size_3ABfNKs((Modifier) Modifier.Companion_2, Dp.constructor_impl(28)), Color.Companion.getWhite_0d7_KjU(), composer, 3504, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });

    public static Function2<Composer, Integer, Unit> lambda_3 = (Function2) ComposableLambdaKt.composableLambdaInstance(1954777425, false, new Function2<Composer, Integer, Unit>() {
        @Override
        public Unit invoke(Composer composer, Integer num) {
            invoke(composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(Composer composer, int i) {
            if ((i & 3) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
                return;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1954777425, i, -1, "com.telrenor.app.ui.screens.calling.ComposableSingletons$CallScreenKt.lambda-3.<anonymous> (CallScreen.kt:375)");
            }
            // No size modifier is passed here, unlike lambda_1, so the icon keeps Icon's own
            // default size.
            IconKt.Icon_ww6aTOc(CameraswitchKt.getCameraswitch(Icons.INSTANCE.getDefault()), "Switch Camera", null, Color.Companion.getWhite_0d7_KjU(), composer, 3120, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });

    /**
     * End Call icon at 26 dp and white, used for an active call rather than an incoming one.
     */
    public static Function2<Composer, Integer, Unit> lambda_4 = (Function2) ComposableLambdaKt.composableLambdaInstance(944881774, false, new Function2<Composer, Integer, Unit>() {
        @Override
        public Unit invoke(Composer composer, Integer num) {
            invoke(composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(Composer composer, int i) {
            if ((i & 3) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
                return;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(944881774, i, -1, "com.telrenor.app.ui.screens.calling.ComposableSingletons$CallScreenKt.lambda-4.<anonymous> (CallScreen.kt:406)");
            }
            IconKt.Icon_ww6aTOc(CallEndKt.getCallEnd(Icons.INSTANCE.getDefault()), "End Call", SizeKt.size_3ABfNKs((Modifier) Modifier.Companion_2, Dp.constructor_impl(26)), Color.Companion.getWhite_0d7_KjU(), composer, 3504, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });

    /**
     * The getters only return the static fields and never create new lambdas.
     */
    public final Function2<Composer, Integer, Unit> getLambda_1$app_release() {
        return lambda_1;
    }

    public final Function2<Composer, Integer, Unit> getLambda_2$app_release() {
        return lambda_2;
    }

    public final Function2<Composer, Integer, Unit> getLambda_3$app_release() {
        return lambda_3;
    }

    public final Function2<Composer, Integer, Unit> getLambda_4$app_release() {
        return lambda_4;
    }
}
