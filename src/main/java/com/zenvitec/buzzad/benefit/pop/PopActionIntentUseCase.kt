/*
 * Builds and launches the intents that open the pop content screen after a pop click. open
 * assembles an explicit PopContentActivity intent carrying the unit id, the unit's utility handler
 * class, the show-landing flag, and a bundle holding the event session and entry point, optionally
 * followed by a browser intent. All intents are launched together through one PendingIntent, and a
 * SHOW/FEED event is tracked only when that send succeeds. A non-empty URI also publishes a CLOSE
 * icon state on RxBus.
 */
package com.zenvitec.buzzad.benefit.pop

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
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

/**
 * 팝 클릭 이벤트 관련 Intent를 만드는 UseCase
 */
class PopActionIntentUseCase constructor(
    private val eventTracker: PopEventTracker
) {
    private val logTag = "PopActionIntentUseCase"

    /**
     * 현재 해당하는 unitId의 [PopContentActivity] 를 실행하는 명시적 인텐트를 반환합니다.
     */
    private fun createPopIntent(unitId: String, context: Context, popMessageViewClass: Class<out PopMessageView?>?, nativeArticle: NativeArticle?, stateType: HoverViewStateType, popEventSession: PopEventSession?, entryPoint: EntryPoint?): Intent {

        // Fails fast with IllegalStateException when no PopConfig is registered for this unit id,
        // before any intent is built.
        val config = BuzzAdBenefitBase.getInstance().config
        val unitConfig = config.getUnitConfig(unitId, PopConfig::class.java)
        if (unitConfig == null) {
            throw IllegalStateException("PopConfig must be set")
        }

        val intent = Intent(context, PopContentActivity::class.java)
        intent.putExtra(
            PopContentActivity.EXTRA_UNIT_ID,
            unitId
        )

        intent.putExtra(
            PopContentActivity.EXTRA_UTILITY_HANDLER_CLASS,
            unitConfig.popUtilityLayoutHandlerClass
        )

        intent.putExtra(
            PopContentActivity.EXTRA_SHOW_LANDING,
            needToShowLanding(popMessageViewClass, nativeArticle, stateType)
        )

        // Session and entry point travel as parcelables inside a nested bundle rather than as
        // top-level extras, and either may be null.
        val bundle = Bundle()
        bundle.putParcelable(
            PopContentActivity.EXTRA_POP_EVENT_SESSION,
            popEventSession
        )

        bundle.putParcelable(
            PopContentActivity.EXTRA_POP_ENTRY_POINT,
            entryPoint
        )

        intent.putExtra(PopContentActivity.EXTRA_BUNDLE, bundle)

        return intent
    }

    fun isPopArticleMessageViewClass(popMessageViewClass: Class<out PopMessageView?>?): Boolean {
        return if (popMessageViewClass != null) {
            // True when the given class is PopArticleMessageView or one of its subclasses.
            PopArticleMessageView::class.java.isAssignableFrom(popMessageViewClass)
        } else false
    }

    /**
     * Pop 가 열리는 시점에 Landing Page는 forceShow를 해야 하는지를 정합니다.
     * Article이 있고, state가 Preview 상태일 때만 forceShow 특성을 지니도록 합니다.
     *
     * @param popMessageViewClass Layout 유형
     * @param nativeArticle Article 광고의 데이터
     * @param state Pop의 Preview 상태
     */
    fun needToShowLanding(
        popMessageViewClass: Class<out PopMessageView?>?,
        nativeArticle: NativeArticle?,
        state: HoverViewStateType
    ) =
        if (isPopArticleMessageViewClass(popMessageViewClass) && nativeArticle != null) {
            // Example: an article-layout class with a non-null article whose creative is present,
            // in PREVIEWED state, gives true. The same article in any other state, or with a null
            // creative, gives false.
            val article = nativeArticle.article
            (article.creative != null) && state == HoverViewStateType.PREVIEWED
        } else {
            false
        }

    fun open(
        context: Context,
        stateType: HoverViewStateType,
        unitId: String,
        uriString: String?,
        popMessageViewClass: Class<out PopMessageView?>?,
        nativeArticle: NativeArticle?,
        popEventSession: PopEventSession?,
        entryPoint: EntryPoint?
    ) {
        // Order matters: PendingIntent.getActivities stacks the intents in list order, so a
        // browser intent added after the pop intent starts on top of PopContentActivity.
        val intentList = mutableListOf<Intent>()
        val popIntent =
            createPopIntent(unitId, context, popMessageViewClass, nativeArticle, stateType, popEventSession, entryPoint)
        intentList.add(popIntent)
        if (uriString != null && uriString.isNotEmpty()) {
            val uri = Uri.parse(uriString)

            // For an https URI the scheme "https" starts with "http", so the page opens in a
            // separate ACTION_VIEW intent. For a custom scheme, or for no scheme (where the
            // null-safe check yields false), the URI becomes the pop intent's data instead.
            if (uri.scheme?.startsWith("http") == true) {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = uri
                intentList.add(browserIntent)
            } else {
                popIntent.data = uri
            }
            // If uriString is valid, force the pop to be closed.
            publishCloseEvent()
        }

        openActivities(context, intentList.toTypedArray(), popEventSession)
    }

    private fun publishCloseEvent() {
        RxBus.publish(
            PopControlServicePopIconState(
                PopIconState.CLOSE
            )
        )
    }

    fun openActivities(context: Context, intentArray: Array<Intent>, popEventSession: PopEventSession?) {
        // Request code 0 with FLAG_UPDATE_CURRENT means a matching earlier PendingIntent is
        // reused, with its extras replaced by these ones.
        val startIntent = PendingIntent.getActivities(context, 0, intentArray, PendingIntent.FLAG_UPDATE_CURRENT)
        try {
            startIntent.send()
            eventTracker.trackEvent(
                PopEventTracker.EventType.SHOW,
                PopEventTracker.EventName.FEED,
                eventTracker.buildSessionAttributeMap(popEventSession)
            )
        } catch (e: PendingIntent.CanceledException) {
            // A cancelled PendingIntent is only logged, and no SHOW event is tracked.
            BuzzLog.e(logTag, "Unable to start Activities", e)
        }
    }

}
