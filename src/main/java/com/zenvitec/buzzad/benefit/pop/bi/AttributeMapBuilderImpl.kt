/*
 * Turns pop UI state into flat analytics attribute maps keyed by EventAttributeKey names, covering
 * icon, message preview, permission, purpose screen and session. Each public builder is stateless
 * and independent of the others, so they can be called in any order. Private helpers map nullable
 * inputs to fixed string constants or to an empty string, so no value in a returned map is null.
 */
package com.zenvitec.buzzad.benefit.pop.bi

import android.content.Context
import android.content.res.Resources
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.application.ExtraShowPopParam
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker.EventAttributeKey
import com.zenvitec.buzzad.benefit.pop.message.PopAdMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopArticleMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopCustomMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopPedometerMessageView
import com.zenvitec.buzzad.benefit.pop.popicon.HoverViewInteractor.PopState
import com.zenvitec.buzzad.benefit.pop.popmenu.PopMenu
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog
import java.util.UUID
import javax.inject.Inject

class AttributeMapBuilderImpl @Inject constructor() : AttributeMapBuilder {

    /**
     * Compares the icon id against the candidates in order and takes the first match. For example,
     * if iconResId and rewardReadyIconResId are equal, the reward icon reports "default". A null
     * config or icon gives an empty string, and an unmatched id gives "customized".
     */
    private fun toIconType(popConfig: PopConfig?, iconValue: Int?, theme: BuzzAdPopTheme): String {
        if (popConfig == null || iconValue == null) return ""
        return when (iconValue) {
            theme.iconResId -> DEFAULT_ICON
            theme.rewardReadyIconResId -> REWARD_ICON
            theme.removePreviewIconResId -> REMOVE_PREVIEW_ICON
            // A null pedometerConfig makes these branch values null, so they never match the
            // non-null iconValue.
            popConfig.pedometerConfig?.popIconBackgroundColor -> PEDOMETER_DEFAULT_ICON
            popConfig.pedometerConfig?.popIconRewardIconResId -> PEDOMETER_REWARD_ICON
            else -> CUSTOMIZED_ICON
        }
    }

    /**
     * Icon type and resource name both come from popMenu.currentIconRes. Reward is true only for
     * REWARD_READY, and a null menu gives false.
     */
    override fun buildIconAttributeMap(
        context: Context,
        popConfig: PopConfig?,
        popMenu: PopMenu?,
        theme: BuzzAdPopTheme
    ): Map<String, Any> {
        return mapOf(
            EventAttributeKey.ICON.toString() to toIconType(popConfig, popMenu?.currentIconRes, theme),
            EventAttributeKey.ICON_NAME.toString() to getIconResourceName(
                context,
                popMenu?.currentIconRes
            ),
            EventAttributeKey.REWARD.toString() to isRewardReady(popMenu?.popState)
        )
    }

    /**
     * A null view yields "none" and an empty message.
     */
    override fun buildMessageAttributeMap(popMessageView: PopMessageView?): Map<String, Any> {
        return mapOf(
            EventAttributeKey.PREVIEW_MESSAGE_TYPE.toString() to toMessageType(popMessageView),
            EventAttributeKey.MESSAGE.toString() to popMessageView?.message.nullToEmpty()
        )
    }

    override fun buildPermissionAttributeMap(isPermissionNeeded: Boolean): Map<String, Any> {
        return mapOf(EventAttributeKey.PERMISSION_NEEDED.toString() to isPermissionNeeded)
    }

    /**
     * Only the POP and IN_APP_POP entry points, compared by name string, report a purpose screen,
     * and both use the same mapping. Any other or null entry point gives an empty string.
     */
    override fun buildPurposeScreenAttributeMap(popParams: PopParams): Map<String, Any> {
        val purposeScreenName =
            if (popParams.entryPoint?.getName() == EntryPoint.Type.POP.toString()) {
                popParams.extraShowPopParam?.purposeScreen.toPurposeScreenName()
            } else if (popParams.entryPoint?.getName() == EntryPoint.Type.IN_APP_POP.toString()) {
                popParams.extraShowPopParam?.purposeScreen.toPurposeScreenName()
            } else {
                ""
            }

        return mapOf(EventAttributeKey.PURPOSE_SCREEN.toString() to purposeScreenName)
    }

    /**
     * A null session or id still emits the key, with an empty string as its value.
     */
    override fun buildSessionAttributeMap(popEventSession: PopEventSession?): Map<String, Any> {
        return mapOf(
            EventAttributeKey.POP_SESSION_ID.toString() to popEventSession?.popSessionId?.uuid.uuidToString()
        )
    }

    /**
     * Returns the entry name only, e.g. "ic_pop" for R.drawable.ic_pop. An unknown id is logged at
     * debug level and reported as empty.
     */
    private fun getIconResourceName(context: Context, resId: Int?): String {
        if (resId == null) return ""
        return try {
            context.resources.getResourceEntryName(resId)
        } catch (e: Resources.NotFoundException) {
            BuzzLog.d("PopEventAttributeMapper", "Cannot find the specified resource: $resId")
            ""
        }
    }

    private fun isRewardReady(popState: PopState?): Boolean = (popState == PopState.REWARD_READY)

    /**
     * Matched by concrete subclass. Any other subtype reports "none", the same as null.
     */
    private fun toMessageType(messageView: PopMessageView?): String {
        return when (messageView) {
            null -> NO_PREVIEW
            is PopAdMessageView -> AD_PREVIEW
            is PopArticleMessageView -> CONTENT_PREVIEW
            is PopCustomMessageView -> CUSTOM_PREVIEW
            is PopPedometerMessageView -> PEDOMETER_PREVIEW
            else -> NO_PREVIEW
        }
    }

    private fun UUID?.uuidToString(): String {
        return this?.toString() ?: ""
    }

    /**
     * Only LOCKSCREEN maps to a name. Every other value, and null, gives an empty string.
     */
    private fun ExtraShowPopParam.PurposeScreen?.toPurposeScreenName(): String {
        return when (this) {
            ExtraShowPopParam.PurposeScreen.LOCKSCREEN -> LOCKSCREEN
            else -> ""
        }
    }

    private fun String?.nullToEmpty(): String {
        return this ?: ""
    }

    /**
     * These strings are the reported attribute values, so renaming one changes what the tracker
     * receives.
     */
    companion object {
        const val DEFAULT_ICON = "default"
        const val REWARD_ICON = "reward"
        const val REMOVE_PREVIEW_ICON = "remove_preview"
        const val PEDOMETER_DEFAULT_ICON = "pedometer"
        const val PEDOMETER_REWARD_ICON = "pedometer_reward"
        const val CUSTOMIZED_ICON = "customized"

        const val AD_PREVIEW = "ad_preview"
        const val CONTENT_PREVIEW = "content_preview"
        const val PEDOMETER_PREVIEW = "pedometer_preview"
        const val CUSTOM_PREVIEW = "custom_preview"
        const val NO_PREVIEW = "none"

        const val LOCKSCREEN = "lockscreen"
    }
}
