/*
 * Decides whether a pop may be shown after preloading, and when asked to show one, builds
 * PopParams and sends them either to an in-app pop use case or to the pop control service. Every
 * public show entry point funnels into the full showPop overload. That overload refreshes the
 * custom preview config, works out preview visibility from the interval policy, builds the params,
 * dispatches them and then writes timestamps to the DataStore. On the service path, the params go
 * into a foreground-service intent when the service is not running, or onto RxBus when it is.
 */
package com.zenvitec.buzzad.benefit.pop.application

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.ParcelUuid
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceShowPop
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceTrackShowPopEvent
import com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer
import com.zenvitec.buzzad.benefit.pop.policy.PopIntervalPolicy
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import java.util.UUID
import javax.inject.Inject
import kotlin.math.max

internal class ShowPopUseCase @Inject constructor(
    private val context: Context,
    @PopUnitId private val unitId: String,
    private val feedHandler: FeedHandler,
    private val dataStore: DataStore,
    private val popConfig: PopConfig,
    private var customPreviewMessageUseCase: CustomPreviewMessageUseCase,
    private val popIntervalPolicy: PopIntervalPolicy,
    private val privacyPolicyUseCase: PrivacyPolicyUseCase
) {

    /**
     * Reuses the entry point's session id when it has one, so events from one entry share a
     * session; otherwise a fresh PopEventSession is created.
     */
    private fun createEventSession(entryPoint: EntryPoint) = entryPoint.sessionId?.let { PopEventSession(it) } ?: PopEventSession()

    sealed class Condition {
        data class Preload(
            val error: Throwable?,
            val adSize: Int = 0,
            val articleSize: Int = 0
        ) : Condition()
    }

    /**
     * When openFeed is true, the preview, custom message and reward arguments are ignored. For
     * example, totalReward 150 with openFeed true yields PopParams with totalReward 0 and
     * showPreview false.
     */
    fun buildPopParams(
        previewVisibility: Boolean,
        canShowCustomPreviewMessage: Boolean,
        totalReward: Int,
        openFeed: Boolean,
        uri: Uri?,
        entryPoint: EntryPoint,
        extraShowPopParam: ExtraShowPopParam?
    ): PopParams =
        if (!openFeed) {
            PopParams(
                showPreview = previewVisibility,
                showCustomPreviewMessage = canShowCustomPreviewMessage,
                totalReward = totalReward,
                openFeed = false,
                popEventSession = createEventSession(entryPoint),
                uri = uri,
                entryPoint = entryPoint,
                extraShowPopParam = extraShowPopParam
            )
        } else {
            PopParams(
                showPreview = false,
                showCustomPreviewMessage = false,
                totalReward = 0,
                openFeed = true,
                popEventSession = createEventSession(entryPoint),
                uri = uri,
                entryPoint = entryPoint,
                extraShowPopParam = extraShowPopParam
            )
        }

    /**
     * Preload is the only Condition subtype, so this always delegates to the preload check.
     */
    fun canShowPop(condition: Condition): Boolean = canShowPreload(condition)

    /**
     * Clamps negative totals from the feed handler to zero, so -5 becomes 0 and a positive value
     * passes unchanged.
     */
    fun getTotalReward(): Int = max(feedHandler.getTotalReward(), 0)

    /**
     * In-app pops never request a preview, never open the feed and carry no uri.
     */
    fun showInAppPop(inAppPopParam: ShowInAppPopParam) {
        showPop(
            showPreviewIfPossible = false,
            openFeed = false,
            showInAppPopParam = inAppPopParam,
            uri = null,
            entryPoint = inAppPopParam.entryPoint
        )
    }

    fun showNormalPop(popParams: PopParams) {
        // A service that is not running gets the params as an intent extra at start. A running
        // service gets them through the RxBus event instead of being started again.
        if (!isPopControlServiceRunning(context)) {
            val intent = createPopControlIntent(context, popConfig)
            intent.putExtra("com.zenvitec.buzzad.benefit.pop.PopControlService.POP", popParams)
            ContextCompat.startForegroundService(context, intent)
        } else {
            RxBus.publish(PopControlServiceShowPop(popParams))
        }
    }

    @JvmOverloads
    fun showPop(popParam: ShowPopParam? = null) {
        showPop(
            showPreviewIfPossible = true,
            openFeed = false,
            showInAppPopParam = null,
            uri = popParam?.uri,
            entryPoint = popParam?.entryPoint ?: EntryPoint(EntryPoint.Type.POP, null, ParcelUuid(UUID.randomUUID())),
            extraShowPopParam = popParam?.extraShowPopParam
        )
    }

    @JvmOverloads
    fun showPopAndOpenFeed(popParams: ShowPopParam? = null) {
        showPop(
            showPreviewIfPossible = false,
            openFeed = true,
            showInAppPopParam = null,
            uri = popParams?.uri,
            entryPoint = popParams?.entryPoint ?: EntryPoint(EntryPoint.Type.POP, null, ParcelUuid(UUID.randomUUID())),
            extraShowPopParam = popParams?.extraShowPopParam
        )
    }

    @JvmOverloads
    fun trackShowPopEvent(popParams: ShowPopParam? = null) {
        RxBus.publish(
            PopControlServiceTrackShowPopEvent(
                buildPopParams(
                    previewVisibility = false,
                    canShowCustomPreviewMessage = false,
                    totalReward = getTotalReward(),
                    openFeed = false,
                    uri = popParams?.uri,
                    entryPoint = popParams?.entryPoint ?: EntryPoint(EntryPoint.Type.POP, null, ParcelUuid(UUID.randomUUID())),
                    extraShowPopParam = popParams?.extraShowPopParam
                )
            )
        )
    }

    fun updateCustomPreviewMessageConfig() {
        // The frequency-capping reset check runs before the config refresh, and both run before
        // showPop asks canShowCustomPreviewMessage.
        customPreviewMessageUseCase.resetFrequencyCappingCountIfNeeded()
        customPreviewMessageUseCase.updateConfig()
    }

    fun updatePopDataStore(currentTimestamp: Long, previewVisibility: Boolean) {
        // The last timestamp is written on every show. The preview timestamp is written only when
        // a preview was actually made visible.
        dataStore.set("last-timestamp", currentTimestamp)
        if (previewVisibility) {
            dataStore.set("pop-handler-last-preview-turn-on-timestamp", currentTimestamp)
        }
    }

    fun showInAppPop(showInAppPopParam: ShowInAppPopParam, popParams: PopParams) =
        showInAppPopParam.inAppPopUseCase
            .show(showInAppPopParam.activity, popParams, showInAppPopParam.container)

    fun showPop(
        showPreviewIfPossible: Boolean,
        openFeed: Boolean,
        showInAppPopParam: ShowInAppPopParam?,
        uri: Uri? = null,
        entryPoint: EntryPoint,
        extraShowPopParam: ExtraShowPopParam? = null
    ) {
        updateCustomPreviewMessageConfig()
        // One timestamp is shared by the custom message check, the preview policy and the
        // DataStore writes, so they all refer to the same instant.
        val currentTimestamp = System.currentTimeMillis()
        val canShowCustomPreviewMessage = customPreviewMessageUseCase.canShowCustomPreviewMessage(
            currentTimestamp
        )
        // Short-circuits, so the interval policy is not consulted when the caller disallows a
        // preview.
        val previewVisibility = showPreviewIfPossible && popIntervalPolicy.canShowPreview(currentTimestamp)
        val popParams = buildPopParams(
            previewVisibility,
            canShowCustomPreviewMessage,
            getTotalReward(),
            openFeed,
            uri,
            entryPoint,
            extraShowPopParam
        )

        when (showInAppPopParam) {
            null -> showNormalPop(popParams)
            else -> showInAppPop(showInAppPopParam, popParams)
        }
        // Runs after dispatch on both the in-app and the service paths, using the preview
        // visibility that was computed rather than the one requested.
        updatePopDataStore(currentTimestamp, previewVisibility)
    }

    private fun createPopControlIntent(context: Context, popConfig: PopConfig): Intent =
        Intent(context, popConfig.popControlServiceClass)

    private fun isPopControlServiceRunning(context: Context) = BuzzAdPop.isPopControlServiceRunning(context)

    /**
     * The checks run in priority order. An active pedometer allows the pop even if preloading
     * failed. Without an error, the interval policy decides from the ad and article counts. With
     * an error, the pop is allowed only while the privacy policy is not accepted. For example, an
     * error with the privacy policy accepted returns false.
     */
    private fun canShowPreload(condition: Condition): Boolean {
        when (condition) {
            is Condition.Preload -> {
                if (BuzzAdPopPedometer.isActivated()) {
                    return true
                } else if (condition.error == null) {
                    if (popIntervalPolicy.canShow(
                            System.currentTimeMillis(),
                            condition.adSize,
                            condition.articleSize
                        )
                    ) {
                        return true
                    }
                    // Falls through to the final return false after logging.
                    BuzzLog.d(TAG, "Pop isn't showing because of pop interval policy(policy is set by remote config)")
                } else if (!privacyPolicyUseCase.isAccepted()){
                    BuzzLog.d(TAG, "Pop preloading has an error but show pop because privaryPolicy not accepted. :${condition}.error")
                    return true
                }
            }
        }
        return false
    }

    companion object {
        private const val TAG = "ShowPopUseCase"
    }
}
