/*
 * Builds and launches the activity stack that opens Pop content. open always creates a
 * PopContentActivity intent from the unit's PopConfig and may pair it with a URI. A URI whose
 * scheme starts with http becomes a second VIEW intent stacked above the content activity. Any
 * other scheme is set as the content intent's data, and in both cases a CLOSE icon state is
 * published on RxBus. openActivities sends all intents through one PendingIntent and logs a
 * SHOW/FEED event only if the send succeeds.
 */
package com.zenvitec.buzzad.benefit.pop.navigation

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.PopContentActivity
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServicePopIconState
import com.zenvitec.buzzad.benefit.pop.eventbus.PopIconState
import com.zenvitec.buzzad.benefit.pop.message.PopArticleMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import io.mattcarroll.hover.HoverViewStateType

class PopActionIntentUseCase(
    private val popEventTracker: PopEventTracker
) {

    /**
     * Publishes a CLOSE PopIconState event on RxBus for any subscriber.
     */
    private fun publishCloseState() {
        RxBus.publish(PopControlServicePopIconState(PopIconState.CLOSE))
    }

    /**
     * True when the given class is PopArticleMessageView or one of its subclasses; null gives
     * false.
     */
    fun isPopArticleMessageViewClass(popMessageViewClass: Class<out PopMessageView>?): Boolean {
        return popMessageViewClass?.let { PopArticleMessageView::class.java.isAssignableFrom(it) } ?: false

    }

    fun needToShowLanding(
        popMessageViewClass: Class<out PopMessageView>?,
        nativeArticle: NativeArticle?,
        state: HoverViewStateType
    ): Boolean {
        // Landing is shown only for an article message view class whose article has a creative,
        // and only in the PREVIEWED state; the same article in any other state gives false.
        return isPopArticleMessageViewClass(popMessageViewClass) &&
                nativeArticle != null && nativeArticle.article.creative != null &&
                state == HoverViewStateType.PREVIEWED
    }

    fun open(
        context: Context,
        stateType: HoverViewStateType,
        unitId: String,
        uriString: String?,
        popMessageViewClass: Class<out PopMessageView>?,
        nativeArticle: NativeArticle?,
        popEventSession: PopEventSession?,
        entryPoint: EntryPoint?
    ) {
        val intents = ArrayList<Intent>()
        val contentIntent = createContentIntent(
            unitId,
            context,
            popMessageViewClass,
            nativeArticle,
            stateType,
            popEventSession,
            entryPoint
        )
        intents.add(contentIntent)
        // A null or empty uriString leaves the single content intent and publishes nothing.
        if (uriString != null && uriString.isNotEmpty()) {
            val uri = Uri.parse(uriString)
            // Matches both http and https; a null scheme fails the check and falls to the else
            // branch.
            if (uri.scheme?.startsWith("http") == true) {
                // Listed after the content intent, so it becomes the top activity with the content
                // activity beneath it.
                val viewIntent = Intent("android.intent.action.VIEW")
                viewIntent.data = uri
                intents.add(viewIntent)
            } else {
                contentIntent.data = uri
            }
            publishCloseState()
        }
        openActivities(
            context, intents.toTypedArray(),
            popEventSession
        )
    }

    fun openActivities(
        context: Context,
        intents: Array<Intent>,
        popEventSession: PopEventSession?
    ) {
        // The request code 9999 is fixed and FLAG_UPDATE_CURRENT is set, so each call replaces the
        // extras of any matching pending intent left from an earlier call.
        val pendingIntent = PendingIntent.getActivities(
            context, 9999, intents,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        try {
            pendingIntent.send()
            popEventTracker.trackEvent(
                PopEventTracker.EventType.SHOW,
                PopEventTracker.EventName.FEED,
                popEventTracker.buildSessionAttributeMap(popEventSession)
            )
        } catch (canceledException: PendingIntent.CanceledException) {
            // The tracking event is skipped when sending fails.
            BuzzLog.e(TAG, "Unable to start Activities", canceledException)
        }
    }

    private fun createContentIntent(
        unitId: String,
        context: Context,
        popMessageViewClass: Class<out PopMessageView>?,
        nativeArticle: NativeArticle?,
        stateType: HoverViewStateType,
        popEventSession: PopEventSession?,
        entryPoint: EntryPoint?
    ): Intent {
        // Throws IllegalStateException when the unit has no PopConfig, so open fails before any
        // intent is sent.
        val unitConfig = BuzzAdBenefitBase.getInstance().config
            .getUnitConfig(unitId, PopConfig::class.java)
            ?: throw IllegalStateException("PopConfig must be set")
        val intent = Intent(context, PopContentActivity::class.java)

        intent.putExtra("com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_UNIT_ID", unitId)
        intent.putExtra(
            "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_UTILITY_HANDLER_CLASS",
            unitConfig.popUtilityLayoutHandlerClass
        )
        intent.putExtra("com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_SHOW_LANDING", needToShowLanding(
            popMessageViewClass,
            nativeArticle,
            stateType
        ))

        // Session and entry point travel in a nested bundle rather than as direct extras; either
        // may be null.
        val bundle = Bundle()
        bundle.putParcelable("com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_POP_EVENT_SESSION", popEventSession)
        bundle.putParcelable("com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_POP_ENTRY_POINT", entryPoint)
        intent.putExtra("com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_BUNDLE", bundle)

        return intent
    }

    companion object {
        private const val TAG = "PopActionIntentUseCase"
    }
}
