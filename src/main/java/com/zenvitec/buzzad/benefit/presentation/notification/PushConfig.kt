package com.zenvitec.buzzad.benefit.presentation.notification

import android.content.Context
import android.text.TextUtils

import androidx.annotation.DrawableRes

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.UnitConfig
import com.zenvitec.buzzad.benefit.core.models.Notification
import com.zenvitec.buzzad.benefit.notification.R
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.notification.service.DefaultPushService
import com.zenvitec.buzzad.benefit.presentation.notification.service.PushService

import java.io.Serializable

/**
 * Push(Notification) related settings.
 *
 * @property notificationId Notification ID
 * @property importance Importance of push notification
 * @property pushServiceClass The push service class to use
 *
 */
class PushConfig private constructor(
    @DrawableRes val iconResourceId: Int,
    val extra: Map<String, Serializable>,
    val notificationId: Int,
    val importance: Notification.Importance,
    val pushServiceClass: Class<out PushService?>
) : Serializable, UnitConfig {

    override val launcher: Launcher?
        get() {
            val feedConfig = feedConfig
            // Without a FeedConfig the SDK-wide launcher is used, so push can launch even when no
            // feed unit is configured.
            return if (feedConfig == null) {
                BuzzAdBenefitBase.getInstance().launcher
            } else {
                feedConfig.launcher
            }
        }

    override val unitId: String
        get() {
            // Reading unitId requires a registered FeedConfig with a non-empty unit id; otherwise
            // it throws IllegalStateException instead of returning an empty id.
            val feedConfig = feedConfig ?: throw IllegalStateException("Can't find feed unit config")
            val feedUnitId = feedConfig.unitId
            if (!TextUtils.isEmpty(feedUnitId)) {
                return feedUnitId
            } else {
                throw IllegalStateException("Can't find feed unit id")
            }
        }

    private val feedConfig: FeedConfig?
        get() {
            // Looked up on every access rather than cached, so launcher and unitId reflect the
            // config registered at call time.
            return BuzzAdBenefitBase.getInstance().config.getUnitConfig(FeedConfig::class.java)
        }

    /**
     * A builder class for [PushConfig].
     */
    class Builder {
        /**
         * build() passes this same map to PushConfig, so putExtra calls made on this Builder after
         * build() still show in that config's extra.
         */
        private var extra: MutableMap<String, Serializable> = HashMap()

        @DrawableRes
        private var iconResourceId = R.drawable.benefit_notiplus_icon_alarm_clock

        /**
         * Used as the notification id unless notificationId() is called.
         */
        private var notificationId = 987654321
        private var importance = Notification.Importance.Default
        /**
         * DefaultPushService is used unless pushServiceClass() supplies another PushService
         * implementation.
         */
        private var pushServiceClass: Class<out PushService?> =
            DEFAULT_PUSH_SERVICE_CLASS

        /**
         * Sets a custom data `extra`.
         * @param name Key of extra
         * @param value of the extra
         * @return This Builder instance
         */
        fun putExtra(name: String, value: Serializable): Builder {
            extra[name] = value
            return this
        }

        /**
         * Icon resource id for push notification
         * @param iconResourceId icon resource id
         * @return This Builder instance
         */
        fun iconResourceId(@DrawableRes iconResourceId: Int): Builder {
            this.iconResourceId = iconResourceId
            return this
        }

        /**
         * Set push notification importance.
         * @param importance Importance value. `Importance.Default` is used by default
         * @return This Builder instance
         */
        fun importance(importance: Notification.Importance): Builder {
            this.importance = importance
            return this
        }

        /**
         * Sets notification id
         * @param notificationId value of the notification id
         * @return This Builder instance
         */
        fun notificationId(notificationId: Int): Builder {
            this.notificationId = notificationId
            return this
        }


        /**
         * Sets a custom `PushService` class.
         * @param pushServiceClass A class that implements [PushService]
         * @return This Builder instance
         */
        fun pushServiceClass(pushServiceClass: Class<out PushService?>): Builder {
            this.pushServiceClass = pushServiceClass
            return this
        }

        /**
         * Generates a PushConfig object
         * @return [PushConfig]
         */
        fun build(): PushConfig {
            // Any setter not called keeps the default above, so build() never fails for missing
            // values.
            return PushConfig(
                iconResourceId,
                extra,
                notificationId,
                importance,
                pushServiceClass
            )
        }
    }

    override fun onInitialized(context: Context) {
        //do nothing
    }

    companion object {
        @JvmField
        val DEFAULT_PUSH_SERVICE_CLASS = DefaultPushService::class.java
    }
}
