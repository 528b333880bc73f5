package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import com.zenvitec.buzzad.benefit.config.UnitConfig
import com.zenvitec.buzzad.benefit.core.utils.AppUtils
import com.zenvitec.buzzad.benefit.pop.feedutility.DefaultPopUtilityLayoutHandler
import com.zenvitec.buzzad.benefit.pop.feedutility.PopUtilityLayoutHandler
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopAdMessageView
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopAnonymousMessageView
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopArticleMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopAdMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopAnonymousMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopArticleMessageView
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig

/**
 * The host's pop unit: the feed it opens, its pedometer and lottery, its exit ad unit, and how the
 * floating icon behaves when left alone (after idleTimeInMillis it turns translucent or goes away).
 */
class PopConfig private constructor(builder: Builder) : UnitConfig {
    override val unitId: String = builder.unitId
    val feedConfig: FeedConfig = builder.feedConfig
    val pedometerConfig: PedometerConfig? = builder.pedometerConfig
    val pottoConfig: PottoConfig? = builder.pottoConfig
    val popMode: PopMode = builder.popMode
    val popExitUnitId: String? = builder.popExitUnitId
    override val launcher: Launcher = DefaultLauncher()
    val popControlServiceClass: Class<out PopControlService> = PopControlService::class.java
    val popUtilityLayoutHandlerClass: Class<out PopUtilityLayoutHandler> = DefaultPopUtilityLayoutHandler::class.java
    val popAdMessageViewClass: Class<out PopAdMessageView> = DefaultPopAdMessageView::class.java
    val popArticleMessageViewClass: Class<out PopArticleMessageView> = DefaultPopArticleMessageView::class.java
    val popAnonymousMessageViewClass: Class<out PopAnonymousMessageView> = DefaultPopAnonymousMessageView::class.java
    val idleTimeInMillis: Long = builder.idleTimeInMillis
    val currentPopIdleMode: PopIdleMode = builder.popIdleMode

    /**
     * The notification the pop's service shows while the pop is on.
     */
    fun getPopNotificationConfig(context: Context) = PopNotificationConfig(
        NOTIFICATION_ID,
        R.drawable.bz_ic_reward,
        AppUtils.getApplicationName(context),
        context.getString(R.string.bz_pop_notification_text)
    )

    enum class PopMode {
        DEFAULT_POP,
        PEDOMETER_POP
    }

    enum class PopIdleMode {
        TRANSLUCENT,
        INVISIBLE
    }

    class Builder(internal val unitId: String, internal val feedConfig: FeedConfig) {
        internal var pedometerConfig: PedometerConfig? = null
        internal var pottoConfig: PottoConfig? = null
        internal var popMode = PopMode.DEFAULT_POP
        internal var popExitUnitId: String? = null
        internal var idleTimeInMillis = 3000L
        internal var popIdleMode = PopIdleMode.TRANSLUCENT

        fun pedometerConfig(pedometerConfig: PedometerConfig) = apply { this.pedometerConfig = pedometerConfig }

        fun pottoConfig(pottoConfig: PottoConfig) = apply { this.pottoConfig = pottoConfig }

        fun popMode(popMode: PopMode) = apply { this.popMode = popMode }

        fun popExitUnitId(popExitUnitId: String) = apply { this.popExitUnitId = popExitUnitId }

        fun idleTimeInMillis(idleTimeInMillis: Long) = apply { this.idleTimeInMillis = idleTimeInMillis }

        fun popIdleMode(popIdleMode: PopIdleMode) = apply { this.popIdleMode = popIdleMode }

        fun build() = PopConfig(this)
    }

    private companion object {
        const val NOTIFICATION_ID = 20180
    }
}
