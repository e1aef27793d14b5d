package com.telrenor.app.ui.screens.chat;

import android.content.Context;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.filled.SendKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextOverflow;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import com.telrenor.app.core.network.ApiClient;
import com.telrenor.app.core.theme.ColorKt;
import com.telrenor.app.data.models.Conversation;
import com.telrenor.app.data.models.Message;
import com.telrenor.app.ui.components.AvatarViewKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/** Row content for one conversation in the forward target list. */
public final class ConversationItemContent extends Lambda implements Function4<LazyItemScope, Integer, Composer, Integer, Unit> {
    public final ApiClient $apiClient;
    public final LazyListState $listState;
    public final String $currentUserId;
    public final Context $context;

    public final String $conversationId;
    public final Message $msgToForward;
    public final MutableState<Message> $forwardingMessageState;
    public final MutableState<Conversation> $conversationState;
    public final MutableState<List<Message>> $messagesState;
    public final CoroutineScope $scope;
    public final List $items;

    /**
     * The parameter order differs from the field order: items, currentUserId, scope, apiClient,
     * message, context, conversationId, listState, then the forwarding, conversation and messages
     * states.
     */
    public ConversationItemContent(List list, String str, CoroutineScope coroutineScope, ApiClient apiClient, Message message, Context context, String str2, LazyListState lazyListState, MutableState<Message> mutableState, MutableState<Conversation> mutableState2, MutableState<List<Message>> mutableState3) {
        // Arity 4 matches Function4: item scope, index, composer and changed flags.
        super(4);
        this.$items = list;
        this.$currentUserId = str;
        this.$scope = coroutineScope;
        this.$apiClient = apiClient;
        this.$msgToForward = message;
        this.$context = context;
        this.$conversationId = str2;
        this.$listState = lazyListState;
        this.$forwardingMessageState = mutableState;
        this.$conversationState = mutableState2;
        this.$messagesState = mutableState3;
    }

