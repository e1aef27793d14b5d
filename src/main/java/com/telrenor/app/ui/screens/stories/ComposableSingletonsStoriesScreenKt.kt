package com.telrenor.app.ui.screens.stories

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Shared composable lambdas used by the stories screen.
object `ComposableSingletons$StoriesScreenKt` {

    /**
     * The N in lambda_N does not follow the $N suffix of its target (lambda_10 holds $2), so look
     * a lambda up by its target, not its position.
     */
    internal val lambda_1: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$1`

    internal val lambda_2: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$12`

    /**
     * Needs a LazyItemScope receiver, so it can only be passed where one is supplied, such as lazy
     * list item content; the target must declare the same receiver.
     */
    internal val lambda_3: @Composable LazyItemScope.() -> Unit = `ComposableSingletons$StoriesScreenKt$23`

    internal val lambda_4: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$26`

    internal val lambda_5: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$27`

    internal val lambda_6: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$28`

    internal val lambda_7: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$29`

    internal val lambda_8: @Composable LazyItemScope.() -> Unit = `ComposableSingletons$StoriesScreenKt$30`

    /**
     * The RowScope receiver lets the body use Row-only modifiers such as weight; it can only be
     * passed to a Row or Button-style content slot.
     */
    internal val lambda_9: @Composable RowScope.() -> Unit = `ComposableSingletons$StoriesScreenKt$31`

    internal val lambda_10: @Composable LazyItemScope.() -> Unit = `ComposableSingletons$StoriesScreenKt$2`

    internal val lambda_11: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$3`

    internal val lambda_12: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$4`

    /**
     * lambda_13 to lambda_17 hold the icon lambdas $5 to $9 in order.
     */
    internal val lambda_13: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$5`

    internal val lambda_14: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$6`

    internal val lambda_15: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$7`

    internal val lambda_16: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$8`

    internal val lambda_17: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$9`

    internal val lambda_18: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$10`

    internal val lambda_19: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$11`

    internal val lambda_20: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$13`

    internal val lambda_21: @Composable RowScope.() -> Unit = `ComposableSingletons$StoriesScreenKt$14`

    internal val lambda_22: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$15`

    internal val lambda_23: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$16`

    internal val lambda_24: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$17`

    internal val lambda_25: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$18`

    internal val lambda_26: @Composable RowScope.() -> Unit = `ComposableSingletons$StoriesScreenKt$19`

    internal val lambda_27: @Composable RowScope.() -> Unit = `ComposableSingletons$StoriesScreenKt$20`

    internal val lambda_28: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$21`

    internal val lambda_29: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$22`

    internal val lambda_30: @Composable () -> Unit = `ComposableSingletons$StoriesScreenKt$24`

    /**
     * Needs an AnimatedVisibilityScope receiver, so it can only be passed as AnimatedVisibility
     * content.
     */
    internal val lambda_31: @Composable AnimatedVisibilityScope.() -> Unit = `ComposableSingletons$StoriesScreenKt$25`
}