    @Override
    public Unit invoke(LazyItemScope lazyItemScope, Integer num, Composer composer, Integer num2) {
        // This bridge unboxes both values, so a null index or null flags throws
        // NullPointerException here.
        invoke(lazyItemScope, num.intValue(), composer, num2.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(LazyItemScope lazyItemScope, int i, Composer composer, int i2) {
        ComposerKt.sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma");
        int i3;
        final Composer composer2 = composer;

        // When the caller left the scope bits (mask 6) empty, the composer is asked instead: 4
        // means changed, 2 means unchanged.
        if ((i2 & 6) == 0) {
            i3 = (composer2.changed(lazyItemScope) ? 4 : 2) | i2;
        } else {
            i3 = i2;
        }
        // The index uses bits 16 and 32 the same way: 32 means changed, 16 means unchanged.
        if ((i2 & 48) == 0) {
            i3 |= composer2.changed(i) ? 32 : 16;
        }
        // Skipping needs bits 2, 16 and 128 set, bit 1 clear, and a composer that allows skipping;
        // otherwise the whole row is emitted again.
        if ((i3 & 147) == 146 && composer2.getSkipping()) {
            composer2.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-632812321, i3, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)");
            }
            // i must be a valid index into $items and the element must be a Conversation, or this
            // throws.
            final Conversation conversation = (Conversation) this.$items.get(i);
            // This group is closed by the endReplaceGroup at the end of this branch, so every
            // start below must be ended before it.
            composer2.startReplaceGroup(-1419012203);
            // Title and avatar are resolved for $currentUserId, so the same conversation can
            // render differently for different users.
            final String effectiveTitle = conversation.getEffectiveTitle(this.$currentUserId);
            String effectiveAvatar = conversation.getEffectiveAvatar(this.$currentUserId);
            // Clip comes before background, so the 60% alpha canvas fill stays inside the 12dp
            // rounded corners.
            Modifier modifierBackground = BackgroundKt.background_bw27NRU$default(ClipKt.clip(SizeKt.fillMaxWidth$default((Modifier) Modifier.Companion_2, 0.0f, 1, null), (Shape) RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(12f))), Color.copy_wmQWz5c$default(ColorKt.getVyomCosmicCanvas(), 0.6f, 0.0f, 0.0f, 0.0f, 14, null), null, 2, null);
            composer2.startReplaceGroup(1339712052);
            // The non-short-circuit | makes every changed call run and store its current value;
            // with || the later inputs would be compared against old stored values. The three
            // MutableState fields are captured but not compared here, so a new state object alone
            // does not rebuild the handler.
            boolean zChanged = composer2.changedInstance(conversation) | composer2.changedInstance(this.$scope) | composer2.changedInstance(this.$apiClient) | composer2.changedInstance(this.$msgToForward) | composer2.changedInstance(this.$context) | composer2.changed(effectiveTitle) | composer2.changed(this.$conversationId) | composer2.changed(this.$listState);
            Object objRememberedValue = composer2.rememberedValue();
            // Empty means nothing has been remembered in this slot yet, as on the row's first
            // composition.
            if (zChanged || objRememberedValue == Composer.Companion_2.getEmpty()) {
                final ApiClient apiClient = this.$apiClient;
                final Message message = this.$msgToForward;
                final Context context = this.$context;
                final String str = this.$conversationId;
                final CoroutineScope coroutineScope = this.$scope;
                final LazyListState lazyListState = this.$listState;
                final MutableState<Message> mutableState = this.$forwardingMessageState;
                final MutableState<Conversation> mutableState2 = this.$conversationState;
                final MutableState<List<Message>> mutableState3 = this.$messagesState;
                // Tapping a conversation clears the pending forward and sends the message there.
                objRememberedValue = new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        invoke2();
                        return Unit.INSTANCE;
                    }

                    // The state call runs synchronously before the launch, so it takes effect even
                    // if the send coroutine later fails or is cancelled.
                    public final void invoke2() {
                        // The id is read at tap time from the captured conversation, so it matches
                        // the row that was tapped.
                        String targetId = conversation.getId();
                        ChatScreenKt.ChatScreen$lambda$30(mutableState, null);
                        // Launched in $scope, so the row leaving composition does not cancel the
                        // send; only cancelling that scope does.
                        BuildersKt.launch$default(coroutineScope, null, null, (Function2) new ChatScreenKt$ChatScreen$14$3$3$1$2$1$1$1(apiClient, targetId, message, context, effectiveTitle, str, coroutineScope, lazyListState, mutableState2, mutableState3, null), 3, null);
                    }
                };
                // Reusing one instance across recompositions keeps the clickable modifier equal
                // and avoids needless updates.
                composer2.updateRememberedValue(objRememberedValue);
            }
            composer2.endReplaceGroup();
            // Clickable sits after clip, so its indication stays inside the rounded shape, and
            // before padding, so the padded area is tappable too.
            Modifier modifierClickable = ClickableKt.clickable_XHw0xAI$default(modifierBackground, false, null, null, (Function0) objRememberedValue, 7, null);
            float f = 12;
            // Adds 12dp horizontal and 10dp vertical padding inside the tap target.
            Modifier modifierPadding = PaddingKt.padding_VpY3zN4(modifierClickable, Dp.constructor_impl(f), Dp.constructor_impl(10));
            Alignment.Companion companion = Alignment.Companion_2;
            Modifier modifier = modifierPadding;
            Arrangement arrangement = Arrangement.INSTANCE;
            Arrangement.Horizontal horizontalStart = arrangement.getStart();
            Alignment.Vertical vCenterVertically = companion.getCenterVertically();
            ComposerKt.sourceInformationMarkerStart(composer2, 693286680, "CC(Row)P(2,1,3)99@5018L58,100@5081L130:Row.kt#2w3rfo");
            ComposeUiNode.Companion companion2 = ComposeUiNode.Companion_2;
            // Children start at the leading edge and are centred vertically.
            MeasurePolicy measurePolicyRowMeasurePolicy = RowKt.rowMeasurePolicy(horizontalStart, vCenterVertically, composer2, 48);
            ComposerKt.sourceInformationMarkerStart(composer2, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh");
            // The hash is read before the node is created so it can be stored on the node below.
            int iHashCode = ComposablesKt.getCurrentCompositeKeyHash(composer2, 0);
            CompositionLocalMap currentCompositionLocalMap = composer2.getCurrentCompositionLocalMap();
            Modifier modifierMaterialized = ComposedModifierKt.materializeModifier(composer2, modifier);
            Function0<ComposeUiNode> constructor = companion2.getConstructor();
            ComposerKt.sourceInformationMarkerStart(composer2, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp");
            // Fails when the composer has no applier, since null is not an instance.
            if (!(composer2.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            // Opens the row node, which is closed by the endNode after the icon; when inserting a
            // new node is created, otherwise the node already here is reused.
            composer2.startReusableNode();
            if (composer2.getInserting()) {
                composer2.createNode(constructor);
            } else {
                composer2.useNode();
            }
            Composer composerUpdater = Updater.constructor_impl(composer);
            Updater.set_impl_2(composerUpdater, measurePolicyRowMeasurePolicy, companion2.getSetMeasurePolicy());
            Updater.set_impl_2(composerUpdater, currentCompositionLocalMap, companion2.getSetResolvedCompositionLocals());
            Function2<ComposeUiNode, Integer, Unit> setCompositeKeyHash = companion2.getSetCompositeKeyHash();
            // The key hash is pushed to the node only on insert or when it changed, which avoids a
            // redundant apply on every recomposition.
            if (composerUpdater.getInserting() || !Intrinsics.areEqual(composerUpdater.rememberedValue(), Integer.valueOf(iHashCode))) {
                composerUpdater.updateRememberedValue(Integer.valueOf(iHashCode));
                composerUpdater.apply(Integer.valueOf(iHashCode), setCompositeKeyHash);
            }
            Updater.set_impl_2(composerUpdater, modifierMaterialized, companion2.getSetModifier());
            ComposerKt.sourceInformationMarkerStart(composer2, -407840262, "C101@5126L9:Row.kt#2w3rfo");
            RowScopeInstance rowScopeInstance = RowScopeInstance.INSTANCE;

            AvatarViewKt.AvatarView_TN_CM5M(effectiveTitle, effectiveAvatar, Dp.constructor_impl(40), false, false, composer, 384, 24);
            SpacerKt.Spacer(SizeKt.width_3ABfNKs((Modifier) Modifier.Companion_2, Dp.constructor_impl(10)), composer2, 6);
            // Weight 1 gives the text column all width left after the 40dp avatar, 10dp spacer and
            // 18dp icon, so long titles ellipsize instead of pushing the icon out.
            Modifier modifierWeight$default = RowScope.weight$default(rowScopeInstance, (Modifier) Modifier.Companion_2, 1.0f, false, 2, null);
            Arrangement.Vertical top = arrangement.getTop();
            Alignment.Horizontal start = Alignment.Companion_2.getStart();
            ComposerKt.sourceInformationMarkerStart(composer2, -483455358, "CC(Column)P(2,3,1)86@4330L61,87@4396L133:Column.kt#2w3rfo");
            MeasurePolicy measurePolicyColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(top, start, composer2, 0);
            ComposerKt.sourceInformationMarkerStart(composer2, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh");
            int iHashCode2 = ComposablesKt.getCurrentCompositeKeyHash(composer2, 0);
            CompositionLocalMap currentCompositionLocalMap2 = composer2.getCurrentCompositionLocalMap();
            Modifier modifierMaterialized2 = ComposedModifierKt.materializeModifier(composer2, modifierWeight$default);
            Function0<ComposeUiNode> constructor2 = companion2.getConstructor();
            ComposerKt.sourceInformationMarkerStart(composer2, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp");
            if (!(composer2.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            // Opens the column node, which is closed by the endNode right after the two texts.
            composer2.startReusableNode();
            if (composer2.getInserting()) {
                composer2.createNode(constructor2);
            } else {
                composer2.useNode();
            }
            Composer composerUpdater2 = Updater.constructor_impl(composer);
            Updater.set_impl_2(composerUpdater2, measurePolicyColumnMeasurePolicy, companion2.getSetMeasurePolicy());
            Updater.set_impl_2(composerUpdater2, currentCompositionLocalMap2, companion2.getSetResolvedCompositionLocals());
            Function2<ComposeUiNode, Integer, Unit> setCompositeKeyHash2 = companion2.getSetCompositeKeyHash();
            if (composerUpdater2.getInserting() || !Intrinsics.areEqual(composerUpdater2.rememberedValue(), Integer.valueOf(iHashCode2))) {
                composerUpdater2.updateRememberedValue(Integer.valueOf(iHashCode2));
                composerUpdater2.apply(Integer.valueOf(iHashCode2), setCompositeKeyHash2);
            }
            Updater.set_impl_2(composerUpdater2, modifierMaterialized2, companion2.getSetModifier());
            ComposerKt.sourceInformationMarkerStart(composer2, -384784025, "C88@4444L9:Column.kt#2w3rfo");
            ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.INSTANCE;
            // The title is one line with no soft wrap and an ellipsis on overflow.
            TextKt.Text__4IGK_g(effectiveTitle, null, ColorKt.getVyomTextPrimary(), TextUnitKt.getSp(14), null, FontWeight.Companion.getSemiBold(), null, 0L, null, null, 0L, TextOverflow.Companion.getEllipsis_gIe3tQ8(), false, 1, 0, null, null, composer, 199680, 3120, 120786);
            // Only the exact string "GROUP" counts as a group; any other type, including null,
            // shows "Direct Chat".
            TextKt.Text__4IGK_g(Intrinsics.areEqual(conversation.getType(), "GROUP") ? "Group Chat" : "Direct Chat", null, ColorKt.getVyomTextSecondary(), TextUnitKt.getSp(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058);
            // These markers close in reverse order of their starts, and moving them or the endNode
            // unbalances the groups.
            ComposerKt.sourceInformationMarkerEnd(composer);
            composer2.endNode();
            ComposerKt.sourceInformationMarkerEnd(composer);
            ComposerKt.sourceInformationMarkerEnd(composer);
            ComposerKt.sourceInformationMarkerEnd(composer);
            // The icon is auto-mirrored, so the arrow flips in right-to-left layouts.
            ImageVector sendArrowIcon = SendKt.getSend(Icons.AutoMirrored.Filled.INSTANCE);
            Modifier modifier2 = (Modifier) Modifier.Companion_2;
            // "Forward" is the accessibility label, and the icon is 18dp.
            IconKt.Icon_ww6aTOc(sendArrowIcon, "Forward", SizeKt.size_3ABfNKs(modifier2, Dp.constructor_impl(18)), ColorKt.getVyomElectricCyan(), composer, 432, 0);
            ComposerKt.sourceInformationMarkerEnd(composer);
            // Closes the row node opened above.
            composer.endNode();
            ComposerKt.sourceInformationMarkerEnd(composer);
            ComposerKt.sourceInformationMarkerEnd(composer);
            ComposerKt.sourceInformationMarkerEnd(composer);
            // Closes the replace group opened right after reading the item.
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
